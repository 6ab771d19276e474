package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.ixlezo.accessimind.settings.FileEdit;
import com.ixlezo.accessimind.settings.GestureSetting;
import com.ixlezo.accessimind.settings.JSONSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 42, settings and gestures: a dictionary that doesn't parse survives leaving its screen, an
 * existing script saved from the format editor stays as it was, and double swipes are offered for
 * every one-finger swipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class SettingsGesturesIssue42Test {

    @Test
    public void unparsableDictionaryIsKeptWhenTheScreenIsLeft() {
        File dict = new File(RuntimeEnvironment.getApplication().getFilesDir(), "words.json");
        LuaUtil.save(dict.getPath(), "{\"a\": \"b\",}}");
        Robolectric.buildActivity(JSONSetting.class, new Intent().setData(Uri.parse(dict.getPath())))
                .setup().pause().stop();
        assertEquals("{\"a\": \"b\",}}", LuaUtil.readAll(dict.getPath()));
    }

    @Test
    public void existingScriptSavedFromTheFormatEditorStaysAsItWas() {
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "swipe");
        LuaUtil.save(script.getPath(), "return true\n");
        FileEdit edit = Robolectric.buildActivity(FileEdit.class, new Intent()
                .putExtra("RES_ID", script.getPath()).putExtra("format", true)).setup().get();
        shadowOf(edit).clickMenuItem(0);
        assertEquals("return true\n", LuaUtil.readAll(script.getPath()));
    }

    @Test
    public void doubleSwipeIsOfferedForEveryOneFingerSwipe() {
        PreferenceStore.putResourcePref(RuntimeEnvironment.getApplication(), R.string.use_double_fling, true);
        GestureSetting screen = Robolectric.buildActivity(GestureSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceGroup group = ((PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        int doubles = 0;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            String key = group.getPreference(i).getKey();
            if (key != null && key.endsWith("_double_fling")) doubles++;
        }
        assertEquals(16, doubles);
    }
}
