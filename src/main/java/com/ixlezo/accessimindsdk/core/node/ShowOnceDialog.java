package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.Context;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class ShowOnceDialog {
    public static void showOnce(Context context, String str, String str2) {
        // The key is marked before the dialog appears, so each message shows at most once per key,
        // even if it is never acknowledged.
        if (!PreferenceStore.getBooleanPref(context, str, false)) {
            PreferenceStore.putPref(context, str, Boolean.valueOf(true));
            DialogHelper.showAlertDialog(new AlertDialog.Builder(context).setMessage(str2).setPositiveButton(android.R.string.ok, null).create());
        }
    }
}
