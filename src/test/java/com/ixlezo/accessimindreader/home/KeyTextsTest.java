package com.ixlezo.accessimindreader.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.settings.AboutPreferencesHelper;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.settings.TimerSetting;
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

/** Texts that said only their own key: a granted permission's result, the terms of service, the announcement rows. */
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

    @Test
    public void theClockAnnouncementRowsAndChoicesSayWhatTheyDo() {
        TimerSetting timer = Robolectric.buildActivity(TimerSetting.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) timer.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceGroup clock = (PreferenceGroup) fragment.findPreference("accessimind.announcement.ui.clock");
        StringBuilder texts = new StringBuilder(clock.getTitle() + "\n");
        for (int i = 0; i < clock.getPreferenceCount(); i++) {
            Preference row = clock.getPreference(i);
            texts.append(row.getTitle()).append('\n').append(row.getSummary()).append('\n');
            if (row instanceof ListPreference) {
                for (CharSequence entry : ((ListPreference) row).getEntries()) texts.append(entry).append('\n');
            }
        }
        // Each text read "Announcement " and its key's words before.
        assertFalse(texts.toString(), texts.toString().contains("Announcement "));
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
