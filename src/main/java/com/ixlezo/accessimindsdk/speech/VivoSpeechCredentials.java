/*
 * Holds the two trimmed credential strings for the vivo speech provider, which read builds from
 * the profile preference store. The static helpers add the credential entry fields, or a link to
 * the VoiceHelperSetting screen, to a PreferenceFragment, and append the provider's voices to a
 * pair of label and value lists. isComplete and sameAs let callers check whether the stored values
 * are usable or have changed.
 */
package com.ixlezo.accessimindsdk.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.ixlezo.accessimind.settings.VoiceHelperSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.List;
import java.util.Map;

public final class VivoSpeechCredentials {
    public static final String APP_ID = "accessimind_speech_vivo_app_id";
    public static final String APP_KEY = "accessimind_speech_vivo_app_key";

    public final String appId;
    public final String appKey;

    private VivoSpeechCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Builds one editable text field whose dialog and summary share the category's strings, so the
     * key passed in decides which stored value it edits.
     */
    private static void addField(Context context, PreferenceCategory category, String key, int title, boolean secret) {
        EditTextPreference preference = new EditTextPreference(context);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setSummary(R.string.speech_vivo_credentials_summary);
        // Both choices are ORed with the plain text input class; secret fields get the masked
        // password variation and the others the visible password variation, so the app key is
        // hidden while typing and the app id is not.
        preference.getEditText().setInputType((secret ? 0x80 : 0x90) | 0x1);
        category.addPreference(preference);
    }

    /**
     * The category is attached to the screen before the fields are added so that it already
     * belongs to the screen's preference hierarchy when the children join it.
     */
    public static void addPreferences(PreferenceFragment fragment) {
        final Activity activity = fragment.getActivity();
        PreferenceCategory group = new PreferenceCategory(activity);
        group.setKey("accessimind_speech_vivo_credentials");
        group.setTitle(R.string.speech_vivo_credentials_title);
        group.setSummary(R.string.speech_vivo_credentials_summary);
        fragment.getPreferenceScreen().addPreference(group);
        addField(activity, group, APP_ID, R.string.speech_vivo_app_id, false);
        addField(activity, group, APP_KEY, R.string.speech_vivo_app_key, true);
    }

    /**
     * Adds a single entry that opens VoiceHelperSetting instead of showing the fields inline.
     */
    public static void addSettingsLink(PreferenceFragment fragment) {
        Preference link = new Preference(fragment.getActivity());
        link.setKey("accessimind_speech_provider_credentials_link");
        link.setTitle(R.string.speech_vivo_credentials_title);
        link.setSummary(R.string.speech_vivo_credentials_summary);
        link.setIntent(new Intent(fragment.getActivity(), VoiceHelperSetting.class));
        fragment.getPreferenceScreen().addPreference(link);
    }

    /**
     * Labels come from a resource array that must list its entries in the same order as
     * voiceValues and have at least as many of them. Values already in the list are skipped, and
     * each label and value are appended together so the two lists stay index-aligned; for example,
     * if values already holds "x2_yige", then eleven pairs are added.
     */
    public static void appendVoices(List<String> labels, List<String> values) {
        String[] voiceValues = {
                "x2_vivoHelper", "x2_yige", "x2_yige_news", "x2_yunye",
                "x2_yunye_news", "x2_M02", "x2_M05", "x2_M10",
                "x2_F163", "x2_F25", "x2_F22", "x2_F82"
        };
        String[] voiceLabels = AccessiMindSdkApplication.getInstance().getResources()
                .getStringArray(R.array.speech_vivo_voice_entries);
        for (int index = 0; index < voiceValues.length; index++) {
            if (!values.contains(voiceValues[index])) {
                labels.add(voiceLabels[index]);
                values.add(voiceValues[index]);
            }
        }
    }

    /**
     * A missing key or a non-string value becomes the empty string, so the fields are never null.
     */
    public static VivoSpeechCredentials read(Context context) {
        Map<String, ?> values = PreferenceStore.getProfilePrefs(context).getAll();
        return new VivoSpeechCredentials(value(values.get(APP_ID)), value(values.get(APP_KEY)));
    }

    private static String value(Object value) {
        return value instanceof String ? ((String) value).trim() : "";
    }

    /**
     * Because read trims both values, a value made only of spaces counts as missing.
     */
    public boolean isComplete() {
        return !appId.isEmpty() && !appKey.isEmpty();
    }

    /**
     * Returns false for null; otherwise both fields are compared exactly, and case matters.
     */
    public boolean sameAs(VivoSpeechCredentials other) {
        return other != null && appId.equals(other.appId) && appKey.equals(other.appKey);
    }
}
