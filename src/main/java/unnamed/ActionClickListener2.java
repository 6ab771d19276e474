package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click listener of the AI panel's flat action buttons: runs the button's action.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener2(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
