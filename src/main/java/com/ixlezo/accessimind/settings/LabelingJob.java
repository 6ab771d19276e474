/*
 * Label task that stores the arguments of one of two import calls and makes that call when run.
 * The constructor used fixes kind, which picks the call: 0 imports a label file from a Uri through
 * the settings activity, and 1 imports JSON text through a JsonImport. Any IOException from either
 * call passes through run to its caller.
 */
package com.ixlezo.accessimind.settings;

import android.net.Uri;

import java.io.IOException;

public final class LabelingJob implements AutomaticLabelingSettingsActivity.LabelTask {
    public final Object target;
    public final Comparable value;
    public final String label;
    public final boolean overwrite;
    /**
     * Only the constructors set this, 0 for the Uri one and 1 for the JsonImport one. Any value
     * other than 0 takes the JSON branch in run.
     */
    public final int kind;

    public LabelingJob(final AutomaticLabelingSettingsActivity activity, final Uri uri, final String s, final boolean b) {
        this.kind = 0;
        this.target = activity;
        this.value = uri;
        this.label = s;
        this.overwrite = b;
    }

    /**
     * Here s goes into label and s2 into value, and run passes label and then value to
     * importJsonText, so the argument order is kept.
     */
    public LabelingJob(final AutomaticLabelingSettingsActivity.JsonImport owner, final String s, final String s2, final boolean b) {
        this.kind = 1;
        this.target = owner;
        this.label = s;
        this.value = s2;
        this.overwrite = b;
    }

    @Override
    public final String run() throws IOException {
        final int kind = this.kind;
        final boolean overwrite = this.overwrite;
        final Comparable value = this.value;
        final String label = this.label;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                return AutomaticLabelingSettingsActivity.importLabelFile((AutomaticLabelingSettingsActivity)target, (Uri)value, label, overwrite);
            }
            default: {
                return AutomaticLabelingSettingsActivity.JsonImport.importJsonText((AutomaticLabelingSettingsActivity.JsonImport)target, label, (String)value, overwrite);
            }
        }
    }
}
