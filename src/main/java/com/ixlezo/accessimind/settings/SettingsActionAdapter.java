/*
 * Binds an activity and a kind code to two callback interfaces. accept applies one of four UI
 * customization toggles chosen by kind, and run starts automatic labeling. The activity must be
 * the concrete type each method casts it to, or the cast throws ClassCastException.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;

public final class SettingsActionAdapter implements UiCustomizationSettingsActivity.Change,
        AutomaticLabelingSettingsActivity.LabelTask {
    public final int kind;
    public final Activity activity;

    public SettingsActionAdapter(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(boolean value) {
        // Kinds 0 to 2 select bold text, text spacing and borders; any other value, not only 3,
        // applies reduce motion.
        switch (kind) {
            case 0 -> UiCustomizationSettingsActivity.applyForceBoldText((UiCustomizationSettingsActivity) activity, value);
            case 1 -> UiCustomizationSettingsActivity.applyExpandedTextSpacing((UiCustomizationSettingsActivity) activity, value);
            case 2 -> UiCustomizationSettingsActivity.applyHighVisibilityBorders((UiCustomizationSettingsActivity) activity, value);
            default -> UiCustomizationSettingsActivity.applyReduceMotion((UiCustomizationSettingsActivity) activity, value);
        }
    }

    @Override
    public String run() {
        return AutomaticLabelingSettingsActivity.runLabeling((AutomaticLabelingSettingsActivity) activity);
    }
}
