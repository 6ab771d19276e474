package com.ixlezo.accessimindreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.settings.GeneralSetting;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher opens the home with its eight tabs, and a tab opens its list. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    private static final int[] TABS = {
        R.string.tab_title_general, R.string.tab_title_gestures, R.string.tab_title_content,
        R.string.tab_title_ai, R.string.tab_title_customization, R.string.tab_title_advanced,
        R.string.tab_title_plugins, R.string.tab_title_help
    };

    @Test
    public void launcherShowsTheEightTabsAndATabOpensItsSettings() {
        AccessiMindHomeActivity home = Robolectric.buildActivity(AccessiMindHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        List<String> texts = texts(root, new ArrayList<>());
        for (int tab : TABS) {
            assertTrue(home.getString(tab) + " in " + texts, texts.contains(home.getString(tab)));
        }

        // The General tab shows R.xml.setting's entries for the tab, each opening its screen.
        click(root, home.getString(R.string.tab_title_general));
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment tab = (PreferenceFragment) home.getFragmentManager()
                .findFragmentById(TabBarHelper.CONTAINER_ID);
        Preference general = tab.findPreference(home.getString(R.string.general_settings));
        assertEquals(GeneralSetting.class.getName(), general.getIntent().getComponent().getClassName());
        assertNull(tab.findPreference(home.getString(R.string.advanced_setting)));
    }

    @Test
    public void theSearchResultForCustomGesturesOpensTheScreenWithItsSwitch() throws Exception {
        AccessiMindHomeActivity home = Robolectric.buildActivity(AccessiMindHomeActivity.class).setup().get();
        SettingsNavigationHelper.SearchEntry result = null;
        for (SettingsNavigationHelper.SearchEntry entry : SettingsNavigationHelper.querySearchIndex(home, home.getString(R.string.use_custom_gesture_title))) {
            if ("use_custom_gesture".equals(entry.preferenceKey)) result = entry;
        }
        assertTrue(SettingsNavigationHelper.openSearchResult(home, result));   // a tap on the result
        Intent opened = shadowOf(home).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("use_custom_gesture"));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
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
