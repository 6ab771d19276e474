/*
 * Writes objects in protobuf wire format to an OutputStream. encode dispatches on the runtime
 * type: strings and byte arrays are length-delimited, doubles and floats fixed-width, other
 * numbers and booleans go through encodeInt64 or encodeInt32, collections become repeated fields
 * and maps nested entries. After those come registered object encoders, value encoders, enums and
 * a fallback converter. Nested messages are encoded twice: first into a counting stream to measure
 * their length, then for real after the tag and length. Both output and nestedValueHolder are
 * mutable state shared by every call on one instance.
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
import java.util.Set;

public final class ProtobufEncoder implements ArgumentHolder {
    public OutputStream output;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final Converter fallbackEncoder;
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * A single context reused for every value-encoder call. encode resets its fields before each
     * use.
     */
    public final EncoderContext nestedValueHolder = new EncoderContext(this, 4);
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final IndexedConverter DEFAULT_ENCODER;

    public ProtobufEncoder(ByteArrayOutputStream output, HashMap objectEncoders, HashMap valueEncoders, Converter fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * The field number comes from RetentionHint.priority(). Example: priority 3 with wire type 2
     * gives the tag byte (3 << 3) | 2 = 26.
     */
    public static int getKeyTag(FieldDescriptor fieldDescriptor) {
        RetentionHint retentionHint = (RetentionHint) fieldDescriptor.getProperty(RetentionHint.class);
        if (retentionHint != null) {
            return retentionHint.priority();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ArgumentHolder add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encode(fieldDescriptor, obj, true);
        return this;
    }

    /**
     * z means skip default values: an empty string, an empty byte array, zero or false. Collection
     * elements and map entries are encoded with z false, so zeros inside them are still written.
     */
    public final void encode(FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            if (z && charSequence.length() == 0) {
                return;
            }
            // Wire type 2, length-delimited: tag, UTF-8 byte count, bytes. Example: "hé" is
            // written as length 3 and then 3 bytes.
            writeVarint32((getKeyTag(fieldDescriptor) << 3) | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            output.write(bytes);
            return;
        }
        if (obj instanceof Collection) {
            Iterator it = ((Collection) obj).iterator();
            while (it.hasNext()) {
                // Each element is written as its own field under the same tag, which makes the
                // field repeated but not packed.
                encode(fieldDescriptor, it.next(), false);
            }
            return;
        }
        Converter converter;
        ValueEncoder valueEncoder;
        if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Each entry becomes a length-delimited nested message written by DEFAULT_ENCODER.
                // z is false, so even entries that encode to nothing are written.
                encodeNested(DEFAULT_ENCODER, fieldDescriptor, entry, false);
            }
            return;
        }
        if (obj instanceof Double) {
            double doubleValue = ((Double) obj).doubleValue();
            if (z && doubleValue == 0.0d) {
                return;
            }
            // Wire type 1: 8 bytes, little-endian.
            writeVarint32((getKeyTag(fieldDescriptor) << 3) | 1);
            output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
            return;
        }
        if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            if (z && floatValue == 0.0f) {
                return;
            }
            // Wire type 5: 4 bytes, little-endian.
            writeVarint32((getKeyTag(fieldDescriptor) << 3) | 5);
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
            return;
        }
        // Double and Float are tested before this branch, so it handles the other Number types.
        // Each is widened or truncated through longValue.
        if (obj instanceof Number) {
            encodeInt64(fieldDescriptor, ((Number) obj).longValue(), z);
            return;
        }
        if (obj instanceof Boolean) {
            encodeInt32(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, z);
            return;
        }
        if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            if (z && bArr.length == 0) {
                return;
            }
            writeVarint32((getKeyTag(fieldDescriptor) << 3) | 2);
            writeVarint32(bArr.length);
            output.write(bArr);
            return;
        }
        // Lookup uses the exact runtime class, so a subclass of a registered class falls through
        // to later branches.
        converter = (Converter) objectEncoders.get(obj.getClass());
        if (converter != null) {
            encodeNested(converter, fieldDescriptor, obj, z);
            return;
        }
        valueEncoder = (ObjectEncoder2) valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            EncoderContext encoderContext = nestedValueHolder;
            // Resets the shared holder, so a value encoder sees only this field's name and skip
            // flag.
            encoderContext.hasValue = false;
            encoderContext.name = fieldDescriptor;
            encoderContext.stripped = z;
            valueEncoder.encode(obj, encoderContext);
            return;
        }
        if (obj instanceof NumberedEnum) {
            // Enums always skip the value 0 because true is passed regardless of z. A NumberedEnum
            // writes its declared number and a plain Enum its ordinal.
            encodeInt32(fieldDescriptor, ((NumberedEnum) obj).getNumber(), true);
        } else if (obj instanceof Enum) {
            encodeInt32(fieldDescriptor, ((Enum) obj).ordinal(), true);
        } else {
            // Anything not matched above is written as a nested message by fallbackEncoder.
            encodeNested(fallbackEncoder, fieldDescriptor, obj, z);
        }
    }

    public final void encodeInt32(FieldDescriptor fieldDescriptor, int i, boolean z) throws IOException {
        if (z && i == 0) {
            return;
        }
        int i4 = i;
        RetentionHint retentionHint = (RetentionHint) fieldDescriptor.getProperty(RetentionHint.class);
        if (retentionHint == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        // Strategy ordinal 0 writes a plain varint, 1 a zigzag varint, 2 a fixed 4-byte value. Any
        // other ordinal writes nothing.
        int ordinal = retentionHint.strategy().ordinal();
        if (ordinal == 0) {
            writeVarint32(retentionHint.priority() << 3);
            // A negative i takes five bytes, because writeVarint32 shifts without sign.
            writeVarint32(i);
        } else if (ordinal == 1) {
            writeVarint32(retentionHint.priority() << 3);
            // Zigzag maps signed to unsigned: 0→0, -1→1, 1→2, -2→3, so small negative numbers stay
            // short.
            writeVarint32((i4 << 1) ^ (i4 >> 31));
        } else {
            if (ordinal != 2) {
                return;
            }
            writeVarint32((retentionHint.priority() << 3) | 5);
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array());
        }
    }

    @Override
    public final ArgumentHolder addLong(FieldDescriptor fieldDescriptor, long j) throws IOException {
        encodeInt64(fieldDescriptor, j, true);
        return this;
    }

    public final void encodeInt64(FieldDescriptor fieldDescriptor, long j, boolean z) throws IOException {
        // With z set, zero is skipped before the RetentionHint check, so a missing hint is only
        // reported for nonzero values.
        if (z && j == 0) {
            return;
        }
        long j5 = j;
        RetentionHint retentionHint = (RetentionHint) fieldDescriptor.getProperty(RetentionHint.class);
        if (retentionHint == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        int ordinal = retentionHint.strategy().ordinal();
        if (ordinal == 0) {
            writeVarint32(retentionHint.priority() << 3);
            writeVarint64(j);
        } else if (ordinal == 1) {
            writeVarint32(retentionHint.priority() << 3);
            // 64-bit zigzag: -3 becomes (-6) ^ (-1) = 5.
            writeVarint64((j5 << 1) ^ (j5 >> 63));
        } else {
            if (ordinal != 2) {
                return;
            }
            // Wire type 1: 8 bytes, little-endian.
            writeVarint32((retentionHint.priority() << 3) | 1);
            output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(j).array());
        }
    }

    public final void encodeNested(Converter converter, FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        long j;
        CountingOutputStream countingOutputStream = new CountingOutputStream(4);
        countingOutputStream.count = 0L;
        try {
            // first pass only measures the encoded length
            OutputStream outputStream = output;
            // The real stream is swapped out so the converter writes only to the counter. Nested
            // calls repeat this at each level.
            output = countingOutputStream;
            try {
                converter.encode(obj, this);
            } finally {
                // The real stream is put back even if the converter throws.
                output = outputStream;
            }
            j = countingOutputStream.count;
        } catch (Throwable th) {
            try {
                countingOutputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        countingOutputStream.close();
        // With z set, a nested message that encodes to zero bytes is left out entirely, including
        // its tag.
        if (z && j == 0) {
            return;
        }
        writeVarint32((getKeyTag(fieldDescriptor) << 3) | 2);
        writeVarint64(j);
        // The second encode must produce exactly the bytes counted in the first pass, or the
        // length prefix will not match.
        converter.encode(obj, this);
    }

    /**
     * Writes 7 bits per byte, lowest first, and sets the high bit on every byte but the last.
     * Example: 300 becomes 0xAC 0x02. The unsigned shift lets negative values end after five
     * bytes.
     */
    public final void writeVarint32(int i) throws IOException {
        while (true) {
            if ((i & -128) == 0) {
                output.write(i);
                return;
            } else {
                output.write((i & 127) | 128);
                i >>>= 7;
            }
        }
    }

    /**
     * Same scheme as writeVarint32 for longs; a negative value takes ten bytes.
     */
    public final void writeVarint64(long j) throws IOException {
        while (true) {
            if (((-128) & j) == 0) {
                output.write(((int) j) & 127);
                return;
            } else {
                output.write((((int) j) & 127) | 128);
                j >>>= 7;
            }
        }
    }

    static {
        // The key is field number 1 and the value field number 2.
        HashMap keyProperties = ProtoDescriptorSupport.propertyMap(RetentionHint.class, new RetentionHintValue(1));
        KEY_DESCRIPTOR = new FieldDescriptor("key", ProtoDescriptorSupport.unmodifiableProperties(keyProperties));
        HashMap valueProperties = ProtoDescriptorSupport.propertyMap(RetentionHint.class, new RetentionHintValue(2));
        VALUE_DESCRIPTOR = new FieldDescriptor("value", ProtoDescriptorSupport.unmodifiableProperties(valueProperties));
        DEFAULT_ENCODER = new IndexedConverter(9);
    }

}
