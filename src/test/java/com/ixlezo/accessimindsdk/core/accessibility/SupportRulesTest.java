package com.ixlezo.accessimindsdk.core.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.ixlezo.accessimindreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the support classes that the jobs rest on: pinyin lookup and the profile split. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void pinyinComesFromTheTablesOnlyAfterTheyAreLoaded() {
        assertEquals("中国", PinyinConverter.toPinyin("中 国"));
        PinyinConverter.initDictionary();
        // 中 and 国 come from two different tables; ASCII passes through, lowercased.
        assertEquals("zhongguo", PinyinConverter.toPinyin("中 国"));
        assertEquals("awen", PinyinConverter.toPinyin("A文"));
        assertEquals("", PinyinConverter.toPinyin(null));
    }

    @Test
    public void profileValuesLiveInTheCurrentProfileAndGlobalOnesStay() {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceStore.putPref(context, "use_left_right", true);
        assertTrue(PreferenceStore.getBooleanPref(context, "use_left_right", false));

        // Switching to a named profile reads that profile's file, not the default one.
        PreferenceStore.writePref(PreferenceStore.getGlobalPrefs(context),
                context.getString(R.string.profiles), "walking");
        assertFalse(PreferenceStore.getBooleanPref(context, "use_left_right", false));
        PreferenceStore.putPref(context, "use_left_right", true);
        assertTrue(PreferenceStore.getNamedPrefs(context, "walking").getBoolean("use_left_right", false));

        // Back to the default profile: the global file still has its own value.
        PreferenceStore.writePref(PreferenceStore.getGlobalPrefs(context),
                context.getString(R.string.profiles), "");
        assertTrue(PreferenceStore.getBooleanPref(context, "use_left_right", false));
    }
}
