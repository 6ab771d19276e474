package com.ixlezo.accessimindreader.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources the jobs read: the tabs' preference screens, the settings they open, the phonetic letter table. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class ResourcesTest {

    /** For tabs 1 to 7 (General is HomeStartTest's), one entry its screen must show. */
    private static final String[] TAB_KEYS = {
        "gesture_settings", "announce_display_orientation", "ai_chat", "ui_customization_settings",
        "advanced_setting", "plugin", "help_feed"
    };

    @Test
    public void eachTabShowsItsEntriesAndTheirScreensOpen() {
        AccessiMindHomeActivity home = Robolectric.buildActivity(AccessiMindHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> screens = new LinkedHashMap<>();
        for (int i = 0; i <= TAB_KEYS.length; i++) {
            assertTrue(TabBarHelper.getTabTitle(home, i),
                    click(home.getWindow().getDecorView(), TabBarHelper.getTabTitle(home, i)));
            shadowOf(Looper.getMainLooper()).idle();
            PreferenceFragment tab = (PreferenceFragment) home.getFragmentManager()
                    .findFragmentById(TabBarHelper.CONTAINER_ID);
            if (i > 0) {
                assertNotNull("tab " + i + " lacks " + TAB_KEYS[i - 1], tab.findPreference(TAB_KEYS[i - 1]));
            }
            intents(tab.getPreferenceScreen(), screens);
            TabBarHelper.navigateBack(home);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Every screen the entries open starts with its layouts and preference files.
        List<String> crashed = new ArrayList<>();
        for (Map.Entry<String, Intent> screen : screens.entrySet()) {
            try {
                Robolectric.buildActivity(Class.forName(screen.getKey()).asSubclass(Activity.class), screen.getValue())
                        .setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                crashed.add(screen.getKey() + ": " + t);
            }
        }
        if (!crashed.isEmpty()) {
            fail(crashed.toString());
        }
    }

    @Test
    public void characterReadingUsesThePhoneticLetterTable() {
        AccessiMindAccessibilityService service =
                Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        service.setUseTextFormatReadWord(true);
        String reading = service.getTextFormatter().formatCharacter("b");
        assertTrue(reading, reading.contains("Bravo"));
    }

    private static void intents(PreferenceGroup group, Map<String, Intent> out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            Intent intent = pref.getIntent();
            if (intent != null && intent.getComponent() != null) {
                out.put(intent.getComponent().getClassName(), intent);
            }
            if (pref instanceof PreferenceGroup) {
                intents((PreferenceGroup) pref, out);
            }
        }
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
