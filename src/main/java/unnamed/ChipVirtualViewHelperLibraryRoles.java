/*
 * The role of ChipVirtualViewHelper that belongs to the Material library copy: the virtual views of
 * a Material Chip's close icon (kind 0). It reads private members of Chip that Material 1.2.1 does
 * not expose, and nothing creates kind 0, so these branches were taken out of
 * ChipVirtualViewHelper as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.material.chip.Chip;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class ChipVirtualViewHelperLibraryRoles {
    public final int kind;
    public final View view;

    public ChipVirtualViewHelperLibraryRoles(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    public final int getVirtualViewAt(float x, float y) {
        int kind = this.kind;
        View target = this.view;
        int index = 0;
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                Rect rect = Chip.B;
                return (chip.d() && Chip.a(chip).contains(x, y)) ? 1 : 0;
        }
        return 0;
    }

    public final void getVisibleVirtualViews(ArrayList arrayList) {
        int kind = this.kind;
        View target = this.view;
        int index = 0;
        switch (kind) {
            // Id 0, the chip body, is always listed. Id 1 is listed only when the close icon is
            // visible and a click listener exists.
            case 0:
                arrayList.add(0);
                Chip chip = (Chip) target;
                Rect rect = Chip.B;
                if (chip.d() && chip.j != null && chip.j.closeIconVisible && chip.m != null) {
                    arrayList.add(1);
                    return;
                }
                return;
        }
        return;
    }

    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        int kind = this.kind;
        View target = this.view;
        boolean handled = false;
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                // 16 is AccessibilityNodeInfo.ACTION_CLICK and 32 is ACTION_LONG_CLICK.
                if (action != 16) {
                    return false;
                }
                if (virtualViewId == 0) {
                    return chip.performClick();
                }
                if (virtualViewId != 1) {
                    return false;
                }
                // The click sound plays even without a listener, but the result is true only when
                // a listener ran.
                chip.playSoundEffect(0);
                View.OnClickListener onClickListener = chip.m;
                if (onClickListener != null) {
                    onClickListener.onClick(chip);
                    handled = true;
                }
                if (chip.x) {
                    // Event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED.
                    chip.w.sendEventForVirtualView(1, 1);
                }
                return handled;
        }
        return false;
    }

    public void onPopulateNodeForHost(NodeWrapper nodeWrapper) {
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                boolean checkable = false;
                // Checkable only when chip.j exists and is checkable.
                if (!(chip.j == null || !chip.j.checkable)) {
                    checkable = true;
                }
                nodeWrapper.info.setCheckable(checkable);
                nodeWrapper.info.setClickable(chip.isClickable());
                nodeWrapper.setClassName(chip.getAccessibilityClassName());
                nodeWrapper.setText(chip.getText());
                return;
        }
        return;
    }

    public final void populateNodeForVirtualView(int virtualViewId, NodeWrapper nodeWrapper) {
        CharSequence description;
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                // Every id except the close icon gets an empty description and Chip.B bounds.
                if (virtualViewId != 1) {
                    nodeWrapper.setContentDescription("");
                    nodeWrapper.setBoundsInParent(Chip.B);
                    return;
                }
                CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
                if (closeIconContentDescription != null) {
                    description = closeIconContentDescription;
                } else {
                    CharSequence text = chip.getText();
                    Context context = chip.getContext();
                    int descriptionRes = R.string.mtrl_chip_close_icon_content_description;
                    // Empty chip text is replaced with "", and trim() removes the spacing the
                    // format leaves around it.
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    description = context.getString(descriptionRes, new Object[]{text}).trim();
                }
                nodeWrapper.setContentDescription(description);
                nodeWrapper.setBoundsInParent(Chip.b(chip));
                nodeWrapper.addAccessibilityAction(ActionConstants.ACTION_CLICK);
                nodeWrapper.info.setEnabled(chip.isEnabled());
                nodeWrapper.setClassName(Button.class.getName());
                return;
        }
        return;
    }

    public final void setVirtualViewFocused(int virtualViewId, boolean hasFocus) {
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                // Only the close icon changes chip.r. Focus on id 0 leaves it as it was.
                if (virtualViewId == 1) {
                    chip.r = hasFocus;
                }
                ChipState chipState = chip.j;
                boolean closeIconFocused = chip.r;
                // While focused, the close icon is drawn pressed and enabled. The drawable is
                // refreshed only when setCloseIconState reports a change, and nothing changes when
                // there is no close icon.
                if (chipState.closeIcon != null ? chipState.setCloseIconState(closeIconFocused ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled} : ChipState.DEFAULT_CLOSE_ICON_STATE) : false) {
                    chip.refreshDrawableState();
                    return;
                }
                return;
        }
        return;
    }
}
