/*
 * Builds SettingsMessage2 messages as a protocol-buffer builder. Singular fields carry presence
 * bits, and the one repeated field, tags, has an ownership bit. buildPartial copies values into a
 * new message and freezes tags so both can share it, and mergeFrom folds in a parsed stream or
 * another message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResultBuilder extends AbstractMessageBuilder2 {

    /**
     * Bits 1 to 32 are presence for flagsValue, count, origin, level, pivot and index and keep
     * their values in the message. Bit 64 marks tags as an owned mutable list, and bit 128 is
     * style's presence and becomes message bit 64.
     */
    public int bitField0;
    public int flagsValue;
    public int count;
    public Message3 origin;
    public int level;
    public Message3 pivot;
    public int index;
    public List tags;
    public SettingsProto style;

    public static ResultBuilder create() {
        ResultBuilder builder = new ResultBuilder();
        // Ints start at 0 with presence clear, and tags shares the immutable empty list until a
        // merge adopts or copies it.
        Message3 defaultValue = Message3.DEFAULT_INSTANCE;
        builder.origin = defaultValue;
        builder.pivot = defaultValue;
        builder.tags = Collections.EMPTY_LIST;
        builder.style = SettingsProto.DEFAULT_INSTANCE;
        return builder;
    }

    @Override
    public final ProtoMessage build() {
        SettingsMessage2 result = buildPartial();
        // isInitialized is checked only here; buildPartial returns incomplete messages as they
        // are.
        if (!result.isInitialized()) {
            throw new InvalidStateException();
        }
        return result;
    }

    @Override
    public final Object clone() {
        ResultBuilder copy = create();
        // buildPartial freezes tags and clears its ownership bit, so both builders share it and
        // copy before appending.
        copy.mergeFrom(buildPartial());
        return copy;
    }

    @Override
    public final ProtoMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensions) {
        try {
            SettingsMessage2 parsed = null;
            try {
                SettingsMessage2.PARSER.getClass();
                parsed = new SettingsMessage2(input, extensions);
            } catch (InvalidProtocolBufferException error) {
                // On a parse error the partly read message is still merged by the finally block
                // before the exception propagates.
                parsed = (SettingsMessage2) error.unfinishedMessage;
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
        mergeFrom((SettingsMessage2) message);
        return this;
    }

    public final SettingsMessage2 buildPartial() {
        SettingsMessage2 result = new SettingsMessage2(this);
        // builderFlags is read once, before any ownership bit is cleared.
        int builderFlags = this.bitField0;
        int messageFlags = 0;
        if ((builderFlags & 1) == 1) {
            messageFlags = 0 | 1;
        }
        result.flagsValue = this.flagsValue;
        if ((builderFlags & 2) == 2) {
            messageFlags |= 2;
        }
        result.count = this.count;
        if ((builderFlags & 4) == 4) {
            messageFlags |= 4;
        }
        result.origin = this.origin;
        if ((builderFlags & 8) == 8) {
            messageFlags |= 8;
        }
        result.level = this.level;
        if ((builderFlags & 16) == 16) {
            messageFlags |= 16;
        }
        result.pivot = this.pivot;
        if ((builderFlags & 32) == 32) {
            messageFlags |= 32;
        }
        result.index = this.index;
        if ((builderFlags & 64) == 64) {
            // An owned tags list is wrapped read-only and bit 64 cleared, so a later merge copies
            // it instead of changing the list the message now holds.
            this.tags = Collections.unmodifiableList(this.tags);
            this.bitField0 &= -65;
        }
        result.tags = this.tags;
        if ((builderFlags & 128) == 128) {
            // Style's builder bit 128 becomes message bit 64 because builder bit 64 belongs to
            // tags.
            messageFlags |= 64;
        }
        result.style = this.style;
        result.bitField0 = messageFlags;
        return result;
    }

    public final void mergeFrom(SettingsMessage2 message) {
        // The default instance has nothing to merge and is skipped by identity.
        if (message == SettingsMessage2.DEFAULT_INSTANCE) {
            return;
        }
        if ((message.bitField0 & 1) == 1) {
            int value = message.flagsValue;
            this.bitField0 |= 1;
            this.flagsValue = value;
        }
        if ((message.bitField0 & 2) == 2) {
            int value = message.count;
            this.bitField0 |= 2;
            this.count = value;
        }
        if ((message.bitField0 & 4) == 4) {
            Message3 value = message.origin;
            // The incoming sub-message replaces ours when ours is unset or the default instance;
            // otherwise both merge through a builder, with incoming values applied last.
            if ((this.bitField0 & 4) != 4 || this.origin == Message3.DEFAULT_INSTANCE) {
                this.origin = value;
            } else {
                MessageBuilderImpl origin = Message3.newBuilder(this.origin);
                origin.mergeFrom(value);
                this.origin = origin.buildPartial();
            }
            this.bitField0 |= 4;
        }
        if ((message.bitField0 & 8) == 8) {
            int value = message.level;
            this.bitField0 |= 8;
            this.level = value;
        }
        if ((message.bitField0 & 16) == 16) {
            Message3 value = message.pivot;
            if ((this.bitField0 & 16) != 16 || this.pivot == Message3.DEFAULT_INSTANCE) {
                this.pivot = value;
            } else {
                MessageBuilderImpl pivot = Message3.newBuilder(this.pivot);
                pivot.mergeFrom(value);
                this.pivot = pivot.buildPartial();
            }
            this.bitField0 |= 16;
        }
        if ((message.bitField0 & 32) == 32) {
            int value = message.index;
            this.bitField0 |= 32;
            this.index = value;
        }
        // When ours is empty, the incoming list is adopted as is and bit 64 cleared. Otherwise
        // ours is copied once into an ArrayList and the elements appended: [a] plus [b] gives an
        // owned [a, b].
        if (!message.tags.isEmpty()) {
            if (this.tags.isEmpty()) {
                this.tags = message.tags;
                this.bitField0 &= -65;
            } else {
                if ((this.bitField0 & 64) != 64) {
                    this.tags = new ArrayList(this.tags);
                    this.bitField0 |= 64;
                }
                this.tags.addAll(message.tags);
            }
        }
        // Message bit 64 is style's presence and maps back to builder bit 128.
        if ((message.bitField0 & 64) == 64) {
            SettingsProto value = message.style;
            if ((this.bitField0 & 128) != 128 || this.style == SettingsProto.DEFAULT_INSTANCE) {
                this.style = value;
            } else {
                SettingsProtoBuilder style = SettingsProto.newBuilder(this.style);
                style.mergeFrom(value);
                this.style = style.buildPartial();
            }
            this.bitField0 |= 128;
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
