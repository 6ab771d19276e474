/*
 * Serializes objects into the protocol buffer wire format. Each field is written as a varint key,
 * the field number shifted left three bits and ORed with a wire type, followed by its payload.
 * encodeObject dispatches on the value's runtime type to strings, byte arrays, floating and
 * integer numbers, booleans, enums, repeated collections and map entries. Other values go to a
 * registered message encoder, a typed value encoder or the fallback. Nested messages run their
 * encoder twice, once to measure the length and once to emit bytes, and out is swapped to a
 * counting stream during the first pass.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufWriter implements ArgumentHolder {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final FieldDescriptor KEY_DESCRIPTOR =
            new FieldDescriptor(
                    "key", Registry.readOnly(
                            Registry.propertiesOf(ProtobufField.class, new ConfigFactory(1))));

    public static final FieldDescriptor VALUE_DESCRIPTOR =
            new FieldDescriptor(
                    "value", Registry.readOnly(
                            Registry.propertiesOf(ProtobufField.class, new ConfigFactory(2))));

    /**
     * Every Map entry is handed to this shared encoder as a nested message through encodeMessage.
     */
    public static final EncoderRegistry MAP_ENTRY_ENCODER =
            EncoderRegistry.INSTANCE;

    /**
     * A single reusable context for typed value encoders; encodeObject resets its hasValue, name
     * and stripped fields before each use.
     */
    public final EncoderContext cachedValueWriter = new EncoderContext(this, 1);
    /**
     * Not final because encodeMessage replaces it with a counting stream during its measuring
     * pass.
     */
    public OutputStream out;
    /**
     * Both maps are looked up by exact runtime class, so a subclass of a registered class does not
     * match and falls through to the later checks.
     */
    public final HashMap encoders;
    public final HashMap valueEncoders;
    public final Converter fallbackEncoder;

    public ProtobufWriter(ByteArrayOutputStream out, HashMap encoders, HashMap valueEncoders, Converter fallbackEncoder) {
        this.out = out;
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Entry point for object fields; skipDefault is true, so null, empty and zero values produce
     * no bytes.
     */
    @Override
    public final ArgumentHolder add(FieldDescriptor name, Object value) throws IOException {
        encodeObject(name, value, true);
        return this;
    }

    /**
     * Null always writes nothing. skipDefault controls whether empty strings and arrays, zero
     * numbers and false are omitted. Collection elements pass false, so each element, even an
     * empty one, appears as its own repeated field.
     */
    public final void encodeObject(FieldDescriptor name, Object value, boolean skipDefault) throws IOException {
        if (value == null) {
            return;
        }
        if (value instanceof CharSequence) {
            CharSequence str = (CharSequence) value;
            if (!skipDefault || str.length() != 0) {
                // Wire type 2 is length-delimited: key, then the varint length of the UTF-8 bytes,
                // then the bytes; a two-byte character such as é counts 2.
                writeVarInt32((getFieldNumber(name) << 3) | 2);
                byte[] bytes = str.toString().getBytes(UTF_8);
                writeVarInt32(bytes.length);
                out.write(bytes);
                return;
            }
            return;
        }
        if (value instanceof Collection) {
            Iterator iterator = ((Collection) value).iterator();
            while (iterator.hasNext()) {
                encodeObject(name, iterator.next(), false);
            }
            return;
        }
        if (value instanceof Map) {
            Iterator it = ((Map) value).entrySet().iterator();
            while (it.hasNext()) {
                encodeMessage(MAP_ENTRY_ENCODER, name, (Map.Entry) it.next(), false);
            }
            return;
        }
        // Double and Float are checked before Number; otherwise they would reach encodeLong and be
        // truncated to integers.
        if (value instanceof Double) {
            double doubleVal = ((Double) value).doubleValue();
            if (!skipDefault || doubleVal != 0.0d) {
                // Wire type 1 is a fixed 8-byte little-endian value; the Float branch below uses
                // wire type 5 with 4 bytes.
                writeVarInt32((getFieldNumber(name) << 3) | 1);
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleVal).array());
                return;
            }
            return;
        }
        if (value instanceof Float) {
            float floatVal = ((Float) value).floatValue();
            if (!skipDefault || floatVal != 0.0f) {
                writeVarInt32((getFieldNumber(name) << 3) | 5);
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatVal).array());
                return;
            }
            return;
        }
        if (value instanceof Number) {
            encodeLong(name, ((Number) value).longValue(), skipDefault);
            return;
        }
        if (value instanceof Boolean) {
            encodeInt(name, ((Boolean) value).booleanValue() ? 1 : 0, skipDefault);
            return;
        }
        if (value instanceof byte[]) {
            byte[] bytes2 = (byte[]) value;
            if (!skipDefault || bytes2.length != 0) {
                writeVarInt32((getFieldNumber(name) << 3) | 2);
                writeVarInt32(bytes2.length);
                out.write(bytes2);
                return;
            }
            return;
        }
        // Registered message encoders win over typed value encoders, and both win over the enum
        // and fallback paths.
        Converter dataEncoder = (Converter) this.encoders.get(value.getClass());
        if (dataEncoder != null) {
            encodeMessage(dataEncoder, name, value, skipDefault);
            return;
        }
        ReaderMarkerInterface readerMarkerInterface = (TypedValueEncoder) this.valueEncoders.get(value.getClass());
        if (readerMarkerInterface != null) {
            EncoderContext encoderContext = this.cachedValueWriter;
            encoderContext.hasValue = false;
            encoderContext.name = name;
            encoderContext.stripped = skipDefault;
            readerMarkerInterface.encode(value, encoderContext);
            return;
        }
        // Enums are written with skipDefault forced to true, so a zero number or ordinal is
        // omitted even inside a collection.
        if (value instanceof ProtoEnum) {
            encodeInt(name, ((ProtoEnum) value).getNumber(), true);
        } else if (value instanceof Enum) {
            encodeInt(name, ((Enum) value).ordinal(), true);
        } else {
            encodeMessage(this.fallbackEncoder, name, value, skipDefault);
        }
    }

    /**
     * The zero check runs before the config lookup, so a skipped zero never throws
     * EncodingException even on a field without a ProtobufField property.
     */
    public final void encodeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        ProtobufField protobuf = (ProtobufField) field.getProperty(ProtobufField.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        switch (protobuf.intEncoding().ordinal()) {
            case 0:
                writeVarInt32(protobuf.tag() << 3);
                // writeVarInt32 shifts unsigned, so a negative int such as -1 takes the full five
                // bytes here.
                writeVarInt32(value);
                return;
            case 1:
                // ZigZag encoding for signed values
                writeVarInt32(protobuf.tag() << 3);
                // value + value is value shifted left by one: -1 gives -2 ^ -1 = 1 and 1 gives 2 ^
                // 0 = 2, so small magnitudes of either sign stay one byte.
                writeVarInt32((value + value) ^ (value >> 31));
                return;
            case 2:
                writeVarInt32((protobuf.tag() << 3) | 5);
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
                return;
            // Any other encoding ordinal writes nothing at all, not even the key.
            default:
                return;
        }
    }

    @Override
    public final ArgumentHolder add(FieldDescriptor name, long value) throws IOException {
        encodeLong(name, value, true);
        return this;
    }

    /**
     * Same scheme as encodeInt for longs; the key still goes through writeVarInt32 while the value
     * uses the 64-bit varint.
     */
    public final void encodeLong(FieldDescriptor field, long value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        ProtobufField protobuf = (ProtobufField) field.getProperty(ProtobufField.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        switch (protobuf.intEncoding().ordinal()) {
            case 0:
                writeVarInt32(protobuf.tag() << 3);
                writeVarInt64(value);
                return;
            case 1:
                // ZigZag encoding for signed values
                writeVarInt32(protobuf.tag() << 3);
                // value >> 63 is 0 or -1, so as in the int version -1 becomes 1 and 1 becomes 2.
                writeVarInt64((value >> 63) ^ (value + value));
                return;
            case 2:
                writeVarInt32((protobuf.tag() << 3) | 1);
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
                return;
            default:
                return;
        }
    }

    /**
     * The encoder must produce identical bytes on both runs, because the length prefix comes from
     * the first run and the payload from the second.
     */
    public final void encodeMessage(Converter encoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        long size;
        // Encode once into a counting stream to learn the length prefix.
        try (CountingOutputStream countingOutputStream = new CountingOutputStream(1)) {
            countingOutputStream.byteCount = 0L;
            OutputStream previousOut = this.out;
            this.out = countingOutputStream;
            try {
                encoder.encode(value, this);
            } finally {
                this.out = previousOut;
            }
            size = countingOutputStream.byteCount;
        }
        // An empty nested message is dropped entirely when defaults are skipped.
        if (skipDefault && size == 0) {
            return;
        }
        writeVarInt32((getFieldNumber(field) << 3) | 2);
        writeVarInt64(size);
        encoder.encode(value, this);
    }

    /**
     * Emits seven bits per byte, lowest first, with the high bit set on every byte but the last;
     * 300 becomes 0xAC then 0x02.
     */
    public final void writeVarInt32(int value) throws IOException {
        while ((value & (-128)) != 0) {
            this.out.write((value & 127) | 128);
            value >>>= 7;
        }
        this.out.write(value & 127);
    }

    public final void writeVarInt64(long value) throws IOException {
        while (((-128) & value) != 0) {
            this.out.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.out.write(((int) value) & 127);
    }

    /**
     * Any descriptor without a ProtobufField property makes encoding fail here with
     * EncodingException.
     */
    public static int getFieldNumber(FieldDescriptor descriptor) {
        ProtobufField marker = (ProtobufField) descriptor.getProperty(ProtobufField.class);
        if (marker != null) {
            return marker.tag();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }
}
