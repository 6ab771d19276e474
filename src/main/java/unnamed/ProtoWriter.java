/*
 * Encodes objects into the protocol buffer wire format on an output stream, one field at a time.
 * add and addLong are the per-field entry points. encodeValue dispatches on the runtime type to
 * length-delimited, fixed-width or varint writers, and sends messages to a registered object
 * encoder, a registered value encoder or the fallback encoder. Nested messages are encoded twice
 * by swapping the shared output field, the first time into a counting stream to learn their
 * length. Stripped mode leaves out default values such as empty strings and zeros.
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

public final class ProtoWriter implements ArgumentHolder {

  public static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * Map entries use key as field 1 and value as field 2, the standard map-entry layout.
   */
  public static final FieldDescriptor KEY_DESCRIPTOR =
      new FieldDescriptor(
          "key",
          TypeRegistry3.immutableCopy(
              TypeRegistry3.propertyMap(ProtoField.class, new ProtoFieldImpl(1))));
  public static final FieldDescriptor VALUE_DESCRIPTOR =
      new FieldDescriptor(
          "value",
          TypeRegistry3.immutableCopy(
              TypeRegistry3.propertyMap(ProtoField.class, new ProtoFieldImpl(2))));
  /**
   * Encoder applied to each Map.Entry, which is written as a nested message.
   */
  public static final EncoderFunctions MAP_ENTRY_WRITER = new EncoderFunctions(5);

  public final HashMap objectEncoders;
  public final HashMap valueEncoders;
  public final Converter fallbackEncoder;
  public OutputStream output;
  /**
   * Single context reused for every value encoder; encodeValue resets its fields before each use.
   */
  public final EncoderContext inlineWriter = new EncoderContext(this, 2);

  public ProtoWriter(
      ByteArrayOutputStream output,
      HashMap objectEncoders,
      HashMap valueEncoders,
      Converter fallbackEncoder) {
    this.output = output;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  /**
   * A field without a ProtoField property cannot be encoded and raises EncodingException.
   */
  public static int getFieldNumber(FieldDescriptor field) {
    ProtoField protoField = (ProtoField) field.getProperty(ProtoField.class);
    if (protoField != null) {
      return protoField.number();
    }
    throw new EncodingException("Field has no @Protobuf config");
  }

  @Override
  public final ArgumentHolder add(FieldDescriptor field, Object value) throws IOException {
    // Top-level fields are written in stripped mode, so default values produce no bytes.
    encodeValue(field, value, true);
    return this;
  }

  public final void encodeValue(FieldDescriptor field, Object value, boolean stripped)
      throws IOException {
    if (value == null) {
      return;
    }
    // Strings use wire type 2: the tag, then the UTF-8 byte length, then the bytes. For example,
    // field 3 with "hi" writes 0x1A, 0x02, 'h', 'i'.
    if (value instanceof CharSequence) {
      CharSequence charSequence = (CharSequence) value;
      if (stripped && charSequence.length() == 0) {
        return;
      }
      int fieldNumber = getFieldNumber(field);
      writeVarint32((fieldNumber << 3) | 2);
      byte[] encoded = charSequence.toString().getBytes(UTF_8);
      writeVarint32(encoded.length);
      output.write(encoded);
    } else if (value instanceof Collection) {
      // Each element is written as its own occurrence of the same field and is not stripped, so
      // zero or empty elements are kept; an empty collection writes nothing.
      Iterator iterator = ((Collection<?>) value).iterator();
      while (iterator.hasNext()) {
        encodeValue(field, iterator.next(), false);
      }
    } else if (value instanceof Map) {
      // Each entry becomes a nested message holding its key and value.
      Iterator iterator = ((Map<?, ?>) value).entrySet().iterator();
      while (iterator.hasNext()) {
        encodeNestedObject(
            MAP_ENTRY_WRITER, field, (Map.Entry<?, ?>) iterator.next(), false);
      }
    } else if (value instanceof Double) {
      double doubleValue = (Double) value;
      // Doubles use wire type 1 with 8 little-endian bytes, and floats below use wire type 5 with
      // 4. Because -0.0 equals 0.0 here, it is also skipped when stripped.
      if (stripped && doubleValue == 0.0d) {
        return;
      }
      writeVarint32((getFieldNumber(field) << 3) | 1);
      output.write(
          ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
    } else if (value instanceof Float) {
      float floatValue = (Float) value;
      if (stripped && floatValue == 0.0f) {
        return;
      }
      writeVarint32((getFieldNumber(field) << 3) | 5);
      output.write(
          ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
    } else if (value instanceof Number) {
      // Remaining Number types, such as Integer, Long, Short and Byte, take the 64-bit path.
      encodeInt64(field, ((Number) value).longValue(), stripped);
    } else if (value instanceof Boolean) {
      // Booleans are written as 0 or 1, so false is omitted when stripped.
      encodeInt32(field, ((Boolean) value).booleanValue() ? 1 : 0, stripped);
    } else if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      if (stripped && bytes.length == 0) {
        return;
      }
      writeVarint32((getFieldNumber(field) << 3) | 2);
      writeVarint32(bytes.length);
      output.write(bytes);
    } else {
      // Lookup uses the exact runtime class, so subclasses of a registered type do not match.
      Converter objectEncoder = (Converter) objectEncoders.get(value.getClass());
      if (objectEncoder != null) {
        encodeNestedObject(objectEncoder, field, value, stripped);
        return;
      }
      ObjectEncoder2 valueEncoder =
          (ReaderMarkerInterface) valueEncoders.get(value.getClass());
      if (valueEncoder != null) {
        EncoderContext writer = inlineWriter;
        // Resets the shared context for this field before the value encoder writes through it.
        writer.hasValue = false;
        writer.name = field;
        writer.stripped = stripped;
        valueEncoder.encode(value, writer);
      } else if (value instanceof ProtoEnum) {
        // Enums are written as varints of their proto number, or of their ordinal for plain enums.
        // These calls pass true for stripped, so a zero number or the first constant is left out
        // even inside a collection.
        encodeInt32(field, ((ProtoEnum) value).getNumber(), true);
      } else if (value instanceof Enum) {
        encodeInt32(field, ((Enum<?>) value).ordinal(), true);
      } else {
        // Anything else is written as a nested message by the fallback encoder.
        encodeNestedObject(fallbackEncoder, field, value, stripped);
      }
    }
  }

  public final void encodeInt32(FieldDescriptor field, int value, boolean stripped)
      throws IOException {
    // Zero is skipped before the ProtoField lookup, so a zero on a field without config raises no
    // error.
    if (stripped && value == 0) {
      return;
    }
    ProtoField protoField = (ProtoField) field.getProperty(ProtoField.class);
    if (protoField == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    // 0: plain varint, 1: zigzag varint, 2: fixed width
    switch (protoField.fieldType().ordinal()) {
      case 0:
        writeVarint32(protoField.number() << 3);
        // A negative int goes out as its 32-bit two's-complement pattern and takes 5 bytes.
        writeVarint32(value);
        break;
      case 1:
        writeVarint32(protoField.number() << 3);
        // ZigZag keeps small negative values short: -1 becomes 1, 1 becomes 2 and -2 becomes 3.
        writeVarint32((value << 1) ^ (value >> 31));
        break;
      case 2:
        // The 32-bit fixed form uses wire type 5 with 4 little-endian bytes.
        writeVarint32((protoField.number() << 3) | 5);
        output.write(
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
        break;
    }
  }

  @Override
  public final ArgumentHolder addLong(FieldDescriptor field, long value) throws IOException {
    encodeInt64(field, value, true);
    return this;
  }

  public final void encodeInt64(FieldDescriptor field, long value, boolean stripped)
      throws IOException {
    if (stripped && value == 0) {
      return;
    }
    ProtoField protoField = (ProtoField) field.getProperty(ProtoField.class);
    if (protoField == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    // 0: plain varint, 1: zigzag varint, 2: fixed width
    switch (protoField.fieldType().ordinal()) {
      case 0:
        writeVarint32(protoField.number() << 3);
        writeVarint64(value);
        break;
      case 1:
        writeVarint32(protoField.number() << 3);
        // The 64-bit ZigZag works the same way; for example, -3 becomes 5.
        writeVarint64((value << 1) ^ (value >> 63));
        break;
      case 2:
        // The 64-bit fixed form uses wire type 1 with 8 little-endian bytes.
        writeVarint32((protoField.number() << 3) | 1);
        output.write(
            ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
        break;
    }
  }

  public final void encodeNestedObject(
      Converter encoder, FieldDescriptor field, Object value, boolean stripped)
      throws IOException {
    long objectSize;
    // Encode once into a counting stream to learn the length prefix, then encode for real.
    try (CountingOutputStream countingStream = new CountingOutputStream(2)) {
      countingStream.bytesWritten = 0L;
      OutputStream outer = this.output;
      // Output is redirected so the encoder's writes reach the counter; the finally block restores
      // it even if encoding throws.
      this.output = countingStream;
      try {
        encoder.encode(value, this);
      } finally {
        this.output = outer;
      }
      objectSize = countingStream.bytesWritten;
    }
    // An empty nested message is dropped in stripped mode; otherwise the tag, the measured length
    // and the real bytes follow. The encoder must write the same bytes on both passes for the
    // length prefix to be right.
    if (!stripped || objectSize != 0) {
      writeVarint32((getFieldNumber(field) << 3) | 2);
      writeVarint64(objectSize);
      encoder.encode(value, this);
    }
  }

  public final void writeVarint32(int value) throws IOException {
    while (true) {
      // Writes 7 bits per byte, lowest group first, with the high bit set on every byte but the
      // last. For example, 300 writes 0xAC 0x02. The unsigned shift makes a negative value end
      // after 5 bytes.
      if ((value & -128) == 0) {
        this.output.write(value & 127);
        return;
      } else {
        this.output.write((value & 127) | 128);
        value >>>= 7;
      }
    }
  }

  public final void writeVarint64(long value) throws IOException {
    while (true) {
      // Same scheme for longs, where a negative value takes 10 bytes.
      if (((-128 & value) >>> 7) == 0) {
        this.output.write(((int) value) & 127);
        return;
      } else {
        this.output.write((((int) value) & 127) | 128);
        value >>>= 7;
      }
    }
  }
}
