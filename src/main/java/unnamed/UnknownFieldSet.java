/*
 * Stores protobuf unknown fields as parallel tag and value arrays, with the first count entries in
 * use. Each tag packs a field number above three wire-type bits, and the wire type fixes the
 * value's class: Long for varint and fixed64, ByteString for length-delimited, a nested
 * UnknownFieldSet for groups, and Integer for fixed32. addField appends while the set is mutable,
 * getSerializedSize computes and caches the encoded byte size, and writeTo emits the fields in
 * insertion order through the output's CodedOutput delegate.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * A shared empty instance that cannot be changed; addField on it throws.
     */
    public static final UnknownFieldSet DEFAULT_INSTANCE = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    public boolean mutable;
    /**
     * -1 marks the size as not yet computed.
     */
    public int memoizedSize = -1;
    public int[] tags;
    public Object[] values;

    public static UnknownFieldSet newInstance() {
        // A mutable set with room for 8 fields before it first grows.
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final int getSerializedSize() {
        int result = memoizedSize;
        if (result == -1) {
            result = 0;

            for (int i = 0; i < count; ++i) {
                int tag = tags[i];
                // Example: tag 26 gives field number 3 and wire type 2.
                int fieldNumber = tag >>> 3;
                int wireType = tag & 7;
                int tagSize;
                if (wireType != 0) {
                    if (wireType == 1) {
                        ((Long) values[i]).getClass();
                        // Fixed64 costs the tag size plus 8 bytes; the cast checks that the value
                        // is a Long.
                        result += CodedOutput.varintSize(fieldNumber << 3) + 8;
                    } else if (wireType == 2) {
                        ByteString value = (ByteString) values[i];
                        tagSize = CodedOutput.varintSize(fieldNumber << 3);
                        int length = value.size();
                        // The payload length and the tag size are combined by
                        // Registry.addLengthDelimitedSize.
                        result = Registry.addLengthDelimitedSize(length, length, tagSize, result);
                    } else if (wireType != 3) {
                        if (wireType != 5) {
                            // Wire types 4, 6 and 7 are rejected.
                            throw new IllegalStateException(new InvalidWireTypeException());
                        }

                        ((Integer) values[i]).getClass();
                        result += CodedOutput.varintSize(fieldNumber << 3) + 4;
                    } else {
                        // A group writes a start tag and an end tag of equal varint size, hence
                        // the doubled tag size, plus the nested set's own size.
                        result += (CodedOutput.varintSize(fieldNumber << 3) << 1) + ((UnknownFieldSet) values[i]).getSerializedSize();
                    }
                } else {
                    long value = (Long) values[i];
                    // Tag size plus the varint length of the value.
                    result += CodedOutput.varintSize(fieldNumber << 3) + CodedOutput.varint64Size(value);
                }
            }

            // Cached, so later calls return it without walking the fields again.
            memoizedSize = result;
        }

        return result;
    }

    public final void addField(int tag, Object value) {
        if (mutable) {
            // Grows the arrays first, so the writes at index count stay in bounds.
            ensureCapacity(count + 1);
            tags[count] = tag;
            values[count] = value;
            ++count;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public final void writeTo(DeviceFeedbackHandler output) {
        // An empty set writes nothing.
        if (count != 0) {
            for (int i = 0; i < count; ++i) {
                int tag = tags[i];
                Object value = values[i];
                int wireType = tag & 7;
                int fieldNumber = tag >>> 3;
                if (wireType != 0) {
                    if (wireType != 1) {
                        if (wireType != 2) {
                            // Wire type 3 writes the nested set between a start-group tag (3) and
                            // an end-group tag (4) for the same field.
                            if (wireType != 3) {
                                if (wireType != 5) {
                                    throw new RuntimeException(new InvalidWireTypeException());
                                }

                                // A fixed32 value must be an Integer, or the cast throws.
                                int intValue = (Integer) value;
                                ((CodedOutput) output.delegate).writeFixed32(fieldNumber, intValue);
                            } else {
                                ((CodedOutput) output.delegate).writeTag(fieldNumber, 3);
                                ((UnknownFieldSet) value).writeTo(output);
                                ((CodedOutput) output.delegate).writeTag(fieldNumber, 4);
                            }
                        } else {
                            ByteString bytes = (ByteString) value;
                            CodedOutput coded = ((CodedOutput) output.delegate);
                            // Writes the tag directly as the field number shifted left three, with
                            // wire type 2; field 3 gives 26.
                            coded.writeRawVarint32(fieldNumber << 3 | 2);
                            coded.writeBytes(bytes);
                        }
                    } else {
                        long fixedValue = (Long) value;
                        ((CodedOutput) output.delegate).writeFixed64(fieldNumber, fixedValue);
                    }
                } else {
                    long varintValue = (Long) value;
                    ((CodedOutput) output.delegate).writeUInt64(fieldNumber, varintValue);
                }
            }
        }
    }

    public final void ensureCapacity(int minCapacity) {
        int[] tags = this.tags;
        if (minCapacity > tags.length) {
            int i = count;
            // Grows to 1.5 times count, but at least minCapacity and at least 8; for example, a
            // full set with count 8 and minCapacity 9 grows to 12.
            int newCapacity = i / 2 + i;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            if (newCapacity < 8) {
                newCapacity = 8;
            }

            this.tags = Arrays.copyOf(tags, newCapacity);
            // Both arrays grow together so that they stay parallel.
            values = Arrays.copyOf(values, newCapacity);
        }

    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && object instanceof UnknownFieldSet) {
            UnknownFieldSet obj = (UnknownFieldSet) object;
            int count = this.count;
            // Only the first count entries are compared, so spare capacity never affects equality:
            // tags in order first, then values through equals.
            if (count != obj.count) {
                return false;
            }

            int[] tags = this.tags;
            int[] otherTags = obj.tags;

            int i;
            for (i = 0; i < count; ++i) {
                if (tags[i] != otherTags[i]) {
                    return false;
                }
            }

            Object[] values = this.values;
            Object[] otherValues = obj.values;
            int count2 = this.count;

            for (i = 0; i < count2; ++i) {
                if (!values[i].equals(otherValues[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Combines count with 31-based hashes of the tags and of the values over the same first
        // count entries, so sets that are equal by equals hash alike.
        int result = this.count + 527;
        int[] tags = this.tags;
        int hash = 17;
        int hashCode = 17;

        int i;
        for (i = 0; i < this.count; ++i) {
            hash = hash * 31 + tags[i];
        }

        Object[] values = this.values;
        int count = this.count;

        for (i = 0; i < count; ++i) {
            hashCode = hashCode * 31 + values[i].hashCode();
        }

        return (result * 31 + hash) * 31 + hashCode;
    }
}
