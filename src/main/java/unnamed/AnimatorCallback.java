/*
 * Shows or tears down a popup's view when its animator starts or ends, and kind sets how target is
 * read: 0 as a HolderOwner, 1 as the PopupHolder itself, and any other value as a MessageSizeCache
 * that holds one. Kinds 0 and 1 show the view on start and reset its alpha to 1 on end. Other
 * kinds do nothing on start; on end they hide the view, dismiss it or notify its host, and cancel
 * it. Each end clears the holder's animator, so the holder must still hold the animator that
 * fired.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public final class AnimatorCallback extends AnimatorListener {
    public final int kind;
    public final Object target;

    public AnimatorCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEnd() {
        switch (this.kind) {
            case 0: {
                PopupHolder holder = ((HolderOwner) this.target).holder;
                holder.view.setAlpha(1f);
                // Detaches this callback before dropping the reference, so the animator no longer
                // reports back to it.
                holder.animator.setListener(null);
                holder.animator = null;
                return;
            }
            case 1: {
                PopupHolder holder = (PopupHolder) this.target;
                holder.view.setAlpha(1f);
                holder.animator.setListener(null);
                holder.animator = null;
                return;
            }
            default: {
                PopupHolder holder = (PopupHolder) ((MessageSizeCache) this.target).holder;
                // 8 is View.GONE, so the hidden view also gives up its layout space.
                holder.view.setVisibility(8);
                PopupWindow popupWindow = holder.popupWindow;
                // A view hosted in a popup window is dismissed with it; a view attached directly
                // to a parent View instead has that parent notified.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (holder.view.getParent() instanceof View) {
                    View parent = (View) holder.view.getParent();
                    WeakHashMap weakHashMap = AccessibilityUtils.tags;
                    ViewHelpers.notifyChanged(parent);
                }
                holder.view.cancel();
                holder.animator.setListener(null);
                holder.animator = null;
                // The holder's own parent is notified in either case, after the animator has been
                // cleared.
                ViewGroup viewGroup = holder.parent;
                WeakHashMap weakHashMap2 = AccessibilityUtils.tags;
                ViewHelpers.notifyChanged(viewGroup);
                return;
            }
        }
    }

    @Override
    public void onStart() {
        switch (this.kind) {
            case 0: {
                PopupHolder holder = ((HolderOwner) this.target).holder;
                // 0 is View.VISIBLE, set at start so the animation can be seen from its first
                // frame.
                holder.view.setVisibility(0);
                return;
            }
            case 1: {
                PopupHolder holder = (PopupHolder) this.target;
                holder.view.setVisibility(0);
                if (holder.view.getParent() instanceof View) {
                    View parent = (View) holder.view.getParent();
                    WeakHashMap weakHashMap = AccessibilityUtils.tags;
                    ViewHelpers.notifyChanged(parent);
                    return;
                }
                return;
            }
            default:
        }
    }
}
