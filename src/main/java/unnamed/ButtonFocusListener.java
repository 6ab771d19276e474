package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Focus listener that FocusAwareDialogBuilder puts on the positive and negative buttons of its
 * dialogs (kind 0): the focused button gets the theme's highlight colour as background, and loses
 * it again with the focus.
 */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Context context;

    public ButtonFocusListener(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        TypedValue value = new TypedValue();
        if (context == null
                || !context.getTheme().resolveAttribute(android.R.attr.colorControlHighlight, value, true)) {
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(value.data);
        } else if (value.resourceId != 0) {
            view.setBackgroundColor(context.getColor(value.resourceId));
        }
    }
}
