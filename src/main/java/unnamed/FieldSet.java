/*
 * Holds protobuf-style extension fields in a SortedFieldMap and provides static helpers that size
 * and write one field value in the protocol buffer wire format. computeFieldSize and writeField
 * switch on the same FieldType ordinals, so each size case has to equal the bytes that its write
 * case emits: a varint tag followed by a fixed, varint, zigzag or length-prefixed payload.
 * makeImmutable freezes nested message values and wraps the map's overflow entries unmodifiable,
 * and equals and hashCode delegate to the map.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class FieldSet {

    /**
     * Shared instance whose constructor has already frozen it.
     */
    public static final FieldSet DEFAULT_INSTANCE = new FieldSet(0);

    /**
     * Set only at the end of makeImmutable; once true, later calls return at once.
     */
    public boolean isImmutable;
    public final SortedFieldMap fields;

    /**
     * Builds an empty map and freezes it; the second makeImmutable call returns immediately
     * because the flag is already set.
     */
    public FieldSet(int i) {
        SortedFieldMap fieldMap = new SortedFieldMap();
        this.fields = fieldMap;
        makeImmutable();
        makeImmutable();
    }

    public static int computeFieldSize(FieldType fieldType, int i, Object obj) {
        // The tag's varint length depends on the field number shifted past the three wire-type
        // bits: field 15 gives 120 and fits in 1 byte, while field 16 gives 128 and needs 2.
        int iB = CodedOutput.computeUInt32SizeNoTag(i << 3);
        if (fieldType == FieldType.GROUP) {
            SerializableMessage message = (SerializableMessage) obj;
            Charset charset = ProtoInternal.UTF_8;
            // A group is written with a start tag and an end tag of equal size, so the tag size
            // doubles; field 5 costs 1 + 1 = 2 tag bytes plus the body.
            iB = (iB << 1) + 0;
        }
        JavaType javaType = JavaType.INT;
        // The default of 4 covers the fixed 32-bit cases (float, fixed32, sfixed32), which only
        // null-check the value.
        int i2 = 4;
        switch (fieldType.ordinal()) {
            case 0:
                ((Double) obj).getClass();
                i2 = 8;
                break;
            case 1:
                ((Float) obj).getClass();
                break;
            case 2:
                // int64 and uint64 both use the unsigned 64-bit varint size, so a negative int64
                // costs the full 10 bytes.
                i2 = CodedOutput.computeUInt64SizeNoTag((Long) obj);
                break;
            case 3:
                i2 = CodedOutput.computeUInt64SizeNoTag((Long) obj);
                break;
            case 4:
                // The int32 size comes from computeInt32SizeNoTag, which is given the signed value
                // as is.
                i2 = CodedOutput.computeInt32SizeNoTag(((Integer) obj).intValue());
                break;
            case 5:
                ((Long) obj).getClass();
                i2 = 8;
                break;
            case 6:
                ((Integer) obj).getClass();
                break;
            case 7:
                ((Boolean) obj).getClass();
                i2 = 1;
                break;
            case 8:
                // A string may arrive as ByteString; then the size is a varint length plus the
                // bytes, so 3 bytes cost 1 + 3 = 4.
                if (obj instanceof ByteString) {
                    int iD = ((ByteString) obj).size();
                    i2 = CodedOutput.computeUInt32SizeNoTag(iD) + iD;
                    break;
                } else {
                    i2 = CodedOutput.computeStringSizeNoTag((String) obj);
                    break;
                }
            case 9:
                // Group bodies carry no length prefix because the end tag closes them.
                i2 = ((GeneratedMessageBase) ((SerializableMessage) obj)).getSerializedSize();
                break;
            case 10:
                GeneratedMessageBase abstractMessage = (GeneratedMessageBase) ((SerializableMessage) obj);
                int iJ = abstractMessage.getSerializedSize();
                // Nested messages are length-prefixed: a 200-byte body costs 2 + 200 = 202, since
                // 200 needs a 2-byte varint.
                i2 = CodedOutput.computeUInt32SizeNoTag(iJ) + iJ;
                break;
            case 11:
                if (obj instanceof ByteString) {
                    int iD2 = ((ByteString) obj).size();
                    i2 = CodedOutput.computeUInt32SizeNoTag(iD2) + iD2;
                    break;
                } else {
                    byte[] bArr = (byte[]) obj;
                    int length = bArr.length;
                    i2 = CodedOutput.computeUInt32SizeNoTag(length) + length;
                    break;
                }
            case 12:
                i2 = CodedOutput.computeUInt32SizeNoTag(((Integer) obj).intValue());
                break;
            case 13:
                i2 = CodedOutput.computeInt32SizeNoTag(((Integer) obj).intValue());
                break;
            case 14:
                ((Integer) obj).getClass();
                break;
            case 15:
                ((Long) obj).getClass();
                i2 = 8;
                break;
            case 16:
                int iIntValue = ((Integer) obj).intValue();
                // Zigzag maps -1 to 1, 1 to 2 and -2 to 3, so small negatives stay short; -1 costs
                // 1 byte instead of 10.
                i2 = CodedOutput.computeUInt32SizeNoTag((iIntValue >> 31) ^ (iIntValue + iIntValue));
                break;
            case 17:
                long jLongValue = ((Long) obj).longValue();
                // The same zigzag mapping for 64-bit values, shifting the sign by 63.
                i2 = CodedOutput.computeUInt64SizeNoTag((jLongValue >> 63) ^ (jLongValue + jLongValue));
                break;
            default:
                // Only reached for an ordinal outside the 18 handled types.
                ErrorThrower.throwRuntime("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        return iB + i2;
    }

    /**
     * The cases follow the same ordinals as computeFieldSize, and each must write exactly the
     * bytes counted there.
     */
    public static void writeField(CodedOutput output, FieldType fieldType, int i, Object obj) {
        if (fieldType == FieldType.GROUP) {
            SerializableMessage abstractMessageLite = (SerializableMessage) obj;
            Charset charset = ProtoInternal.UTF_8;
            // Start tag (wire type 3) and end tag (wire type 4) use the same field number and
            // surround the message body.
            output.writeTag(i, 3);
            ((GeneratedMessageBase) abstractMessageLite).writeTo(output);
            output.writeTag(i, 4);
            return;
        }
        // Every non-group type writes its tag first, with the wire type taken from the FieldType.
        output.writeTag(i, fieldType.wireType);
        JavaType javaType = JavaType.INT;
        switch (fieldType.ordinal()) {
            case 0:
                // Raw bits keep NaN payloads exactly as stored.
                output.writeFixed64NoTag(Double.doubleToRawLongBits(((Double) obj).doubleValue()));
                return;
            case 1:
                output.writeFixed32NoTag(Float.floatToRawIntBits(((Float) obj).floatValue()));
                return;
            case 2:
                output.writeUInt64NoTag(((Long) obj).longValue());
                return;
            case 3:
                output.writeUInt64NoTag(((Long) obj).longValue());
                return;
            case 4:
                output.writeInt32NoTag(((Integer) obj).intValue());
                return;
            case 5:
                output.writeFixed64NoTag(((Long) obj).longValue());
                return;
            case 6:
                output.writeFixed32NoTag(((Integer) obj).intValue());
                return;
            case 7:
                // A boolean is one byte, 1 or 0, matching the size of 1 counted above.
                output.writeRawByte(((Boolean) obj).booleanValue() ? (byte) 1 : (byte) 0);
                return;
            case 8:
                if (obj instanceof ByteString) {
                    output.writeBytesNoTag((ByteString) obj);
                    return;
                } else {
                    output.writeStringNoTag((String) obj);
                    return;
                }
            case 9:
                ((GeneratedMessageBase) ((SerializableMessage) obj)).writeTo(output);
                return;
            case 10:
                SerializableMessage abstractMessageLite2 = (SerializableMessage) obj;
                GeneratedMessageBase abstractMessage = (GeneratedMessageBase) abstractMessageLite2;
                output.writeUInt32NoTag(abstractMessage.getSerializedSize());
                abstractMessage.writeTo(output);
                return;
            case 11:
                if (obj instanceof ByteString) {
                    output.writeBytesNoTag((ByteString) obj);
                    return;
                }
                byte[] bArr = (byte[]) obj;
                int length = bArr.length;
                // A byte array gets its varint length here, followed by exactly length raw bytes.
                output.writeUInt32NoTag(length);
                output.writeRawBytes(bArr, length);
                return;
            case 12:
                output.writeUInt32NoTag(((Integer) obj).intValue());
                return;
            case 13:
                output.writeInt32NoTag(((Integer) obj).intValue());
                return;
            case 14:
                output.writeFixed32NoTag(((Integer) obj).intValue());
                return;
            case 15:
                output.writeFixed64NoTag(((Long) obj).longValue());
                return;
            case 16:
                int iIntValue = ((Integer) obj).intValue();
                output.writeUInt32NoTag((iIntValue >> 31) ^ (iIntValue + iIntValue));
                return;
            case 17:
                long jLongValue = ((Long) obj).longValue();
                output.writeUInt64NoTag((jLongValue >> 63) ^ (jLongValue + jLongValue));
                return;
            default:
                return;
        }
    }

    public static boolean isEntryInitialized(Map.Entry entry) {
        FieldDescriptor key = (FieldDescriptor) entry.getKey();
        throw null;
    }

    public static final int entryHashCode(Map.Entry entry) {
        FieldDescriptor key = (FieldDescriptor) entry.getKey();
        entry.getValue();
        throw null;
    }

    @Override
    public final FieldSet clone() {
        // With no entries in the map, the result is a fresh, still mutable FieldSet.
        FieldSet copy = new FieldSet();
        SortedFieldMap fieldMap = this.fields;
        if (fieldMap.arrayEntryCount > 0) {
            ((FieldDescriptor) fieldMap.getArrayEntryAt(0).key).getClass();
            throw null;
        }
        Iterator iterator = fieldMap.getOverflowEntries().iterator();
        if (!iterator.hasNext()) {
            return copy;
        }
        Map.Entry entry = (Map.Entry) iterator.next();
        FieldDescriptor key = (FieldDescriptor) entry.getKey();
        entry.getValue();
        key.getClass();
        throw null;
    }

    public final Iterator entryIterator() {
        SortedFieldMap fieldMap = this.fields;
        // An empty map returns the shared empty iterator instead of building an entry-set view.
        return fieldMap.isEmpty() ? Collections.emptyIterator() : ((EntrySetView) fieldMap.entrySet()).iterator();
    }

    public final void makeImmutable() {
        if (this.isImmutable) {
            return;
        }
        SortedFieldMap fieldMap = this.fields;
        int count = fieldMap.arrayEntryCount;
        int i = 0;
        // Nested message values are frozen through their schema first and then marked immutable
        // themselves.
        for (int i1 = 0; i1 < count; i1++) {
            Object value = fieldMap.getArrayEntryAt(i1).value;
            if (value instanceof GeneratedMessageBase) {
                GeneratedMessageBase message = (GeneratedMessageBase) value;
                message.getClass();
                SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
                message.makeImmutable();
            }
        }
        // The getClass loops only null-check every key before the map is frozen.
        if (!fieldMap.immutable) {
            for (; i < fieldMap.arrayEntryCount; i++) {
                ((FieldDescriptor) fieldMap.getArrayEntryAt(i).key).getClass();
            }
            Iterator iterator = fieldMap.getOverflowEntries().iterator();
            while (iterator.hasNext()) {
                ((FieldDescriptor) ((Map.Entry) iterator.next()).getKey()).getClass();
            }
        }
        if (!fieldMap.immutable) {
            // Empty overflow maps become shared empty maps and the others become unmodifiable
            // views, so no further entries can be added.
            fieldMap.overflowEntries = fieldMap.overflowEntries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(fieldMap.overflowEntries);
            fieldMap.descendingOverflowEntries = fieldMap.descendingOverflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fieldMap.descendingOverflowEntries);
            fieldMap.immutable = true;
        }
        // The flag is set last, so an exception part-way leaves it false and a later call tries
        // again.
        this.isImmutable = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FieldSet) {
            // Only the entries are compared; isImmutable is ignored, so a frozen set and a mutable
            // set with equal entries are equal, which keeps this consistent with hashCode.
            return this.fields.equals(((FieldSet) obj).fields);
        }
        return false;
    }

    /**
     * Array entries are checked before overflow entries, stopping at the first uninitialized one;
     * an empty map counts as initialized.
     */
    public final boolean isInitialized() {
        SortedFieldMap fieldMap = this.fields;
        int count = fieldMap.arrayEntryCount;
        for (int i = 0; i < count; i++) {
            if (!isEntryInitialized(fieldMap.getArrayEntryAt(i))) {
                return false;
            }
        }
        Iterator iterator = fieldMap.getOverflowEntries().iterator();
        // The loop returns true once the overflow entries are exhausted and false as soon as one
        // fails.
        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while (isEntryInitialized((Map.Entry) iterator.next()));
        return false;
    }

    public final void verifyEntry(Map.Entry entry) {
        FieldDescriptor key = (FieldDescriptor) entry.getKey();
        entry.getValue();
        key.getClass();
        throw null;
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    /**
     * Leaves the set mutable; clone builds its copy with this constructor.
     */
    public FieldSet() {
        this.fields = new SortedFieldMap();
    }
}
