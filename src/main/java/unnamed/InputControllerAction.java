/*
 * Wraps a Function1 so that it runs only while the IME still holds the InputController it was
 * created for. invoke always returns Unit and discards the action's result.
 */
package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function1;

public final class InputControllerAction implements Function1 {
    public final InputController expected;
    public final AccessimindIME ime;
    public final Function1 action;

    public InputControllerAction(
            InputController expected,
            AccessimindIME ime,
            Function1 action) {
        this.expected = expected;
        this.ime = ime;
        this.action = action;
    }

    @Override
    public final Object invoke(Object value) {
        InputController current = ime.inputController;
        // A null controller is reported through ArrayUtils.throwUninitialized under the name
        // inputController, and the value is never forwarded.
        if (current == null) {
            ArrayUtils.throwUninitialized("inputController");
            throw null;
        }
        // only forward while the controller this action was made for is still active
        if (expected == current) {
            action.invoke(value);
        }
        return kotlin.Unit.INSTANCE;
    }
}
