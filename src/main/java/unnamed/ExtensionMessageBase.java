/*
 * Holds a message's extension values in one FieldSet and implements their lifecycle: freezing the
 * set taken over from a builder, checking and sizing every stored entry, parsing a single tagged
 * extension field from the wire, and reading values back. Every walk over the storage visits the
 * indexed `entries` list first and then `entrySet()`, so both parts of `FieldStorage` are always
 * covered. `mergeField` finds the extension by field number and this message's default instance,
 * chooses a direct, packed or skip path from the wire type, and writes the parsed value into
 * `fields`. `getField` and `hasField2` check the containing type before they touch storage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ExtensionMessageBase extends BaseMessage {
    /**
     * Set once in either constructor; a message built from a builder shares the builder's set
     * object, frozen.
     */
    public final FieldSet fields;

    public ExtensionMessageBase() {
        this.fields = new FieldSet();
    }

    /**
     * Freezes the builder's set before taking it over. The builder's `fieldsMutable` flag is
     * cleared so the builder records that its set is no longer mutable.
     */
    public ExtensionMessageBase(AbstractMessageBuilder2 builder) {
        FieldSet fieldSet = builder.fields;
        fieldSet.makeImmutable();
        builder.fieldsMutable = false;
        this.fields = fieldSet;
    }

    /**
     * Returns false at the first uninitialized entry, whether it is in the indexed list or in the
     * entry set; an empty storage yields true.
     */
    public final boolean isInitialized() {
        FieldSet fieldSet = this.fields;
        FieldStorage storage = fieldSet.storage;
        int i = 0;
        while (true) {
            if (i >= storage.entries.size()) {
                for (Map.Entry entry : (Iterable<Map.Entry>) storage.entrySet()) {
                    if (!FieldSet.isInitialized(entry)) {
                        return false;
                    }
                }
                return true;
            } else if (!FieldSet.isInitialized((Map.Entry) storage.entries.get(i))) {
                return false;
            } else {
                i++;
            }
        }
    }

    /**
     * Sums each entry's encoded size over both parts of the storage, so an empty set gives 0.
     */
    public final int getSerializedSize() {
        FieldSet fieldSet = this.fields;
        int size = 0;
        FieldStorage fieldStorage = fieldSet.storage;
        for (int index = 0; index < fieldStorage.entries.size(); index++) {
            Map.Entry entry = (Map.Entry) fieldStorage.entries.get(index);
            size += FieldSet.computeElementSize((FieldDescriptor) entry.getKey(), entry.getValue());
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) fieldStorage.entrySet()) {
            size += FieldSet.computeElementSize((FieldDescriptor) entry.getKey(), entry.getValue());
        }
        return size;
    }

    /**
     * The low three bits of `tag` are the wire type and the rest is the field number; tag 26 gives
     * wire type 2 and field 3. Returns the result of `skipField` for unknown input, otherwise
     * true.
     */
    public final boolean mergeField(CodedInputStream codedInputStream, CodedOutputStream codedOutputStream, ExtensionRegistryLite2 extensionRegistryLite, int tag) {
        AbstractMessageCodec defaultInstance = getDefaultInstance();
        int wireType = tag & 7;
        Extension extension = (Extension) extensionRegistryLite.extensionsByKey.get(new ExtensionKey(tag >>> 3, defaultInstance));
        boolean unknown;
        boolean packed;
        if (extension != null) {
            FieldDescriptor fieldDescriptor = extension.descriptor;
            FieldType fieldType = fieldDescriptor.type;
            // A matching wire type reads one value directly; a repeated packable field arriving as
            // wire type 2 takes the packed path instead.
            if (wireType == fieldType.wireType) {
                unknown = false;
                packed = false;
            } else if (fieldDescriptor.isRepeated && fieldType.isPackable() && wireType == 2) {
                packed = true;
                unknown = false;
            } else {
                unknown = true;
                packed = false;
            }
        } else {
            unknown = true;
            packed = false;
        }
        // Both an unregistered number and a wire-type mismatch are handed to `skipField` together
        // with the output stream.
        if (unknown) {
            return codedInputStream.skipField(tag, codedOutputStream);
        }
        AbstractMessageBuilder abstractMessageBuilder = null;
        FieldSet fieldSet = this.fields;
        if (packed) {
            // The varint is the byte length of the packed run. The pushed limit stops element
            // reads at its end, and `popLimit` restores the outer limit afterwards.
            int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
            FieldDescriptor fieldDescriptor = extension.descriptor;
            if (fieldDescriptor.type == FieldType.ENUM) {
                if (codedInputStream.bytesUntilLimit() > 0) {
                    codedInputStream.readRawVarint32();
                    throw null;
                }
            } else {
                // Each `readField` call appends one element until no bytes remain before the
                // limit.
                while (codedInputStream.bytesUntilLimit() > 0) {
                    fieldSet.addRepeatedField(fieldDescriptor, FieldSet.readField(codedInputStream, fieldDescriptor.type));
                }
            }
            codedInputStream.popLimit(pushLimit);
            return true;
        }
        FieldDescriptor fieldDescriptor = extension.descriptor;
        FieldType fieldType = fieldDescriptor.type;
        boolean repeated = fieldDescriptor.isRepeated;
        int ordinal = fieldType.javaType.ordinal();
        if (ordinal == 7) {
            codedInputStream.readRawVarint32();
            throw null;
        }
        Object value;
        // Ordinal 8 is the branch that builds a nested message; any other type not caught above is
        // read as a plain value.
        if (ordinal != 8) {
            value = FieldSet.readField(codedInputStream, fieldType);
        } else {
            // For a singular field, an already stored message becomes the starting builder, so new
            // data merges into it instead of replacing it; repeated fields always start from a
            // fresh builder.
            if (!repeated) {
                AbstractMessageCodec existing = (AbstractMessageCodec) fieldSet.storage.get(fieldDescriptor);
                if (existing != null) {
                    abstractMessageBuilder = existing.toBuilder();
                }
            }
            if (abstractMessageBuilder == null) {
                abstractMessageBuilder = extension.codec.newBuilderForType();
            }
            // A group has no length prefix and ends at its end-group tag, `number << 3 | 4`, so
            // field 5 must end with tag 44. The depth counter is checked first and raised around
            // the nested parse.
            if (fieldType == FieldType.GROUP) {
                int number = fieldDescriptor.number;
                codedInputStream.checkRecursionLimit();
                codedInputStream.recursionDepth++;
                abstractMessageBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                codedInputStream.checkLastTagWas(number << 3 | 4);
                codedInputStream.recursionDepth--;
            } else {
                // A length-delimited message is bounded by a pushed limit. `checkLastTagWas(0)`
                // confirms that the nested parse ran to that limit rather than stopping at an
                // end-group tag.
                int length = codedInputStream.readRawVarint32();
                codedInputStream.checkRecursionLimit();
                int pushLimit = codedInputStream.pushLimit(length);
                codedInputStream.recursionDepth++;
                abstractMessageBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                codedInputStream.checkLastTagWas(0);
                codedInputStream.recursionDepth--;
                codedInputStream.popLimit(pushLimit);
            }
            value = abstractMessageBuilder.build();
        }
        // Repeated values are appended, while a singular value replaces any previous one through
        // `setField`.
        if (repeated) {
            fieldSet.addRepeatedField(fieldDescriptor, extension.toFieldType(value));
            return true;
        }
        fieldSet.setField(fieldDescriptor, extension.toFieldType(value));
        return true;
    }

    public final void verifyContainingType(Extension extension) {
        // Compares by identity against this message's default instance.
        if (extension.containingType != getDefaultInstance()) {
            Preconditions3.checkArgument("This extension is for a different message type.  Please make sure that you are not suppressing any generics type warnings.");
        }
    }

    /**
     * Returns the extension's `defaultValue` when nothing is stored and converts a singular value
     * with `fromFieldType`. A repeated non-enum list is returned as stored, while an enum list is
     * converted element by element into a new `ArrayList`.
     */
    public final Object getField(Extension extension) {
        verifyContainingType(extension);
        FieldDescriptor fieldDescriptor = extension.descriptor;
        Object obj = this.fields.storage.get(fieldDescriptor);
        if (obj == null) {
            return extension.defaultValue;
        }
        if (!fieldDescriptor.isRepeated) {
            return extension.fromFieldType(obj);
        }
        if (fieldDescriptor.type.javaType != FieldType2.ENUM) {
            return obj;
        }
        ArrayList arrayList = new ArrayList();
        for (Object element : (List) obj) {
            arrayList.add(extension.fromFieldType(element));
        }
        return arrayList;
    }

    /**
     * For a singular field, presence means that a non-null value is stored.
     */
    public final boolean hasField2(Extension extension) {
        verifyContainingType(extension);
        FieldDescriptor fieldDescriptor = extension.descriptor;
        FieldSet fieldSet = this.fields;
        if (fieldDescriptor.isRepeated) {
            Preconditions3.checkArgument("hasField() can only be called on non-repeated fields.");
            return false;
        } else if (fieldSet.storage.get(fieldDescriptor) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only freezes the field set; stored entries stay in place.
     */
    public final void clear() {
        this.fields.makeImmutable();
    }
}
