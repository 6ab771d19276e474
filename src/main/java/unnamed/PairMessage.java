/*
 * Holds a message with two optional ints and reads or writes it through MessageReader and
 * MessageWriter. The parsing constructor records in bitField0 which fields appeared and keeps
 * unrecognized fields as raw bytes. computeSize and writeTo then handle only the present fields,
 * followed by those bytes. writeTo calls computeSize first, so the size is memoized before
 * writing.
 */
package unnamed;

import java.io.IOException;

public final class PairMessage extends BaseMessage {
    public static final MessageParser PARSER = new MessageParser(1);
    public static final PairMessage DEFAULT_INSTANCE = new PairMessage();
    /**
     * -1 means not yet checked and 1 means initialized; with no required fields, isInitialized
     * returns true every time.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * -1 means not computed. Once set it is never cleared, so changing first, second or bitField0
     * afterwards leaves a stale size.
     */
    public int memoizedSerializedSize = -1;
    public final ByteSequence unknownFields;
    public int first;
    public int second;
    /**
     * Bit 1 marks first as present and bit 2 marks second; only marked fields are sized and
     * written.
     */
    public int bitField0;

    static {
        DEFAULT_INSTANCE.first = 0;
        DEFAULT_INSTANCE.second = 0;
    }

    public PairMessage(MessageReader input) throws MessageParseException {
        first = 0;
        second = 0;
        ByteOutputBuffer unknownFieldsOutput = new ByteOutputBuffer();
        MessageWriter unknownFieldsWriter = MessageWriter.create(unknownFieldsOutput, 1);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Tag 8 fills the field that writeTo emits as number 1, and tag 16 fills the one
                // emitted as number 2. Tag 0 ends the input.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        {
                            // Other tags go to skipField with the unknown-field writer; a false
                            // return also stops reading.
                            if (!input.skipField(tag, unknownFieldsWriter)) {
                                done = true;
                            }
                            break;
                        }
                    case 8:
                        {
                            bitField0 |= 0x00000001;
                            first = input.readInt();
                            break;
                        }
                    case 16:
                        {
                            bitField0 |= 0x00000002;
                            second = input.readInt();
                            break;
                        }
                }
            }
        } catch (MessageParseException e) {
            // The partly read message is attached to the exception, and I/O errors are wrapped the
            // same way, so callers can see the fields read so far.
            e.unfinishedMessage = this;
            throw e;
        } catch (IOException e) {
            MessageParseException wrapped = new MessageParseException(e.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        } finally {
            try {
                unknownFieldsWriter.flush();
            } catch (IOException e) {
                // a failed flush keeps whatever unknown fields were already written
            } finally {
                // Runs on every path, including a failed parse, so unknownFields is always
                // assigned from whatever the buffer holds.
                unknownFields = unknownFieldsOutput.toBytes();
            }
        }
    }

    public PairMessage() {
        unknownFields = ByteSequence.EMPTY;
    }

    public PairMessage(MessageBuilder builder) {
        unknownFields = builder.unknownFields;
    }

    public static MessageBuilder newBuilder(PairMessage message) {
        MessageBuilder builder = new MessageBuilder(1);
        builder.mergeFrom(message);
        return builder;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int computeSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Example: with only first present, size is sizeOfInt(1, first) plus unknownFields.size().
        if ((bitField0 & 1) == 1) {
            size += MessageWriter.sizeOfInt(1, first);
        }
        if ((bitField0 & 2) == 2) {
            size += MessageWriter.sizeOfInt(2, second);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final AbstractMessageBuilder createBuilder() {
        return new MessageBuilder(1);
    }

    @Override
    public final AbstractMessageBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public final void writeTo(MessageWriter output) {
        computeSize();
        if ((bitField0 & 1) == 1) {
            output.writeInt(1, first);
        }
        if ((bitField0 & 2) == 2) {
            output.writeInt(2, second);
        }
        // Unknown fields go out last, as raw bytes after the known fields.
        output.writeRaw(unknownFields);
    }
}
