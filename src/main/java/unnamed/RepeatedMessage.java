/*
 * Protocol buffer message with two repeated fields: nested messages in field 1 and integers in
 * field 5. The stream constructor reads tags until the end, builds each list only when its first
 * element arrives, keeps unrecognized fields, and always makes the lists unmodifiable on the way
 * out, even if parsing fails. getSerializedSize caches the total size and also records the packed
 * integer payload length, which writeTo needs, so writeTo calls it first. Integers are always
 * written in packed form and are accepted in both packed and unpacked form.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RepeatedMessage extends BaseMessage {
    public static final MessageParser PARSER = new MessageParser(3);
    public static final RepeatedMessage DEFAULT_INSTANCE = new RepeatedMessage();

    /**
     * Byte length of the packed integer payload; getSerializedSize sets it and writeTo writes it
     * as the length prefix.
     */
    public int memoizedRepeatedSize;
    /**
     * -1 means not yet computed and 1 means initialized.
     */
    public byte memoizedIsInitialized;
    public int memoizedSize;
    public final UnknownFieldSet2 unknownFields;
    public List messages;
    public List numbers;

    static {
        // The default instance shares one immutable empty list for both fields.
        List defaultList = Collections.EMPTY_LIST;
        DEFAULT_INSTANCE.messages = defaultList;
        DEFAULT_INSTANCE.numbers = defaultList;
    }

    public RepeatedMessage() {
        this.memoizedRepeatedSize = -1;
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSize = -1;
        this.unknownFields = UnknownFieldSet2.EMPTY;
    }

    public RepeatedMessage(RepeatedMessageBuilder builder) {
        this.memoizedRepeatedSize = -1;
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSize = -1;
        this.unknownFields = builder.unknownFields;
    }

    public RepeatedMessage(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        this.memoizedRepeatedSize = -1;
        // Bit 1 marks that the messages list was created and bit 2 marks the numbers list, so each
        // list is allocated once and the finally block knows which lists to make unmodifiable.
        byte DEFAULT_MASK = 0;
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSize = -1;
        this.messages = Collections.EMPTY_LIST;
        this.numbers = Collections.EMPTY_LIST;
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        // Fields that no branch handles are passed with this stream to input.r; a false return
        // ends the loop.
        CodedOutputStream unknownFieldOutput = CodedOutputStream.n(unknownFields, 1);
        try {
            boolean done = false;
            while (!done) {
                try {
                    int tag = input.o();
                    // Tag 0 means the input is exhausted.
                    if (tag == 0) {
                        done = true;
                    } else if (tag != 10) {
                        if (tag == 40) {
                            if ((DEFAULT_MASK & 2) != 2) {
                                this.numbers = new ArrayList();
                                DEFAULT_MASK = (byte) (DEFAULT_MASK | 2);
                            }
                            this.numbers.add(Integer.valueOf(input.l()));
                        } else if (tag == 42) {
                            // packed form of the repeated int field
                            int oldLimit = input.e(input.l());
                            // The list is created only if the packed block has bytes left, so an
                            // empty block keeps the shared empty list; integers are read until the
                            // limit is reached, and then the earlier limit is restored.
                            if ((DEFAULT_MASK & 2) != 2 && input.c() > 0) {
                                this.numbers = new ArrayList();
                                DEFAULT_MASK = (byte) (DEFAULT_MASK | 2);
                            }
                            while (input.c() > 0) {
                                this.numbers.add(Integer.valueOf(input.l()));
                            }
                            input.d(oldLimit);
                        } else if (!input.r(tag, unknownFieldOutput)) {
                            done = true;
                        }
                    } else {
                        if ((DEFAULT_MASK & 1) != 1) {
                            this.messages = new ArrayList();
                            DEFAULT_MASK = (byte) (DEFAULT_MASK | 1);
                        }
                        this.messages.add(input.h(Message2.PARSER, registry));
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly built message is attached to the exception before it is thrown
                    // again.
                    e.f = this;
                    throw e;
                } catch (IOException e2) {
                    // Any other I/O failure is wrapped in the protocol exception type and also
                    // carries the partial message.
                    InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                    invalidProtocolBufferException.f = this;
                    throw invalidProtocolBufferException;
                }
            }
        } finally {
            // Runs on success and on failure, so even a partial message has unmodifiable lists.
            if ((DEFAULT_MASK & 1) == 1) {
                this.messages = Collections.unmodifiableList(this.messages);
            }
            if ((DEFAULT_MASK & 2) == 2) {
                this.numbers = Collections.unmodifiableList(this.numbers);
            }
            try {
                unknownFieldOutput.p();
            } catch (IOException e3) {
            } finally {
                // The unknown field set is built even if flushing the stream fails.
                this.unknownFields = unknownFields.build();
            }
        }
    }

    @Override
    public final boolean isInitialized() {
        // No required fields exist, so the result is always true and the cache is set to 1.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size;
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int size2 = 0;
        for (int i2 = 0; i2 < this.messages.size(); i2++) {
            // Each nested message counts its field-1 tag, its length prefix and its body.
            size2 += CodedOutputStream.g(1, (AbstractMessageCodec) this.messages.get(i2));
        }
        int dataSize = 0;
        for (int i3 = 0; i3 < this.numbers.size(); i3++) {
            // Each integer costs its varint size.
            dataSize += CodedOutputStream.f((Integer) this.numbers.get(i3));
        }
        int size3 = size2 + dataSize;
        if (!this.numbers.isEmpty()) {
            // The packed form adds one tag byte (42) and the varint of the payload length.
            // Example: numbers [1, 300] give a payload of 1+2=3 bytes, so 3+1+1=5 bytes.
            size = size3 + 1 + CodedOutputStream.f(dataSize);
        } else {
            size = size3;
        }
        // Recorded for writeTo, which writes it as the packed length.
        this.memoizedRepeatedSize = dataSize;
        int size4 = size + this.unknownFields.size();
        this.memoizedSize = size4;
        return size4;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        RepeatedMessageBuilder builder = new RepeatedMessageBuilder();
        // A new builder starts with both lists empty.
        builder.entries = Collections.EMPTY_LIST;
        builder.items = Collections.EMPTY_LIST;
        return builder;
    }

    @Override
    public final MessageBuilder toBuilder() {
        RepeatedMessageBuilder builder = new RepeatedMessageBuilder();
        builder.entries = Collections.EMPTY_LIST;
        builder.items = Collections.EMPTY_LIST;
        // Copies this message's contents into the fresh builder.
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(CodedOutputStream output) {
        int i;
        // Called for its side effect of setting memoizedRepeatedSize before that value is written
        // below.
        getSerializedSize();
        for (int i2 = 0; i2 < this.messages.size(); i2++) {
            output.u(1, (AbstractMessageCodec) this.messages.get(i2));
        }
        if (this.numbers.size() > 0) {
            // Integers are always written packed: tag 42, then the payload length, then each
            // value.
            output.B(42);
            output.B(this.memoizedRepeatedSize);
        }
        for (i = 0; i < this.numbers.size(); i++) {
            output.t((Integer) this.numbers.get(i));
        }
        // Unknown fields are written last, after the known fields.
        output.x(this.unknownFields);
    }
}
