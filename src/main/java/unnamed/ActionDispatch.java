package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Editor work for an AI panel action, run on the IME's input controller. Kind 1 inserts the text
 * of an InsertAction and reports whether the editor took it.
 */
public final class ActionDispatch implements Function1 {
    public final int kind;
    public final Object action;

    public ActionDispatch(int kind, Object action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke(Object controller) {
        return ((InputController) controller).insertText(((InsertAction) action).text);
    }
}
