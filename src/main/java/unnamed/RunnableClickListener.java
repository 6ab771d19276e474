/*
 * Click listener that runs the action it was built with; the kind only tells the screens that
 * use it apart (2 gesture import buttons, 4 plug-in buttons, 5 the settings top bar's back arrow).
 */
package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable action;

    public RunnableClickListener(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.run();
    }
}
