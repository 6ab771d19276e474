/*
 * Protocol-buffer-style message with an int version as field 1 and a nested SettingsProto config
 * as field 2, each field's presence tracked in bitField0. The stream constructor reads tags until
 * input ends or an unknown field cannot be skipped. isInitialized and getSerializedSize cache
 * their answers, and writeTo emits the present fields in number order followed by the saved
 * unknown bytes.
 */
package unnamed;

import java.io.IOException;

public final class SettingsMessage5 extends BaseMessage {
    public static final MessageParser PARSER = new MessageParser(6);

    /**
     * The no-argument constructor sets only unknownFields, so the static block fills in the
     * default instance's version and config.
     */
    public static final SettingsMessage5 defaultInstance = new SettingsMessage5();

    /**
     * Minus one means not yet checked, zero means missing fields, one means complete.
     */
    public byte memoizedIsInitialized = -1;

    public int memoizedSerializedSize = -1;

    public final UnknownFieldSet2 unknownFields;

    public int version;

    public SettingsProto config;

    /**
     * Bit 0x1 is set once version is read and bit 0x2 once config is read.
     */
    public int bitField0;

    static {
        defaultInstance.version = 0;
        defaultInstance.config = SettingsProto.DEFAULT_INSTANCE;
    }

    public SettingsMessage5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            boolean done = false;
            version = 0;
            this.config = SettingsProto.DEFAULT_INSTANCE;
            // Fields that are not recognised are copied here as raw bytes.
            ByteOutput unknownFieldsOutput = new ByteOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.n(unknownFieldsOutput, 1);
            try {
                while (!done) {
                    // Under the protobuf tag layout (field number shifted left three, plus wire
                    // type), 8 is field 1 as a varint and 18 is field 2 as length-delimited; a tag
                    // of zero ends the loop.
                    int tag = input.o();
                    if (tag != 0) {
                        if (tag == 8) {
                            bitField0 |= 0x00000001;
                            version = input.l();
                            continue;
                        }
                        if (tag == 18) {
                            SettingsProtoBuilder subBuilder;
                            // A second field-2 entry in the same stream is merged into the earlier
                            // config rather than replacing it, following protobuf's rule for
                            // repeated singular message fields.
                            if ((bitField0 & 0x00000002) == 0x00000002) {
                                subBuilder = SettingsProto.newBuilder(this.config);
                            } else {
                                subBuilder = null;
                            }
                            SettingsProto parsed = this.config =
                                    (SettingsProto) input.h(SettingsProto.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(parsed);
                                this.config = subBuilder.build();
                            }
                            bitField0 |= 0x00000002;
                            continue;
                        }
                        // When r declines a tag, parsing stops just as it does on tag zero.
                        if (input.r(tag, unknownFieldsCodedOutput)) {
                            continue;
                        }
                    }
                    done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly built message is attached to the exception so callers can inspect
                // what was read.
                e.f = this;
                throw e;
            } catch (IOException e) {
                InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e.getMessage());
                exception.f = this;
                throw exception;
            } finally {
                // The finally blocks store whatever unknown bytes were collected whether parsing
                // finished or failed, so the message attached to an exception carries them too.
                try {
                    unknownFieldsCodedOutput.p();
                } catch (IOException ignored) {
                } finally {
                    unknownFields = unknownFieldsOutput.toBytes();
                }
            }
        } catch (Throwable thrown) {
            // The sneakyThrow helper lets checked parse errors leave the constructor without a
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public SettingsMessage5() {
        unknownFields = UnknownFieldSet2.EMPTY;
    }

    public SettingsMessage5(SettingsMessage5Builder builder) {
        this.unknownFields = builder.unknownFields;
    }

    /**
     * returns whether this message is initialized.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Both fields are required: a missing version, missing config or incomplete config gives
        // false, and the answer is cached.
        if ((bitField0 & 0x00000001) != 0x00000001) {
            memoizedIsInitialized = 0;
            return false;
        }
        if ((bitField0 & 0x00000002) != 0x00000002) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!config.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Only present fields count; for example, with only version set the size is e(1, version)
        // plus the unknown bytes' length, and the total is cached.
        size = 0;
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .e(1, version);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .g(2, config);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final BaseMessageBuilder newBuilderForType() {
        SettingsMessage5Builder builder = new SettingsMessage5Builder(0);
        // The builder starts with the default config instead of null.
        builder.config = SettingsProto.DEFAULT_INSTANCE;
        return builder;
    }

    @Override
    public final BaseMessageBuilder toBuilder() {
        SettingsMessage5Builder builder = new SettingsMessage5Builder(0);
        builder.config = SettingsProto.DEFAULT_INSTANCE;
        // Copies this message's contents into a fresh builder through mergeFrom.
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computing the size first fills the memoized sizes before any bytes are written.
        getSerializedSize();
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.s(1, version);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.u(2, config);
        }
        output.x(unknownFields);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
