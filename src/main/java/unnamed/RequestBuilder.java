/*
 * Builds FunctionProto messages as a protocol-buffer builder: values stay here until buildPartial
 * copies them into a new message, and mergeFrom folds in a parsed stream or another message.
 * bitField0 serves two purposes. Some bits record which singular fields were set and are
 * renumbered into the message's presence bits. Others record that a repeated field's list is a
 * private ArrayList this builder may append to. buildPartial freezes those lists so message and
 * builder can share them until the next merge copies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestBuilder extends AbstractMessageBuilder2 {

    /**
     * Bits 1, 2, 4, 8 and 16 are presence for height, width, depth, origin and flags and keep
     * their values in the message. Bits 64, 128, 4096 and 16384 are presence for pivot, scale,
     * style and border and become message bits 32, 64, 128 and 256. Bits 32, 256, 512, 1024, 2048,
     * 8192, 32768, 65536 and 131072 mark tags, ranges, spans, pivots, extras, marks, labels,
     * groups and notes as owned mutable lists.
     */
    public int bitField0;
    public int height;
    public int width;
    public int depth;
    public Message3 origin;
    public int flags;
    public List tags;
    public Message3 pivot;
    public int scale;
    public List ranges;
    public List spans;
    public List pivots;
    public List extras;
    public ListMessage style;
    public List marks;
    public Border border;
    public List labels;
    public List groups;
    public List notes;

    public static RequestBuilder create() {
        RequestBuilder builder = new RequestBuilder();
        // Height and width start at 6 with presence clear, so an untouched build carries 6 but
        // reports them unset. Each list starts as the shared immutable empty list and is replaced
        // or copied by the first merge that brings elements.
        builder.height = 6;
        builder.width = 6;
        Message3 defaultPosition = Message3.DEFAULT_INSTANCE;
        builder.origin = defaultPosition;
        List listValues = Collections.EMPTY_LIST;
        builder.tags = listValues;
        builder.pivot = defaultPosition;
        builder.ranges = listValues;
        builder.spans = listValues;
        builder.pivots = listValues;
        builder.extras = listValues;
        builder.style = ListMessage.DEFAULT_INSTANCE;
        builder.marks = listValues;
        builder.border = Border.DEFAULT_INSTANCE;
        builder.labels = listValues;
        builder.groups = listValues;
        builder.notes = listValues;
        return builder;
    }

    @Override
    public final ProtoMessage build() {
        FunctionProto result = buildPartial();
        // isInitialized is checked only here; buildPartial returns incomplete messages as they
        // are.
        if (!result.isInitialized()) {
            throw new InvalidStateException();
        }
        return result;
    }

    @Override
    public final Object clone() {
        RequestBuilder copy = create();
        // buildPartial freezes this builder's lists and clears their ownership bits, so the copy
        // and the original share them and each copies before appending.
        copy.mergeFrom(buildPartial());
        return copy;
    }

    @Override
    public final ProtoMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensions) {
        try {
            FunctionProto parsed = null;
            try {
                FunctionProto.PARSER.getClass();
                parsed = new FunctionProto(input, extensions);
            } catch (InvalidProtocolBufferException error) {
                // On a parse error the partly read message is still merged by the finally block
                // before the exception propagates, so fields read before the error stay in this
                // builder.
                parsed = (FunctionProto) error.unfinishedMessage;
                throw error;
            } finally {
                if (parsed != null) {
                    mergeFrom(parsed);
                }
            }
            return this;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final ProtoMessageBuilder mergeFrom(BaseMessage message) {
        // The cast means any other message type fails with ClassCastException.
        mergeFrom((FunctionProto) message);
        return this;
    }

    public final FunctionProto buildPartial() {
        FunctionProto result = new FunctionProto(this);
        // builderFlags is read once, so presence bits are translated from the state before this
        // call clears ownership bits.
        int builderFlags = this.bitField0;
        int messageFlags = 0;
        if ((builderFlags & 1) == 1) {
            messageFlags = 0 | 1;
        }
        result.height = this.height;
        if ((builderFlags & 2) == 2) {
            messageFlags |= 2;
        }
        result.width = this.width;
        if ((builderFlags & 4) == 4) {
            messageFlags |= 4;
        }
        result.depth = this.depth;
        if ((builderFlags & 8) == 8) {
            messageFlags |= 8;
        }
        result.origin = this.origin;
        if ((builderFlags & 16) == 16) {
            messageFlags |= 16;
        }
        result.flags = this.flags;
        if ((builderFlags & 32) == 32) {
            // An owned list is wrapped read-only and its bit cleared, so a later merge copies it
            // into a new ArrayList instead of changing the list the built message now holds.
            this.tags = Collections.unmodifiableList(this.tags);
            this.bitField0 &= -33;
        }
        result.tags = this.tags;
        if ((builderFlags & 64) == 64) {
            // Pivot's builder bit 64 becomes message bit 32 because builder bit 32 belongs to the
            // tags list.
            messageFlags |= 32;
        }
        result.pivot = this.pivot;
        if ((builderFlags & 128) == 128) {
            messageFlags |= 64;
        }
        result.scale = this.scale;
        // The remaining lists follow the same freeze rule, so all ownership bits are clear when
        // this returns.
        if ((this.bitField0 & 256) == 256) {
            this.ranges = Collections.unmodifiableList(this.ranges);
            this.bitField0 &= -257;
        }
        result.ranges = this.ranges;
        if ((this.bitField0 & 512) == 512) {
            this.spans = Collections.unmodifiableList(this.spans);
            this.bitField0 &= -513;
        }
        result.spans = this.spans;
        if ((this.bitField0 & 1024) == 1024) {
            this.pivots = Collections.unmodifiableList(this.pivots);
            this.bitField0 &= -1025;
        }
        result.pivots = this.pivots;
        if ((this.bitField0 & 2048) == 2048) {
            this.extras = Collections.unmodifiableList(this.extras);
            this.bitField0 &= -2049;
        }
        result.extras = this.extras;
        if ((builderFlags & 4096) == 4096) {
            messageFlags |= 128;
        }
        result.style = this.style;
        if ((this.bitField0 & 8192) == 8192) {
            this.marks = Collections.unmodifiableList(this.marks);
            this.bitField0 &= -8193;
        }
        result.marks = this.marks;
        if ((builderFlags & 16384) == 16384) {
            messageFlags |= 256;
        }
        result.border = this.border;
        if ((this.bitField0 & 32768) == 32768) {
            this.labels = Collections.unmodifiableList(this.labels);
            this.bitField0 &= -32769;
        }
        result.labels = this.labels;
        if ((this.bitField0 & 65536) == 65536) {
            this.groups = Collections.unmodifiableList(this.groups);
            this.bitField0 &= -65537;
        }
        result.groups = this.groups;
        if ((this.bitField0 & 131072) == 131072) {
            this.notes = Collections.unmodifiableList(this.notes);
            this.bitField0 &= -131073;
        }
        result.notes = this.notes;
        // Only presence bits reach the message; ownership bits stay in the builder.
        result.bitField0 = messageFlags;
        return result;
    }

    public final void mergeFrom(FunctionProto message) {
        // The default instance has nothing to merge and is skipped by identity.
        if (message == FunctionProto.DEFAULT_INSTANCE) {
            return;
        }
        if ((message.bitField0 & 1) == 1) {
            // Each scalar present in the message overwrites ours and sets its presence bit; absent
            // ones leave this builder unchanged.
            int value = message.height;
            this.bitField0 |= 1;
            this.height = value;
        }
        if ((message.bitField0 & 2) == 2) {
            int value = message.width;
            this.bitField0 |= 2;
            this.width = value;
        }
        if ((message.bitField0 & 4) == 4) {
            int value = message.depth;
            this.bitField0 |= 4;
            this.depth = value;
        }
        if ((message.bitField0 & 8) == 8) {
            Message3 value = message.origin;
            // The incoming sub-message replaces ours when ours is unset or the default instance;
            // otherwise both merge through a builder, with incoming values applied last.
            if ((this.bitField0 & 8) != 8 || this.origin == Message3.DEFAULT_INSTANCE) {
                this.origin = value;
            } else {
                MessageBuilderImpl origin = Message3.newBuilder(this.origin);
                origin.mergeFrom(value);
                this.origin = origin.buildPartial();
            }
            this.bitField0 |= 8;
        }
        if ((message.bitField0 & 16) == 16) {
            int value = message.flags;
            this.bitField0 |= 16;
            this.flags = value;
        }
        // An empty incoming list changes nothing. When ours is empty, the incoming list is adopted
        // as is and our bit cleared, since that list is not ours to change. Otherwise ours is
        // copied once into an ArrayList and the elements are appended: [a] unowned plus [b] gives
        // a new owned [a, b].
        if (!message.tags.isEmpty()) {
            if (this.tags.isEmpty()) {
                this.tags = message.tags;
                this.bitField0 &= -33;
            } else {
                if ((this.bitField0 & 32) != 32) {
                    this.tags = new ArrayList(this.tags);
                    this.bitField0 |= 32;
                }
                this.tags.addAll(message.tags);
            }
        }
        // Message bit 32 is pivot's presence and maps back to builder bit 64.
        if ((message.bitField0 & 32) == 32) {
            Message3 value = message.pivot;
            if ((this.bitField0 & 64) != 64 || this.pivot == Message3.DEFAULT_INSTANCE) {
                this.pivot = value;
            } else {
                MessageBuilderImpl pivot = Message3.newBuilder(this.pivot);
                pivot.mergeFrom(value);
                this.pivot = pivot.buildPartial();
            }
            this.bitField0 |= 64;
        }
        if ((message.bitField0 & 64) == 64) {
            int value = message.scale;
            this.bitField0 |= 128;
            this.scale = value;
        }
        if (!message.ranges.isEmpty()) {
            if (this.ranges.isEmpty()) {
                this.ranges = message.ranges;
                this.bitField0 &= -257;
            } else {
                if ((this.bitField0 & 256) != 256) {
                    this.ranges = new ArrayList(this.ranges);
                    this.bitField0 |= 256;
                }
                this.ranges.addAll(message.ranges);
            }
        }
        if (!message.spans.isEmpty()) {
            if (this.spans.isEmpty()) {
                this.spans = message.spans;
                this.bitField0 &= -513;
            } else {
                if ((this.bitField0 & 512) != 512) {
                    this.spans = new ArrayList(this.spans);
                    this.bitField0 |= 512;
                }
                this.spans.addAll(message.spans);
            }
        }
        if (!message.pivots.isEmpty()) {
            if (this.pivots.isEmpty()) {
                this.pivots = message.pivots;
                this.bitField0 &= -1025;
            } else {
                if ((this.bitField0 & 1024) != 1024) {
                    this.pivots = new ArrayList(this.pivots);
                    this.bitField0 |= 1024;
                }
                this.pivots.addAll(message.pivots);
            }
        }
        if (!message.extras.isEmpty()) {
            if (this.extras.isEmpty()) {
                this.extras = message.extras;
                this.bitField0 &= -2049;
            } else {
                if ((this.bitField0 & 2048) != 2048) {
                    this.extras = new ArrayList(this.extras);
                    this.bitField0 |= 2048;
                }
                this.extras.addAll(message.extras);
            }
        }
        // Message bit 128 is style's presence, which is builder bit 4096.
        if ((message.bitField0 & 128) == 128) {
            ListMessage value = message.style;
            if ((this.bitField0 & 4096) != 4096 || this.style == ListMessage.DEFAULT_INSTANCE) {
                this.style = value;
            } else {
                ListMessageBuilder style = ListMessage.newBuilder(this.style);
                style.mergeFrom(value);
                this.style = style.buildPartial();
            }
            this.bitField0 |= 4096;
        }
        if (!message.marks.isEmpty()) {
            if (this.marks.isEmpty()) {
                this.marks = message.marks;
                this.bitField0 &= -8193;
            } else {
                if ((this.bitField0 & 8192) != 8192) {
                    this.marks = new ArrayList(this.marks);
                    this.bitField0 |= 8192;
                }
                this.marks.addAll(message.marks);
            }
        }
        if ((message.bitField0 & 256) == 256) {
            Border value = message.border;
            if ((this.bitField0 & 16384) != 16384 || this.border == Border.DEFAULT_INSTANCE) {
                this.border = value;
            } else {
                // Border merges through a fresh BorderBuilder whose entries start empty, taking
                // our border first and the incoming one second.
                BorderBuilder border = new BorderBuilder(0);
                border.entries = Collections.EMPTY_LIST;
                border.mergeFrom(this.border);
                border.mergeFrom(value);
                this.border = border.buildPartial();
            }
            this.bitField0 |= 16384;
        }
        if (!message.labels.isEmpty()) {
            if (this.labels.isEmpty()) {
                this.labels = message.labels;
                this.bitField0 &= -32769;
            } else {
                if ((this.bitField0 & 32768) != 32768) {
                    this.labels = new ArrayList(this.labels);
                    this.bitField0 |= 32768;
                }
                this.labels.addAll(message.labels);
            }
        }
        if (!message.groups.isEmpty()) {
            if (this.groups.isEmpty()) {
                this.groups = message.groups;
                this.bitField0 &= -65537;
            } else {
                if ((this.bitField0 & 65536) != 65536) {
                    this.groups = new ArrayList(this.groups);
                    this.bitField0 |= 65536;
                }
                this.groups.addAll(message.groups);
            }
        }
        if (!message.notes.isEmpty()) {
            if (this.notes.isEmpty()) {
                this.notes = message.notes;
                this.bitField0 &= -131073;
            } else {
                if ((this.bitField0 & 131072) != 131072) {
                    this.notes = new ArrayList(this.notes);
                    this.bitField0 |= 131072;
                }
                this.notes.addAll(message.notes);
            }
        }
        // The message's extension fields are merged, and its unknown fields are appended after ours.
        mergeExtensionFields(message);
        this.unknownFields = this.unknownFields.concat(message.unknownFields);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
