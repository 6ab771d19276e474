/*
 * Protobuf-lite style builder for ProtoConstructor messages, which have one int flags field and
 * four repeated list fields. create sets flags to 6 and gives every list a shared immutable empty
 * list. mergeFrom copies the flags if they are set and appends lists, and mergeFromStream parses a
 * message and then merges it. buildPartial hands the lists to a new message, and build also
 * requires that message to be initialized. Lists are shared between builder and message until the
 * builder needs to write, and only then copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConstraintSetBuilder extends AbstractMessageBuilder2 {

    /**
     * Bit 1 means flags were set explicitly. Bits 2, 4, 8 and 16 mean that firstList_ through
     * fourthList_ is a private mutable copy that this builder may add to.
     */
    public int bitField0_;
    public int layoutFlags_;
    public List firstList_;
    public List secondList_;
    public List thirdList_;
    public List fourthList_;

    public static ConstraintSetBuilder create() {
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        // The default of 6 is carried into built messages, but they report it as unset until bit 1
        // is set by a merge.
        builder.layoutFlags_ = 6;
        // Never mutated: mergeFrom either replaces this list or copies it into an ArrayList before
        // adding.
        List emptyList = Collections.emptyList();
        builder.firstList_ = emptyList;
        builder.secondList_ = emptyList;
        builder.thirdList_ = emptyList;
        builder.fourthList_ = emptyList;
        return builder;
    }
    @Override
    public final AbstractMessageCodec build() {
        ProtoConstructor partial = buildPartial();
        if (partial.isInitialized()) {
            return partial;
        }
        // Reached when buildPartial's message reports isInitialized() false.
        throw new InvalidStateException();
    }

    @Override
    public final Object clone() {
        ConstraintSetBuilder create = create();
        // Going through buildPartial freezes the lists, so the clone adopts them by reference and
        // copies them again only when it next appends.
        create.mergeFrom(buildPartial());
        return create;
    }

    @Override
    public final AbstractMessageBuilder mergeFromMessage(BaseMessage message) {
        mergeFrom((ProtoConstructor) message);
        return this;
    }

    public final ProtoConstructor buildPartial() {
        ProtoConstructor _partial = new ProtoConstructor(this);
        int i = this.bitField0_;
        // Only bit 1 passes to the message. The ownership bits stay with the builder.
        boolean hasFlags = (i & 1) == 1;
        _partial.flags_ = this.layoutFlags_;
        if ((i & 2) == 2) {
            // Freezing the list and clearing bit 2 lets the message and the builder share it
            // read-only. A later merge must copy it again instead of changing the message's list.
            // Example: bitField0_ 3 becomes 1.
            this.firstList_ = Collections.unmodifiableList(this.firstList_);
            this.bitField0_ &= -3;
        }
        _partial.firstList_ = this.firstList_;
        if ((this.bitField0_ & 4) == 4) {
            this.secondList_ = Collections.unmodifiableList(this.secondList_);
            this.bitField0_ &= -5;
        }
        _partial.secondList_ = this.secondList_;
        if ((this.bitField0_ & 8) == 8) {
            this.thirdList_ = Collections.unmodifiableList(this.thirdList_);
            this.bitField0_ &= -9;
        }
        _partial.thirdList_ = this.thirdList_;
        if ((this.bitField0_ & 16) == 16) {
            this.fourthList_ = Collections.unmodifiableList(this.fourthList_);
            this.bitField0_ &= -17;
        }
        _partial.fourthList_ = this.fourthList_;
        // The message's bitField0_ is either 1 or 0, depending only on whether flags were set.
        _partial.bitField0_ = hasFlags ? 1 : 0;
        return _partial;
    }

    @Override
    public final AbstractMessageBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite2 extensionRegistryLite) {
        try {
            ProtoConstructor parsed = null;
            try {
                parsed = new ProtoConstructor(codedInputStream, extensionRegistryLite);
            } catch (Throwable e) {
                // a partially parsed message is still merged before the failure propagates
                if (e instanceof InvalidProtocolBufferException) {
                    parsed = (ProtoConstructor) ((InvalidProtocolBufferException) e).unfinishedMessage;
                }
                throw e;
            } finally {
                if (parsed != null) {
                    mergeFrom(parsed);
                }
            }
            return this;
        } catch (Throwable thrown) {
            // The throw here only ends the branch for the compiler; sneakyThrow never returns and
            // rethrows the original throwable unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public final void mergeFrom(ProtoConstructor protoConstructor) {
        // Merging the default instance returns at once and also skips the extension and
        // unknown-field merge.
        if (protoConstructor == ProtoConstructor.DEFAULT_INSTANCE) {
            return;
        }
        if ((protoConstructor.bitField0_ & 1) == 1) {
            int i = protoConstructor.flags_;
            this.bitField0_ |= 1;
            this.layoutFlags_ = i;
        }
        if (!protoConstructor.firstList_.isEmpty()) {
            // With an empty own list the builder adopts the other list by reference and clears its
            // ownership bit. Otherwise it makes one ArrayList copy, sets the bit and appends.
            // Example: [a] merged with [b, c] gives a new list [a, b, c] with bit 2 set.
            if (this.firstList_.isEmpty()) {
                this.firstList_ = protoConstructor.firstList_;
                this.bitField0_ &= -3;
            } else {
                if ((this.bitField0_ & 2) != 2) {
                    this.firstList_ = new ArrayList(this.firstList_);
                    this.bitField0_ |= 2;
                }
                this.firstList_.addAll(protoConstructor.firstList_);
            }
        }
        if (!protoConstructor.secondList_.isEmpty()) {
            if (this.secondList_.isEmpty()) {
                this.secondList_ = protoConstructor.secondList_;
                this.bitField0_ &= -5;
            } else {
                if ((this.bitField0_ & 4) != 4) {
                    this.secondList_ = new ArrayList(this.secondList_);
                    this.bitField0_ |= 4;
                }
                this.secondList_.addAll(protoConstructor.secondList_);
            }
        }
        if (!protoConstructor.thirdList_.isEmpty()) {
            if (this.thirdList_.isEmpty()) {
                this.thirdList_ = protoConstructor.thirdList_;
                this.bitField0_ &= -9;
            } else {
                if ((this.bitField0_ & 8) != 8) {
                    this.thirdList_ = new ArrayList(this.thirdList_);
                    this.bitField0_ |= 8;
                }
                this.thirdList_.addAll(protoConstructor.thirdList_);
            }
        }
        if (!protoConstructor.fourthList_.isEmpty()) {
            if (this.fourthList_.isEmpty()) {
                this.fourthList_ = protoConstructor.fourthList_;
                this.bitField0_ &= -17;
            } else {
                if ((this.bitField0_ & 16) != 16) {
                    this.fourthList_ = new ArrayList(this.fourthList_);
                    this.bitField0_ |= 16;
                }
                this.fourthList_.addAll(protoConstructor.fourthList_);
            }
        }
        mergeExtensionFields(protoConstructor);
        // The other message's unknown fields are added after this builder's own.
        this.unknownFields = this.unknownFields.concat(protoConstructor.unknownFields);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
