/*
 * Continues a future chain after an attempt to set a file's state within a file group, turning the
 * Boolean outcome into an immediate future. On failure it logs the file and group names, records
 * event 15 for the pair and yields FALSE. On success it builds a GroupLogEntry from the code and
 * size captured at construction, the group's name, version number, version and owner, and the file
 * name, then yields TRUE.
 */
package unnamed;

public final class FileGroupStateCallback implements FutureTransform {
    public final DataFile file;
    public final GroupKey groupKey;
    public final int code;
    public final long size;

    public FileGroupStateCallback(FileGroupEvents events, DataFile file, GroupKey groupKey, int code, long size) {
        this.file = file;
        this.groupKey = groupKey;
        this.code = code;
        this.size = size;
    }

    @Override // unnamed.FutureTransform
    public final FutureValue apply(Object obj) {
        MessageBuilder newBuilder;
        DataFile file = this.file;
        GroupKey groupKey = this.groupKey;
        // obj must be a Boolean: null throws NullPointerException on unboxing, and any other type
        // throws ClassCastException.
        boolean stateSet = (Boolean) obj;
        if (!stateSet) {
            RandomSource.logFormatted("%s: Failed to set new state for file %s, filegroup %s", "FileGroupManager", file.getFileName(), groupKey.getGroupName());
            FileGroupEvents.log(groupKey, file, 15);
            return FutureFactory.immediate(Boolean.FALSE);
        }
        newBuilder = GroupLogEntry.newBuilder();
        newBuilder.copyOnWrite();
        GroupLogEntry.setCode((GroupLogEntry) newBuilder.instance, this.code);
        String groupName = groupKey.getGroupName();
        newBuilder.copyOnWrite();
        GroupLogEntry.setGroupName((GroupLogEntry) newBuilder.instance, groupName);
        int groupVersionNumber = groupKey.getVersionNumber();
        newBuilder.copyOnWrite();
        GroupLogEntry.setGroupVersionNumber((GroupLogEntry) newBuilder.instance, groupVersionNumber);
        long groupVersion = groupKey.getVersion();
        newBuilder.copyOnWrite();
        GroupLogEntry.setGroupVersion((GroupLogEntry) newBuilder.instance, groupVersion);
        String owner = groupKey.getOwner();
        newBuilder.copyOnWrite();
        GroupLogEntry.setOwner((GroupLogEntry) newBuilder.instance, owner);
        String relevantFileName = file.getFileName();
        newBuilder.copyOnWrite();
        GroupLogEntry.setFileName((GroupLogEntry) newBuilder.instance, relevantFileName);
        newBuilder.copyOnWrite();
        GroupLogEntry.markEntry((GroupLogEntry) newBuilder.instance);
        newBuilder.copyOnWrite();
        GroupLogEntry.setSize((GroupLogEntry) newBuilder.instance, this.size);
        GroupLogEntry subLog = (GroupLogEntry) newBuilder.build();
        return FutureFactory.immediate(Boolean.TRUE);
    }
}
