/*
 * Copies arg2's slot value to a place chosen by arg1's kind and always returns arg1.
 */
package unnamed;

public final class SlotAssigner extends SlotAssignerBase {
    @Override
    public final ArgumentChecker assignSlot(ArgumentChecker arg1, ArgumentChecker arg2) {
        SlotValue value = arg2.getSlotValue();
        switch (arg1.getKind()) {
            case 0:
                // For kinds 0, 1, 3, 4, 6 and 8, the value goes into a static field of that kind's
                // checker class, so each assignment replaces the previous one for that kind and
                // setSlotValue is not called on arg1.
                KindZeroChecker.sharedValue = value;
                return arg1;
            case 1:
                KindOneChecker.sharedValue = value;
                return arg1;
            case 3:
                KindThreeChecker.sharedValue = value;
                return arg1;
            case 4:
                KindFourChecker.sharedValue = value;
                return arg1;
            case 6:
                KindSixChecker.sharedValue = value;
                return arg1;
            case 8:
                KindEightChecker.sharedValue = value;
                return arg1;
            default:
                // Every other kind, such as 2, 5 or 7, stores the value on arg1 itself.
                arg1.setSlotValue(value);
                return arg1;
        }
    }
}
