package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.settings.GestureManager;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.settings.SearchActivity;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindreader.home.AccessiMindHomeActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CameraModes;

/** Screens whose clicks and insets now go through the listeners brought into the build. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class BroughtInHelpersTest {

    /** In a tab, the toolbar's back button returns to the menu; the search button opens search. */
    @Test
    public void settingsHomeToolbarGoesBackAndSearchButtonOpensSearch() {
        AccessiMindHomeActivity home = Robolectric.buildActivity(AccessiMindHomeActivity.class).setup().get();
        idle();
        assertTrue(click(home.getWindow().getDecorView(), TabBarHelper.getTabTitle(home, 1)));
        idle();
        assertTrue(click(home.getWindow().getDecorView(), RHelper.getString(home, "nav_back_up_cd")));
        idle();
        assertFalse("still in a tab", TabBarHelper.navigateBack(home));
        String hint = RHelper.getString(home, "search_settings_hint").replaceAll("^[^\\p{L}\\p{N}]+", "");
        assertTrue(click(home.getWindow().getDecorView(), hint));
        assertEquals(SearchActivity.class.getName(), next());
    }

    /** A help entry shows its topic; the topic's button opens the script editor or the gestures. */
    @Test
    public void helpEntryShowsItsTopicAndItsButtonOpensTheScreen() {
        HelpFeedSetting help = Robolectric.buildActivity(HelpFeedSetting.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) help.getFragmentManager().findFragmentById(android.R.id.content);
        String[][] topics = {{"accessimind.help.scripts", LuaEditActivity.class.getName()},
            {"accessimind.help.gestures", GestureManager.class.getName()}};
        for (String[] topic : topics) {
            PreferenceScreen screen = fragment.getPreferenceScreen();
            int position = 0;
            while (screen.getRootAdapter().getItem(position) != fragment.findPreference(topic[0])) position++;
            ListView list = fragment.getView().findViewById(android.R.id.list);
            list.performItemClick(null, position, position);
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick());
            idle();
            assertEquals(topic[1], next());
        }
    }

    /** The camera screen's root is padded clear of the system bars. */
    @Test
    public void cameraScreenPadsItsRootClearOfTheSystemBars() {
        Robolectric.buildService(AccessiMindAccessibilityService.class).create().get().onServiceConnected();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        View root = ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build());
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(root.getPaddingLeft(), root.getPaddingTop(),
                root.getPaddingRight(), root.getPaddingBottom()));
    }

    /** The camera's guide mode is listed by the guide title, and a "Save" title names no camera mode. */
    @Test
    public void cameraGuideModeIsTitledGuideAndSaveNamesNoMode() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.camera_guide), app.getString(CameraModes.findMode(0).titleRes));
        assertEquals(-1, CameraModes.modeForTitle(app, app.getString(R.string.save)));
        assertEquals(0, CameraModes.modeForTitle(app, app.getString(R.string.camera_guide)));
    }

    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription() == null ? "" : view.getContentDescription())
                && view.isClickable()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
