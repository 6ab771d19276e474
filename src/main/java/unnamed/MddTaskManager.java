/*
 * Holds the collaborators for file-group work and offers static helpers that turn groups and
 * stored files into protos. createGroupTask copies a FileGroup's fields into a FileGroupMetadata
 * builder, then picks one of two asynchronous chains by group status. Both chains feed the group's
 * file list and the metadata builder into a final callback. The result is then dispatched, and
 * DownloadException is turned into a fallback value. buildFileGroupProto and listFilesRecursive
 * store long values as ints and keep the full values in an extension when they overflow.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class MddTaskManager {
    public final Context context;
    public final BackgroundExecutor executorService;
    public final MddManager config;
    public final DataSource dataSource;
    public final FileStorage fileStorage;
    public final TaskLoader batchLoader;
    public final TaskLoader dataLoader;
    public final ConcurrencyLimiter concurrencyLimiter;
    public final TaskStore taskStore = new TaskStore();

    public MddTaskManager(Context context, MddManager config, BackgroundExecutor executorService, DataSource dataSource, FileStorage fileStorage) {
        this.context = context;
        this.executorService = executorService;
        this.config = config;
        this.dataSource = dataSource;
        this.fileStorage = fileStorage;
        // The limiter is built with a value of 2, and both loaders share the same background
        // executor passed to the constructor.
        concurrencyLimiter = new ConcurrencyLimiter(2);
        batchLoader = new TaskLoader(executorService);
        dataLoader = new TaskLoader(executorService);
    }

    /**
     * Builds a FileGroupProto; version is always cast to int, so a value above Integer.MAX_VALUE
     * is stored truncated in the plain field.
     */
    public static FileGroupProto buildFileGroupProto(
            String groupName,
            long version,
            long buildId,
            String checksum,
            ByteSequence signatureBytes,
            boolean downloadAllowed,
            String extraField
    ) {
        FileGroupProtoBuilder groupBuilder = FileGroupProto.newBuilder();
        // Every direct write to groupBuilder.instance is preceded by copyOnWrite(); keep that
        // pairing when adding fields.
        groupBuilder.copyOnWrite();
        FileGroupProto.setName((FileGroupProto) groupBuilder.instance, groupName);
        groupBuilder.copyOnWrite();
        FileGroupProto.setVersion((FileGroupProto) groupBuilder.instance, (int) version);
        groupBuilder.copyOnWrite();
        FileGroupProto.setDownloadAllowed((FileGroupProto) groupBuilder.instance, downloadAllowed);
        groupBuilder.copyOnWrite();
        FileGroupProto.setExtraField((FileGroupProto) groupBuilder.instance, extraField);

        // A buildId of zero or below leaves the field unset.
        if (buildId > 0) {
            groupBuilder.copyOnWrite();
            FileGroupProto.setBuildId((FileGroupProto) groupBuilder.instance, (int) buildId);
        }

        // Values that do not fit into an int are kept in full in an extension.
        if (version > (long) Integer.MAX_VALUE || buildId > (long) Integer.MAX_VALUE) {
            // The extension carries both full values even if only one overflowed: version 7 and
            // buildId 3,000,000,000 are stored as given, while the plain buildId field holds the
            // truncated int -1,294,967,296.
            MessageBuilder eb = LongFieldsExtension.newBuilder();
            eb.copyOnWrite();
            LongFieldsExtension.setVersion((LongFieldsExtension) eb.instance, version);
            eb.copyOnWrite();
            LongFieldsExtension.setBuildId((LongFieldsExtension) eb.instance, buildId);
            groupBuilder.setExtension(LongFieldsExtension.EXTENSION, (LongFieldsExtension) eb.build());
        }

        // The checksum argument is written to the proto's uri field, and only when non-null.
        if (checksum != null) {
            groupBuilder.copyOnWrite();
            FileGroupProto.setUri((FileGroupProto) groupBuilder.instance, checksum);
        }

        if (signatureBytes != null) {
            groupBuilder.copyOnWrite();
            FileGroupProto.setSignature((FileGroupProto) groupBuilder.instance, signatureBytes);
        }
        return (FileGroupProto) groupBuilder.build();
    }

    /**
     * Returns an already-finished null result for a null group; otherwise it returns a future of
     * the dispatched metadata.
     */
    public static PendingResult createGroupTask(FileGroup fileGroup, MaybeValue manifest, String source, FileGroupStatus type, boolean force, MddManager configProvider, BackgroundExecutor executor, DataSource fetcher) {
        if (fileGroup == null) {
            return ImmediateResult.NULL_RESULT;
        }
        MessageBuilder metaProto = FileGroupMetadata.newBuilder();
        String previousMode = fileGroup.getGroupName();
        metaProto.copyOnWrite();
        FileGroupMetadata.setGroupName((FileGroupMetadata) metaProto.instance, previousMode);
        previousMode = fileGroup.getOwner();
        metaProto.copyOnWrite();
        FileGroupMetadata.setOwner((FileGroupMetadata) metaProto.instance, previousMode);
        int bitflag = fileGroup.getVersion();
        metaProto.copyOnWrite();
        FileGroupMetadata.setVersion((FileGroupMetadata) metaProto.instance, bitflag);
        ByteSequence bytes = fileGroup.getIdentifier();
        metaProto.copyOnWrite();
        FileGroupMetadata.setIdentifier((FileGroupMetadata) metaProto.instance, bytes);
        long estimatedSize = fileGroup.getBuildId();
        metaProto.copyOnWrite();
        FileGroupMetadata.setBuildId((FileGroupMetadata) metaProto.instance, estimatedSize);
        metaProto.copyOnWrite();
        FileGroupMetadata.setStatus((FileGroupMetadata) metaProto.instance, type);
        MessageList expectedBandwidth = fileGroup.getProperties();
        metaProto.copyOnWrite();
        FileGroupMetadata.setProperties((FileGroupMetadata) metaProto.instance, expectedBandwidth);
        // The variant is set only when the manifest value is present; the value is read as a
        // String.
        if (manifest.isPresent()) {
            previousMode = (String) manifest.get();
            metaProto.copyOnWrite();
            FileGroupMetadata.setVariant((FileGroupMetadata) metaProto.instance, previousMode);
        }
        if (source != null) {
            metaProto.copyOnWrite();
            FileGroupMetadata.setSource((FileGroupMetadata) metaProto.instance, source);
        }
        // The account is copied only when the group reports one, so metadata for groups without an
        // account leaves it unset.
        if (fileGroup.hasAccount()) {
            bytes = fileGroup.getAccount();
            metaProto.copyOnWrite();
            FileGroupMetadata.setAccount((FileGroupMetadata) metaProto.instance, bytes);
        }

        // From here the variable holds the group's file list, which both branches pass to their
        // final callback.
        expectedBandwidth = fileGroup.getFiles();
        ChainedFuture dataFuture;

        // Groups that are DOWNLOADED or PENDING_CUSTOM_VALIDATION resolve file URIs through the
        // manager; every other status goes through the file index.
        if (type == FileGroupStatus.DOWNLOADED || type == FileGroupStatus.PENDING_CUSTOM_VALIDATION) {
            // The root URI is recorded only for groups with an isolated root; checkState repeats
            // the condition just tested.
            if (fileGroup.hasIsolatedRoot()) {
                configProvider.getClass();
                Checks.checkState(fileGroup.hasIsolatedRoot());
                Uri validationUri = FileGroupUris.resolveRootUri(configProvider.context, configProvider.storage, fileGroup);
                metaProto.copyOnWrite();
                FileGroupMetadata.setRootUri((FileGroupMetadata) metaProto.instance, validationUri.toString());
            }
            boolean customValidation = type == FileGroupStatus.PENDING_CUSTOM_VALIDATION;
            configProvider.getClass();
            Logs.debug("%s: getDataFileUris %s", "MDDManager", fileGroup.getGroupName());
            boolean customizeFlag;
            // The flag is true only for a group that is not awaiting custom validation and needs a
            // URI lookup: DOWNLOADED plus needsUriLookup gives true, and PENDING_CUSTOM_VALIDATION
            // always gives false.
            if (!customValidation && FileGroupUris.needsUriLookup(fileGroup)) {
                customizeFlag = true;
            } else {
                customizeFlag = false;
            }
            // The map is filled from the index only when the flag is set; otherwise an empty
            // frozen map is passed on.
            MapBuilder dataFileBuilder = new MapBuilder(4);
            if (customizeFlag) {
                dataFileBuilder.putAll(configProvider.fileIndex.getUriMap(fileGroup).entrySet());
            }
            FrozenMap dataFiles = dataFileBuilder.build(false);
            // Chain order: prepare, then DataFileUrisCallback, UriResolveCallback and
            // DispatchFunction(5) on the manager's executor, then StorageCallback on the caller's
            // executor.
            ChainedFuture pendingDataFile = ChainedFuture.from(configProvider.prepare());
            dataFuture = ChainedFuture.from(pendingDataFile.transformAsync(
                    new DataFileUrisCallback(configProvider, customizeFlag, force, fileGroup),
                    configProvider.executor).transform(
                    new UriResolveCallback(configProvider, customizeFlag, force, dataFiles),
                    configProvider.executor).transform(
                    new DispatchFunction(5, configProvider),
                    configProvider.executor)).transformAsync(
                    new StorageCallback(expectedBandwidth, fetcher, metaProto, 6),
                    executor);
        } else {
            FileGroupIndex fileIndex = configProvider.fileIndex;
            Executor indexExecutor = (Executor) fileIndex.executor;
            // Starts from an already-completed future of the group's files; the index stages run
            // on the index executor, and only the final merge runs on the caller's executor.
            ChainedFuture filesFuture = ChainedFuture.from(ImmediateFutures.of(fileGroup.getFiles())).transform(
                    new FileGroupCallback(fileGroup, 2),
                    indexExecutor);
            dataFuture = ChainedFuture.from(filesFuture.transformAsync(
                    new IndexCallback(fileIndex, 1),
                    indexExecutor).transformAsync(
                    new FutureLinkCallback(filesFuture, 1),
                    indexExecutor)).transformAsync(
                    new ListMergeCallback(expectedBandwidth, 6, metaProto),
                    executor);
        }

        // Only DownloadException is caught and mapped through ErrorFallback(3); other failures
        // propagate to the caller's future.
        return ChainedFuture.from(dataFuture).transform(
                new DispatchFunction(1, metaProto),
                executor).catching(
                DownloadException.class,
                new ErrorFallback(3),
                executor);
    }

    /**
     * Copies six metadata fields into a DataFileProto; version is set directly on the instance
     * after copyOnWrite, and the others go through builder setters.
     */
    public static DataFileProto convertDataFile(FileGroupMetadata metadata) {
        DataFileProtoBuilder dataFileBuilder = DataFileProto.newBuilder();
        dataFileBuilder.setGroupName(metadata.getGroupName());
        dataFileBuilder.setOwner(metadata.getOwner());
        dataFileBuilder.setBuildId(metadata.getBuildId());
        int version = metadata.getVersion();
        dataFileBuilder.copyOnWrite();
        DataFileProto.setVersion((DataFileProto) dataFileBuilder.instance, version);
        dataFileBuilder.setVariant(metadata.getVariant());
        dataFileBuilder.setIdentifier(metadata.getIdentifier());
        return (DataFileProto) dataFileBuilder.build();
    }

    /**
     * Walks the tree depth-first, passing the same parentDir down, and returns one proto per file;
     * directories add no entry, and files whose path is null are skipped.
     */
    public static ArrayList listFilesRecursive(DataSource dataSource, Uri uri, String parentDir) {
        ArrayList<FileGroupProto> files = new ArrayList<>();
        ArrayList uris = (ArrayList) dataSource.children(uri);
        for (Uri current : (ArrayList<Uri>) uris) {
            if (dataSource.isDirectory(current)) {
                files.addAll(listFilesRecursive(dataSource, current, parentDir));
            } else {
                String path = current.getPath();
                if (path != null) {
                    long lastModifiedAt = dataSource.lastModified(current);
                    FileGroupProtoBuilder proto = FileGroupProto.newBuilder();
                    // replaceFirst treats parentDir as a regular expression and removes its first
                    // match, so path /data/g/a.txt with parentDir /data/ becomes g/a.txt.
                    String relativePath = path.replaceFirst(parentDir, "");
                    proto.copyOnWrite();
                    FileGroupProto.setName((FileGroupProto) proto.instance, relativePath);
                    proto.copyOnWrite();
                    // The modification time is cast to int; only when it exceeds
                    // Integer.MAX_VALUE, as with 3,000,000,000, is the full value also kept in the
                    // extension, which then holds the version alone.
                    FileGroupProto.setVersion((FileGroupProto) proto.instance, (int) lastModifiedAt);
                    String uriString = current.toString();
                    proto.copyOnWrite();
                    FileGroupProto.setUri((FileGroupProto) proto.instance, uriString);
                    if (lastModifiedAt > Integer.MAX_VALUE) {
                        MessageBuilder sb = LongFieldsExtension.newBuilder();
                        sb.copyOnWrite();
                        LongFieldsExtension.setVersion((LongFieldsExtension) sb.instance, lastModifiedAt);
                        proto.setExtension(LongFieldsExtension.EXTENSION, (LongFieldsExtension) sb.build());
                    }
                    files.add((FileGroupProto) proto.build());
                }
            }
        }
        return files;
    }
}
