/*
 * Accumulates fields for one of two protobuf messages and builds it: kind 0 yields a ClassProto,
 * any other kind a MethodProto. The same six slots hold different fields per kind, so build, clone
 * and the merge entry points switch on kind and cast to match. mergeFrom, mergeFromStream and
 * clone fold input in through mergeFrom0 or mergeFrom1. buildPartial0 or buildPartial1 then copy
 * the slots into a new message, and build adds the isInitialized check. bitField, shared by all of
 * these, tracks which fields are set and which lists are owned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder4 extends AbstractMessageBuilder2 {
    /**
     * For kind 0 this is the attributes list; for kind 1 it is the ProtoFieldValue. A cast on it
     * is valid only for the matching kind.
     */
    public Object firstValue;
    /**
     * For kind 0, bits 1, 2 and 4 mark owned copies of firstList, secondList and firstValue, and
     * bits 8 and 16 mark listing and extras as set. For kind 1, bits 1, 2 and 4 mark value,
     * options and classProto as set, and bits 8 and 16 mark owned lists.
     */
    public int bitField;
    /**
     * Holds items for kind 0 and listA for kind 1. It may be shared with a merged message until
     * bit 1 (kind 0) or bit 8 (kind 1) is set.
     */
    public List firstList;
    /**
     * Holds nested for kind 0 and listB for kind 1. It is owned only while bit 2 (kind 0) or bit
     * 16 (kind 1) is set.
     */
    public List secondList;
    /**
     * Holds the ListMessage listing for kind 0 and the ProtoFieldOptions for kind 1.
     */
    public BaseMessage secondValue;
    /**
     * Holds the ProtoValue extras for kind 0 and the nested ClassProto for kind 1.
     */
    public BaseMessage thirdValue;
    /**
     * The value 0 selects ClassProto; every other value selects MethodProto in each switch.
     */
    public final int kind;

    /**
     * Sets only kind and leaves every slot null. Merges call isEmpty on the lists, so the slots
     * must be filled, as the factories do, before the first merge.
     */
    public MessageBuilder4(int kind) {
        this.kind = kind;
    }

    public static MessageBuilder4 newBuilderA() {
        MessageBuilder4 builder = new MessageBuilder4(0);
        // One immutable empty list fills all three list slots. Because the ownership bits start
        // clear, the first merge adopts the incoming list and never adds to this one.
        List empty = Collections.EMPTY_LIST;
        builder.firstList = empty;
        builder.secondList = empty;
        builder.firstValue = empty;
        builder.secondValue = ListMessage.DEFAULT_INSTANCE;
        builder.thirdValue = ProtoValue.DEFAULT_INSTANCE;
        return builder;
    }

    public static MessageBuilder4 newBuilderB() {
        MessageBuilder4 builder = new MessageBuilder4(1);
        builder.firstValue = ProtoFieldValue.DEFAULT_INSTANCE;
        builder.secondValue = ProtoFieldOptions.DEFAULT_INSTANCE;
        builder.thirdValue = ClassProto.DEFAULT_INSTANCE;
        builder.firstList = Collections.EMPTY_LIST;
        builder.secondList = Collections.EMPTY_LIST;
        return builder;
    }

    /**
     * Builds through the buildPartial for this kind, and throws InvalidStateException when the
     * result reports that it is not initialized.
     */
    @Override
    public final AbstractMessageCodec build() {
        switch (this.kind) {
            case 0: {
                ClassProto result = buildPartial0();
                if (result.isInitialized()) {
                    return result;
                }
                throw new InvalidStateException();
            }
            default: {
                MethodProto result = buildPartial1();
                if (result.isInitialized()) {
                    return result;
                }
                throw new InvalidStateException();
            }
        }
    }

    @Override
    public final Object clone() {
        switch (kind) {
            case 0: {
                MessageBuilder4 builder = newBuilderA();
                // buildPartial0 freezes the owned lists and clears their bits, so both this
                // builder and the clone copy a list before their next addAll.
                builder.mergeFrom0(buildPartial0());
                return builder;
            }
            default: {
                MessageBuilder4 builder = newBuilderB();
                builder.mergeFrom1(buildPartial1());
                return builder;
            }
        }
    }

    /**
     * Parses one full message of this kind and merges it. On InvalidProtocolBufferException, the
     * partly read message carried by the exception is merged before the rethrow; other failures
     * merge nothing.
     */
    @Override
    public final AbstractMessageBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite2 registry) {
        try {
            switch (kind) {
                case 0: {
                    ClassProto parsed;
                    ClassProto unfinished = null;
                    try {
                        try {
                            parsed = new ClassProto(input, registry);
                        } catch (InvalidProtocolBufferException e) {
                            unfinished = (ClassProto) e.unfinishedMessage;
                            throw e;
                        }
                    } catch (Throwable th) {
                        // Keep what was read before the failure.
                        if (unfinished != null) {
                            mergeFrom0(unfinished);
                        }
                        throw th;
                    }
                    mergeFrom0(parsed);
                    return this;
                }
                default: {
                    MethodProto parsed;
                    MethodProto unfinished = null;
                    try {
                        try {
                            parsed = new MethodProto(input, registry);
                        } catch (InvalidProtocolBufferException e) {
                            unfinished = (MethodProto) e.unfinishedMessage;
                            throw e;
                        }
                    } catch (Throwable th) {
                        // Keep what was read before the failure.
                        if (unfinished != null) {
                            mergeFrom1(unfinished);
                        }
                        throw th;
                    }
                    mergeFrom1(parsed);
                    return this;
                }
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, so checked exceptions from parsing reach
            // the caller undeclared.
            throw sneakyThrow(th);
        }
    }

    /**
     * Casts the argument to the type for this kind, so a message of the other type throws
     * ClassCastException.
     */
    @Override
    public final AbstractMessageBuilder mergeFrom(BaseMessage baseMessage) {
        switch (kind) {
            case 0:
                mergeFrom0((ClassProto) baseMessage);
                return this;
            default:
                mergeFrom1((MethodProto) baseMessage);
                return this;
        }
    }

    /**
     * Appends repeated fields, replaces or merges set singular fields, and then merges extensions
     * and appends unknown fields.
     */
    public void mergeFrom0(ClassProto classProto) {
        // This is an identity check against the shared default instance. An equal but distinct
        // empty message still runs the extension and unknown-field merges.
        if (classProto == ClassProto.DEFAULT_INSTANCE) {
            return;
        }
        if (!classProto.items.isEmpty()) {
            // When the builder list is empty, it adopts the message's list without copying and
            // clears bit 1 (-2 is ~1), marking the list as not owned.
            if (this.firstList.isEmpty()) {
                this.firstList = classProto.items;
                this.bitField &= -2;
            } else {
                // Example: items [a] are adopted, then a second merge brings [b]. Bit 1 is clear,
                // so [a] is copied into a new ArrayList, bit 1 is set and b is appended, leaving
                // the first message's list untouched.
                if ((this.bitField & 1) != 1) {
                    this.firstList = new ArrayList(this.firstList);
                    this.bitField |= 1;
                }
                this.firstList.addAll(classProto.items);
            }
        }
        if (!classProto.nested.isEmpty()) {
            if (this.secondList.isEmpty()) {
                this.secondList = classProto.nested;
                this.bitField &= -3;
            } else {
                if ((this.bitField & 2) != 2) {
                    this.secondList = new ArrayList(this.secondList);
                    this.bitField |= 2;
                }
                this.secondList.addAll(classProto.nested);
            }
        }
        if (!classProto.attributes.isEmpty()) {
            if (((List) this.firstValue).isEmpty()) {
                this.firstValue = classProto.attributes;
                this.bitField &= -5;
            } else {
                if ((this.bitField & 4) != 4) {
                    this.firstValue = new ArrayList((List) this.firstValue);
                    this.bitField |= 4;
                }
                ((List) this.firstValue).addAll(classProto.attributes);
            }
        }
        if ((classProto.bitField & 1) == 1) {
            ListMessage listMessage = classProto.listing;
            ListMessage current;
            // Replaces listing when it was never set or still holds the default. Otherwise it
            // merges the incoming listing into a ListBuilder seeded from the current one.
            if ((this.bitField & 8) != 8 || (current = (ListMessage) this.secondValue) == ListMessage.DEFAULT_INSTANCE) {
                this.secondValue = listMessage;
                this.bitField |= 8;
            } else {
                ListBuilder newBuilder = ListMessage.newBuilder(current);
                newBuilder.mergeFrom(listMessage);
                this.secondValue = newBuilder.build();
                this.bitField |= 8;
            }
        }
        if ((classProto.bitField & 2) == 2) {
            ProtoValue protoValue = classProto.extras;
            ProtoValue current;
            if ((this.bitField & 16) != 16 || (current = (ProtoValue) this.thirdValue) == ProtoValue.DEFAULT_INSTANCE) {
                this.thirdValue = protoValue;
                this.bitField |= 16;
            } else {
                ValueBuilder newBuilder2 = new ValueBuilder(2);
                newBuilder2.items = Collections.EMPTY_LIST;
                newBuilder2.mergeProtoValue(current);
                newBuilder2.mergeProtoValue(protoValue);
                this.thirdValue = newBuilder2.buildProtoValue();
                this.bitField |= 16;
            }
        }
        mergeExtensionFields(classProto);
        this.unknownFields = this.unknownFields.concat(classProto.unknownFields);
    }

    /**
     * Uses the same rules as mergeFrom0, but here bits 1, 2 and 4 mark set singular fields and
     * bits 8 and 16 mark owned lists.
     */
    public void mergeFrom1(MethodProto methodProto) {
        if (methodProto == MethodProto.DEFAULT_INSTANCE) {
            return;
        }
        if ((methodProto.bitField & 1) == 1) {
            ProtoFieldValue protoFieldValue = methodProto.value;
            ProtoFieldValue current;
            if ((this.bitField & 1) != 1 || (current = (ProtoFieldValue) this.firstValue) == ProtoFieldValue.DEFAULT_INSTANCE) {
                this.firstValue = protoFieldValue;
                this.bitField |= 1;
            } else {
                ValueBuilder newBuilder = new ValueBuilder(3);
                newBuilder.items = EmptyLists.EMPTY;
                newBuilder.mergeFieldValue(current);
                newBuilder.mergeFieldValue(protoFieldValue);
                this.firstValue = newBuilder.buildFieldValue();
                this.bitField |= 1;
            }
        }
        if ((methodProto.bitField & 2) == 2) {
            ProtoFieldOptions protoFieldOptions = methodProto.options;
            ProtoFieldOptions current;
            if ((this.bitField & 2) != 2 || (current = (ProtoFieldOptions) this.secondValue) == ProtoFieldOptions.DEFAULT_INSTANCE) {
                this.secondValue = protoFieldOptions;
                this.bitField |= 2;
            } else {
                ValueBuilder newBuilder2 = new ValueBuilder(1);
                newBuilder2.items = Collections.EMPTY_LIST;
                newBuilder2.mergeOptions(current);
                newBuilder2.mergeOptions(protoFieldOptions);
                this.secondValue = newBuilder2.buildOptions();
                this.bitField |= 2;
            }
        }
        if ((methodProto.bitField & 4) == 4) {
            ClassProto classProto = methodProto.classProto;
            ClassProto current;
            if ((this.bitField & 4) != 4 || (current = (ClassProto) this.thirdValue) == ClassProto.DEFAULT_INSTANCE) {
                this.thirdValue = classProto;
                this.bitField |= 4;
            } else {
                // A nested ClassProto that is already set is merged through a temporary kind-0
                // builder, current first and then incoming, and built without an isInitialized
                // check.
                MessageBuilder4 newBuilder3 = newBuilderA();
                newBuilder3.mergeFrom0(current);
                newBuilder3.mergeFrom0(classProto);
                this.thirdValue = newBuilder3.buildPartial0();
                this.bitField |= 4;
            }
        }
        if (!methodProto.listA.isEmpty()) {
            if (this.firstList.isEmpty()) {
                this.firstList = methodProto.listA;
                this.bitField &= -9;
            } else {
                // On the first append after adopting, the list is copied once and bit 8 is set, so
                // the merged message's listA is never modified.
                if ((this.bitField & 8) != 8) {
                    this.firstList = new ArrayList(this.firstList);
                    this.bitField |= 8;
                }
                this.firstList.addAll(methodProto.listA);
            }
        }
        if (!methodProto.listB.isEmpty()) {
            if (this.secondList.isEmpty()) {
                this.secondList = methodProto.listB;
                this.bitField &= -17;
            } else {
                if ((this.bitField & 16) != 16) {
                    this.secondList = new ArrayList(this.secondList);
                    this.bitField |= 16;
                }
                this.secondList.addAll(methodProto.listB);
            }
        }
        mergeExtensionFields(methodProto);
        this.unknownFields = this.unknownFields.concat(methodProto.unknownFields);
    }

    /**
     * Copies the kind-0 slots into a new ClassProto. Owned lists are wrapped as unmodifiable and
     * their bits cleared, so a later merge copies again instead of writing to lists the message
     * now shares.
     */
    public final ClassProto buildPartial0() {
        ClassProto classProto = new ClassProto(this);
        int fromBits = this.bitField;
        int toBits = 0;
        if ((fromBits & 1) == 1) {
            this.firstList = Collections.unmodifiableList(this.firstList);
            this.bitField &= -2;
        }
        classProto.items = this.firstList;
        if ((this.bitField & 2) == 2) {
            List list = this.secondList;
            this.secondList = Collections.unmodifiableList(list);
            this.bitField &= -3;
        }
        classProto.nested = this.secondList;
        if ((this.bitField & 4) == 4) {
            Object attributes = this.firstValue;
            this.firstValue = Collections.unmodifiableList((List) attributes);
            this.bitField &= -5;
        }
        classProto.attributes = (List) this.firstValue;
        // Example: builder bits 8 | 16 = 24 become toBits 1 | 2 = 3. listing and extras are
        // assigned even when those bits are clear.
        if ((fromBits & 8) == 8) {
            toBits |= 1;
        }
        Object listing = this.secondValue;
        classProto.listing = (ListMessage) listing;
        if ((fromBits & 16) == 16) {
            toBits |= 2;
        }
        Object extras = this.thirdValue;
        classProto.extras = (ProtoValue) extras;
        classProto.bitField = toBits;
        return classProto;
    }

    /**
     * Copies the kind-1 slots into a new MethodProto. Bits 1, 2 and 4 carry over unchanged; bits 8
     * and 16 only freeze the lists and never reach the message's bitField.
     */
    public final MethodProto buildPartial1() {
        MethodProto methodProto = new MethodProto(this);
        int fromBits = this.bitField;
        int toBits = (fromBits & 1) == 1 ? 1 : 0;
        Object value = this.firstValue;
        methodProto.value = (ProtoFieldValue) value;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }
        Object options = this.secondValue;
        methodProto.options = (ProtoFieldOptions) options;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }
        Object classValue = this.thirdValue;
        methodProto.classProto = (ClassProto) classValue;
        if ((fromBits & 8) == 8) {
            List listA = this.firstList;
            this.firstList = Collections.unmodifiableList(listA);
            this.bitField &= -9;
        }
        methodProto.listA = this.firstList;
        if ((fromBits & 16) == 16) {
            List listB = this.secondList;
            this.secondList = Collections.unmodifiableList(listB);
            this.bitField &= -17;
        }
        methodProto.listB = this.secondList;
        methodProto.bitField = toBits;
        return methodProto;
    }

    /* Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is. The return type lets
        // callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
