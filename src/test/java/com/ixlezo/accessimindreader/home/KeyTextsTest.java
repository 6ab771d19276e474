package com.ixlezo.accessimindreader.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.settings.AboutPreferencesHelper;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Texts that said only their own key: a granted permission's result and the terms of service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class KeyTextsTest {

    @Test
    public void grantedResultNamesThePermissionAndTermsOfServiceShowText() {
        // Permissions: a tap on the camera entry asks for it; once granted, the status names it.
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        idle();
        String camera = permissions.getString(R.string.reader_permission_camera);
        assertTrue(click(permissions.getWindow().getDecorView(), camera + ": "));
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        String status = permissions.statusText.getText().toString();
        assertTrue(status, status.contains(camera));

        // About -> Terms of service opens a dialog with the terms, not their key.
        HelpFeedSetting help = Robolectric.buildActivity(HelpFeedSetting.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) help.getFragmentManager().findFragmentById(android.R.id.content);
        int position = 0;
        while (fragment.getPreferenceScreen().getRootAdapter().getItem(position)
                != fragment.findPreference(AboutPreferencesHelper.KEY_ABOUT_TOS)) position++;
        ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, position, position);
        idle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) terms.findViewById(android.R.id.message)).getText().toString();
        assertFalse(text, text.isEmpty() || text.contains("terms_of_service_content"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix) && view.isEnabled()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
