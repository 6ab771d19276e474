/*
 * A mutable holder that groups a view, tag, transition values, window id, callback and animator.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class TransitionHolder {
    public View view;
    public String tag;
    public TransitionValues transition;
    public WindowId windowId;
    public Event callback;
    public Animator animator;
}
