/*
 * Declares readers that return lists of records for parts of a proto-backed structure, each taking
 * the container context and the codec, property, message or entry to read. Implementations decide
 * the record contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface RecordReader {
    List readCodecRecords(ProtoContainerRef context, AbstractMessageCodec codec, int optimizeForSize);

    List readDescriptorRecords(ProtoContainerRef context, ClassProtoEntry descriptors);

    List readCodecEntries(ProtoContainerRef context, AbstractMessageCodec codec, int start);

    /**
     * This method and the next return ArrayList and take a StringSource instead of a container
     * context.
     */
    ArrayList readMessageRecords(Message3 message, StringSource ss);

    ArrayList readEntryRecords(EntryMessage entry, StringSource enumDescriptor);

    List readPropertyRecords(ProtoContainerRef context, ProtoProperty property);

    List readPropertyEntries(ProtoContainerRef context, ProtoProperty property);

    List readIndexedRecords(ProtoContainerRef context, AbstractMessageCodec codec, int index, int defaultValue, SettingsMessage2 settings);

    List readIndexedEntries(ProtoContainerRef context, AbstractMessageCodec codec, int index, int nameIndex, SettingsMessage2 settings);

    /**
     * Needs only the l22 value, with no container context.
     */
    List readClassRecords(l22 descriptor);
}
