/*
 * Message with two optional int32 fields, number and limit, parsed from a MessageReader and
 * serialized through a FieldWriter. bitField0 records which fields were present: bit 1 for number
 * and bit 2 for limit. Both size computation and writing emit only the fields marked there.
 * Unrecognized fields are collected into unknownFields and written back verbatim after the known
 * ones.
 */
package unnamed;

import java.io.IOException;

public final class VarintMessage extends BaseMessage {
    public static final MessageParser PARSER = new MessageParser(0);
    public static final VarintMessage DEFAULT_INSTANCE = new VarintMessage();
    public final UnknownFieldSet2 unknownFields;
    public int limit;
    public int number;
    /**
     * Both memoized values start at -1, meaning not computed yet. isInitialized stores 1 here, and
     * getSerializedSize stores the byte count in the other.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    public int bitField0;

    public VarintMessage(MessageReader reader) {
        try {
            this.number = 0;
            this.limit = 0;
            UnknownFieldSetBuilder builder = new UnknownFieldSetBuilder();
            FieldWriter writer = FieldWriter.newInstance(builder, 1);
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int tag = reader.readTag();
                        // Tag 0 marks the end of input. Under the protobuf wire format, tag 8 is
                        // field 1 and tag 16 is field 2, both varints, computed as (field << 3) |
                        // 0.
                        if (tag != 0) {
                            if (tag == 8) {
                                this.bitField0 |= 1;
                                this.number = reader.readInt32();
                                continue;
                            }
                            if (tag == 16) {
                                this.bitField0 |= 2;
                                this.limit = reader.readInt32();
                                continue;
                            }
                            // Other tags are skipped into the unknown-field writer; a false result
                            // ends parsing the same way tag 0 does.
                            if (reader.skipField(tag, writer)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (MessageParseException e) {
                        // Each failure carries the partly filled message, so callers can see what
                        // was read before it.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (IOException e) {
                        MessageParseException exception = new MessageParseException(e.getMessage());
                        exception.unfinishedMessage = this;
                        throw exception;
                    }
                }
            } finally {
                // This runs even when parsing fails, so the final unknownFields field is always
                // assigned before the constructor exits.
                try {
                    writer.flush();
                } catch (IOException ignored) {
                } finally {
                    this.unknownFields = builder.build();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isInitialized() {
        byte b10 = this.memoizedIsInitialized;
        // There are no required fields, so the check always succeeds; the cache only saves the
        // store on later calls.
        if (b10 == 1) {
            return true;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // The size is computed only once, so number and limit must be set before the first call.
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.bitField0 & 1) == 1) {
            i = 0 + FieldWriter.computeInt32Size(1, this.number);
        }
        if ((this.bitField0 & 2) == 2) {
            i += FieldWriter.computeInt32Size(2, this.limit);
        }
        i += this.unknownFields.size();
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return new VarintMessageBuilder(0);
    }

    @Override
    public final MessageBuilder toBuilder() {
        VarintMessageBuilder builder = new VarintMessageBuilder(0);
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(FieldWriter writer) {
        // Makes sure the size is cached before any bytes are written.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            writer.writeInt32(1, this.number);
        }
        if ((this.bitField0 & 2) == 2) {
            writer.writeInt32(2, this.limit);
        }
        writer.writeRawBytes(this.unknownFields);
    }

    public VarintMessage(VarintMessageBuilder builder) {
        // Takes only the unknown fields from the builder; number, limit and bitField0 keep their
        // default values in this constructor.
        this.unknownFields = builder.unknownFields;
    }

    public VarintMessage() {
        this.unknownFields = UnknownFieldSet2.EMPTY;
    }

    // Rethrows checked parse failures without declaring them on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        VarintMessage varintMessage = DEFAULT_INSTANCE;
        varintMessage.number = 0;
        varintMessage.limit = 0;
    }
}
