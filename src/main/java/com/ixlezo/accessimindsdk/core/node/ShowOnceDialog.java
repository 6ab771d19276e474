/*
 * Shows a message dialog the first time a key is seen; the flag is stored before the dialog
 * appears, so later calls with that key show nothing.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.Context;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class ShowOnceDialog {
    public static void showOnce(Context context, String key, String message) {
        if (!PreferenceStore.getBooleanPref(context, key, false)) {
            PreferenceStore.putPref(context, key, Boolean.valueOf(true));
            DialogHelper.showAlertDialog(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create());
        }
    }
}
