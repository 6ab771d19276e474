/*
 * Deferred computation that asks AppSettingsHelper.getItemsForIndex for a field's items, passing
 * size widened by an amount taken from the message. That amount is the message's value count plus
 * an extra: for the two repeated types 1 when flag bit 32 or 64 is set, for a map 2 for enum-class
 * fields or 1 when packed. Any other message type is rejected with UnsupportedOperationException.
 */
package unnamed;

public final class InvocationTask implements Computable {

    public final FieldDescriptor descriptor;

    public final Message dispatcher;

    public final int number;

    public final int size;

    public final AppSettingsHelper field;

    public InvocationTask(
            AppSettingsHelper dispatcher, FieldDescriptor number, Message size, int field, int field2) {
        this.field = dispatcher;
        this.descriptor = number;
        this.dispatcher = size;
        this.number = field;
        this.size = field2;
    }

    @Override
    public final Object compute() {
        Message message = dispatcher;
        int delta;
        int i1;

        // E.g. a RepeatedMessage with 3 values and flag bit 32 set, with size 10, passes 10 + 3 +
        // 1 = 14.
        if (message instanceof RepeatedMessage) {
            delta = ((RepeatedMessage) message).values.size();
            RepeatedMessage repeatedFloatList = (RepeatedMessage) message;
            if ((repeatedFloatList.flags & 32) == 32
                    || (repeatedFloatList.flags & 64) == 64) {
                i1 = 1;
            } else {
                i1 = 0;
            }
        } else if (message instanceof RepeatedScalar) {
            delta = ((RepeatedScalar) message).values.size();
            RepeatedScalar repeatedDoubleList = (RepeatedScalar) message;
            if ((repeatedDoubleList.flags & 32) == 32
                    || (repeatedDoubleList.flags & 64) == 64) {
                i1 = 1;
            } else {
                i1 = 0;
            }
        } else if (message instanceof MapMessage) {
            // Map messages add no count, only the type-based extra from the field descriptor.
            delta = 0;
            if (((FieldInfo) descriptor).type == FieldType.ENUM_CLASS) {
                i1 = 2;
            } else {
                FieldInfo field = (FieldInfo) descriptor;
                if (field.packed) {
                    i1 = 1;
                } else {
                    i1 = 0;
                }
            }
        } else {
            throw new UnsupportedOperationException(
                    "Unsupported message: " + message.getClass());
        }
        return field.getItemsForIndex(descriptor, dispatcher, number, size + delta + i1);
    }
}
