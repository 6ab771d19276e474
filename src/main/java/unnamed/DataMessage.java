/*
 * A protocol-buffer style message with two optional fields, an int32 number as field 1 and a bytes
 * field items as field 2, plus any unknown fields met while parsing. bitField0 records which
 * fields are present, bit 1 for number and bit 2 for items. The parsing constructor reads tags
 * until tag 0, and any other tag goes into an unknown-field buffer. writeTo emits the present
 * fields in field order, then the saved unknown bytes. Both size and initialization results are
 * cached after their first computation.
 */
package unnamed;

import java.io.IOException;

public final class DataMessage extends BaseMessage {
    public static final MessageParser PARSER = new MessageParser(9);
    public static final DataMessage DEFAULT_INSTANCE;
    public int bitField0;
    /**
     * -1 means not yet computed, 0 means false, and 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * -1 until getSerializedSize stores its result.
     */
    public int memoizedSerializedSize = -1;
    public int number;
    public ByteSequence items;
    public final UnknownFieldSet2 unknownFields;

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != 1) {
            if (b == 0) {
                return false;
            }
            // Both fields must be present. bitField0 equal to 3 caches true, while 0, 1 or 2
            // caches false.
            int i = this.bitField0;
            if ((i & 1) == 1) {
                if ((i & 2) == 2) {
                    this.memoizedIsInitialized = (byte) 1;
                    return true;
                }
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int result = 0;
        if ((this.bitField0 & 1) == 1) {
            // Plain assignment is used because this is the first term of the sum.
            result = CodedOutput.computeInt32Size(1, this.number);
        }
        if ((this.bitField0 & 2) == 2) {
            ByteSequence bytes = this.items;
            // A length-delimited field costs the tag, a varint length and the payload. For
            // example, 3 bytes of items gives 1 + 1 + 3 = 5.
            int tagSize = CodedOutput.computeTagSize(2);
            int lengthSize = CodedOutput.computeRawVarint32Size(bytes.size());
            result += bytes.size() + lengthSize + tagSize;
        }
        // The unknown-field bytes are added last, and the total is cached.
        return this.memoizedSerializedSize = this.unknownFields.size() + result;
    }

    @Override
    public final AbstractMessageBuilder newBuilderForType() {
        MessageBuilder builder = new MessageBuilder(1);
        builder.value = UnknownFieldSet2.EMPTY;
        return builder;
    }

    @Override
    public final AbstractMessageBuilder toBuilder() {
        MessageBuilder builder = new MessageBuilder(1);
        builder.value = UnknownFieldSet2.EMPTY;
        // Starts from an empty builder and merges this message's values into it.
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(CodedOutput output) {
        // Computes and caches the size before writing. The return value is not used here.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeInt32(1, this.number);
        }
        if ((this.bitField0 & 2) == 2) {
            ByteSequence bytes = this.items;
            // Wire type 2 (length-delimited) is followed by the length as a varint, then the raw
            // bytes.
            output.writeTag(2, 2);
            output.writeRawVarint32(bytes.size());
            output.writeRawBytes(bytes);
        }
        // Unknown fields are written back after the known ones, so unknown fields that were read
        // are written out again.
        output.writeRawBytes(this.unknownFields);
    }

    static {
        // The default instance has neither presence bit set and holds 0 and empty bytes.
        DataMessage dataMessage = new DataMessage();
        DEFAULT_INSTANCE = dataMessage;
        dataMessage.number = 0;
        dataMessage.items = UnknownFieldSet2.EMPTY;
    }

    public DataMessage(CodedInput input) {
        try {
            boolean done = false;
            this.number = 0;
            this.items = UnknownFieldSet2.EMPTY;
            UnknownFieldSetBuilder unknownFieldsOutput = new UnknownFieldSetBuilder();
            CodedOutput output = CodedOutput.newInstance(unknownFieldsOutput, 1);
            try {
                while (!done) {
                    try {
                        // A tag is the field number shifted left 3, ORed with the wire type. 8 is
                        // field 1 as a varint, 18 is field 2 as length-delimited, and 0 ends the
                        // input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField0 |= 1;
                            this.number = input.readInt32();
                        } else if (tag != 18) {
                            // Any other tag is copied into the unknown-field buffer, and a false
                            // return ends the loop.
                            if (!input.skipField(tag, output)) {
                                done = true;
                            }
                        } else {
                            this.bitField0 |= 2;
                            this.items = input.readBytes();
                        }
                    } catch (InvalidMessageException e) {
                        // The partly parsed message is attached to the exception before it
                        // propagates.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (IOException e) {
                        InvalidMessageException invalidMessage = new InvalidMessageException(e.getMessage());
                        invalidMessage.unfinishedMessage = this;
                        throw invalidMessage;
                    }
                }
            } finally {
                try {
                    // Flushing in finally keeps the unknown fields read so far even when parsing
                    // fails. Flush errors are ignored, and the final unknownFields field is
                    // assigned on every path.
                    output.flush();
                } catch (IOException ignored) {
                } finally {
                    this.unknownFields = unknownFieldsOutput.build();
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions escape without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public DataMessage() {
        this.unknownFields = UnknownFieldSet2.EMPTY;
    }

    public DataMessage(MessageBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
