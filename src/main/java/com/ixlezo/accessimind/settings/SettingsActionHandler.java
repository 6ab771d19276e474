/*
 * One object that fills two callback roles on the settings screens. As a Change it sends a boolean
 * to one of four UI customization setters, chosen by the action code given at construction. As a
 * LabelTask its run reverts the last label import. The stored activity is cast to the type each
 * role needs, so it must match the role in use.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;

public final class SettingsActionHandler implements UiCustomizationSettingsActivity.Change, AutomaticLabelingSettingsActivity.LabelTask {
    public final Activity activity;
    public final int action;

    public SettingsActionHandler(final Activity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void accept(final boolean b) {
        // Action 0 sets bold text, 1 text spacing and 2 high visibility borders. Action 3, or any
        // other value, falls through to reduce motion.
        switch (this.action) {
            case 0: {
                UiCustomizationSettingsActivity.applyForceBoldText((UiCustomizationSettingsActivity)this.activity, b);
                return;
            }
            case 1: {
                UiCustomizationSettingsActivity.applyExpandedTextSpacing((UiCustomizationSettingsActivity)this.activity, b);
                return;
            }
            case 2: {
                UiCustomizationSettingsActivity.applyHighVisibilityBorders((UiCustomizationSettingsActivity)this.activity, b);
                return;
            }
            default: {
                UiCustomizationSettingsActivity.applyReduceMotion((UiCustomizationSettingsActivity)this.activity, b);
                return;
            }
        }
    }

    @Override
    public final String run() {
        return AutomaticLabelingSettingsActivity.revertLastImport((AutomaticLabelingSettingsActivity)this.activity);
    }
}
