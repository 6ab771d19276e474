package com.ixlezo.accessimindsdk.core.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the support classes that the jobs rest on: pinyin lookup, the profile split, the
 * Turkish/English text fallback and the zip round trip of backups and plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pinyinComesFromTheTables() {
        PinyinConverter.initDictionary();
        // 中 and 国 come from two different tables; ASCII passes through, lowercased.
        assertEquals("zhongguo", PinyinConverter.toPinyin("中 国"));
        assertEquals("awen", PinyinConverter.toPinyin("A文"));
        assertEquals("", PinyinConverter.toPinyin(null));
    }

    @Test
    public void profileValuesLiveInTheCurrentProfileAndGlobalOnesStay() {
        Context context = RuntimeEnvironment.getApplication();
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

    @Test
    public void textsFallBackFromTheResourceToTheLocaleTable() {
        Context context = RuntimeEnvironment.getApplication();
        // A Turkish text whose key has a string resource gives the resource's text.
        assertEquals(context.getString(R.string.tab_title_general), RHelper.trOrEn(context, "Genel", "General"));
        // Without a resource, English outside Turkish, and the Turkish text in Turkish.
        assertEquals("Undo Last Import", RHelper.trOrEn(context, "Son İçe Aktarmayı Geri Al", "Undo Last Import"));
        assertEquals("only", RHelper.trOrEn(context, null, "only"));
        RuntimeEnvironment.setQualifiers("tr-rTR");
        assertEquals("Son İçe Aktarmayı Geri Al",
                RHelper.trOrEn(context, "Son İçe Aktarmayı Geri Al", "Undo Last Import"));
    }

    @Test
    public void aFolderZippedAndUnzippedComesBackWhole() throws Exception {
        File source = folder.newFolder("plugin");
        new File(source, "lib").mkdirs();
        LuaUtil.save(new File(source, "main.lua").getPath(), "print('hi')");
        LuaUtil.save(new File(source, "lib/util.lua").getPath(), "return 1");
        File out = folder.newFolder("out");
        assertTrue(LuaUtil.zip(source.getPath(), out.getPath(), "plugin.zip"));

        File restored = folder.newFolder("restored");
        LuaUtil.unZip(new File(out, "plugin.zip").getPath(), restored.getPath());
        assertEquals("print('hi')", LuaUtil.readAll(new File(restored, "main.lua").getPath()));
        assertEquals("return 1", LuaUtil.readAll(new File(restored, "lib/util.lua").getPath()));

        File fromText = folder.newFolder("fromText");
        LuaUtil.unZipBase64(LuaUtil.zipToBase64(source.getPath()), fromText.getPath());
        assertEquals("return 1", LuaUtil.readAll(new File(fromText, "lib/util.lua").getPath()));
    }
}
