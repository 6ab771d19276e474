package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

/**
 * Forwards a value only while the IME still has the same controller this action was created for.
 */
public final class InputControllerAction implements ValueHandler {
    public final InputController expected;
    public final AccessimindIME ime;
    public final ValueHandler action;

    public InputControllerAction(
            InputController expected,
            AccessimindIME ime,
            ValueHandler action) {
        this.expected = expected;
        this.ime = ime;
        this.action = action;
    }

    @Override
    public final Object handle(Object value) {
        InputController current = ime.inputController;
        // A missing controller is an error. If throwUninitialized ever returns, throw null still
        // raises NullPointerException.
        if (current == null) {
            NullSafety.throwUninitialized("inputController");
            throw null;
        }
        // only forward while the controller this action was made for is still active
        if (expected == current) {
            action.handle(value);
        }
        // UnitValue is returned whether or not the value was forwarded.
        return UnitValue.INSTANCE;
    }
}
