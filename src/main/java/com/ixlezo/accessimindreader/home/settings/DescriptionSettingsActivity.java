/*
 * Builds the image-description settings screen. It adds the inherited OCR and image-to-text
 * preferences, fills a language list from OcrManager, gives two orientation mode lists their
 * labels, and adds four action entries: the keyword filter, the Lua script, automatic labeling and
 * the general AI profile. Keyword data is kept as a JSON array of strings under the
 * ocr_clean_keyword_data key. showKeywordDialog reads and lists it, and saveKeywords writes it
 * back within size limits. The activity owns one background thread and one main-thread Handler,
 * and both are torn down in onDestroy.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.SdkPreferenceActivity;
import unnamed.ClickDispatcher;
import unnamed.DeleteItemLongClickListener;
import unnamed.OcrSettingAction;
import unnamed.PreferenceClickHandler;

public final class DescriptionSettingsActivity
        extends SdkPreferenceActivity {

    public static final int DEFAULT_INDEX = 0;
    public static final int FLAGS = 0;
    public static final int DEFAULT_RESULT = 0;

    /**
     * One worker thread, so tasks submitted here run one at a time in submission order; it is
     * stopped in onDestroy.
     */
    public final ExecutorService backgroundExecutor =
            Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper so posted work runs on the UI thread; anything still pending is
     * cleared in onDestroy.
     */
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * Reads the stored keyword array, using "[]" when nothing is stored, and lists it with an add
     * entry first. Taps and long presses are both wired to that same keywords array.
     */
    public final void showKeywordDialog() {
        try {
            final JSONArray keywords =
                    new JSONArray(preferences.getString(getString(R.string.ocr_clean_keyword_data), "[]"));

            final ArrayList<String> items =
                    new ArrayList<>();

            // The add entry takes position 0, so keyword i appears at list position i + 1; for
            // example keywords ["a","b"] give items [add, a, b].
            items.add(getString(R.string.add));

            for (int index = 0; index < keywords.length(); index++) {
                final Object value =
                        keywords.get(index);

                // Any non-string element, such as a number, aborts the whole dialog through the
                // catch below instead of skipping that entry.
                if (!(value instanceof String)) {
                    throw new JSONException("Invalid OCR filter value");
                }

                items.add((String) value);
            }

            final AlertDialog dialog =
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.ocr_clean_keyword_title)
                            .setItems(
                                    items.toArray(new String[0]),
                                    new ClickDispatcher(this, 8, keywords)
                            )
                            .setNegativeButton(
                                    android.R.string.cancel,
                                    null
                            )
                            .create();

            dialog.show();

            // The list view is fetched after show(); the long-click listener receives the same
            // items list and keywords array as the tap handler, so both work with the same
            // positions.
            dialog.getListView().setOnItemLongClickListener(
                    new DeleteItemLongClickListener(this, items, keywords, dialog)
            );
        } catch (JSONException e) {
            // Malformed JSON or a non-string entry ends here with an error toast and no dialog.
            Toast.makeText(
                    this,
                    R.string.error,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Rejects arrays with more than 1024 entries, or whose JSON text is longer than 131072
     * characters, by returning false without writing; exactly 1024 entries is still accepted.
     * Otherwise the result is whatever applyPreferenceValue reports.
     */
    public final boolean saveKeywords(final JSONArray keywords) {
        if (keywords.length() > 1024 || keywords.toString().length() > 131072) {
            return false;
        }

        // A throwaway Preference that carries only the keyword key and is never added to the
        // screen; it exists to hand the value to applyPreferenceValue.
        final Preference pref =
                new Preference(this);

        pref.setKey(getString(R.string.ocr_clean_keyword_data));

        return applyPreferenceValue(
                pref,
                keywords.toString()
        );
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setTitle(
                R.string.title_pref_icon_image_description
        );


        loadPreferences(
                R.string.use_ocr_auto_speak,
                R.string.use_ocr,
                R.string.use_image_to_text,
                R.string.ocr_lang,
                R.string.ocr_level,
                R.string.ocr_portrait_mode,
                R.string.ocr_landscape_mode
        );


        // Looked up by the plain ocr_lang key, before that key is changed below; the cast requires
        // the entry to be a ListPreference.
        final ListPreference ocrLang =
                (ListPreference) findPreference(
                        getString(R.string.ocr_lang)
                );

        // Row 0 holds the display names and row 1 the matching stored values, in the same order.
        final String[][] languages =
                OcrManager.getLanguageOptions();


        // The key is changed before the stored value is read, so the lookup below uses the
        // suffixed key, not the plain ocr_lang key.
        ocrLang.setKey(
                getString(R.string.ocr_lang) + "_5"
        );

        ocrLang.setEntries(
                languages[0]
        );


        ocrLang.setEntryValues(
                languages[1]
        );


        final String fallbackValue =
                OcrManager.getDefaultLanguage();

        String value =
                preferences.getString(
                        ocrLang.getKey(),
                        fallbackValue
                );


        // When the mapping returns non-null it replaces the stored value; when it returns null,
        // the stored value or the default language is kept.
        final String legacyValue =
                OcrManager.toScript(
                        value
                );


        if (legacyValue != null) {
            value = legacyValue;
        }


        ocrLang.setValue(value);

        ocrLang.setTitle(
                getString(R.string.ocr_lang_title) +
                        " (" +
                        getString(R.string.offline_ocr) +
                        ")"
        );


        // getEntry() is null when the current value matches none of the entry values, and then the
        // raw value is shown instead.
        ocrLang.setSummary(
                ocrLang.getEntry() == null
                        ? ocrLang.getValue()
                        : ocrLang.getEntry()
        );


        // Labels and values are built in parallel; both arrays must stay the same length as map
        // below.
        final String[] levels =
                new String[12];

        final String[] values =
                new String[12];


        final int[] map = {
                R.string.ocr_mode_def,
                R.string.ocr_mode0,
                R.string.ocr_mode1,
                R.string.ocr_mode2,
                R.string.ocr_mode3,
                R.string.ocr_mode4,
                R.string.ocr_mode5,
                R.string.ocr_mode6,
                R.string.ocr_mode7,
                R.string.ocr_mode8,
                R.string.ocr_mode9,
                R.string.ocr_mode10
        };


        for (int index = 0;
             index < levels.length;
             index++) {

            levels[index] =
                    getString(map[index]);

            // Values run from -1 to 10: index 0 (ocr_mode_def) stores "-1", index 1 (ocr_mode0)
            // stores "0", and index 11 (ocr_mode10) stores "10".
            values[index] =
                    String.valueOf(index - 1);
        }


        final int[] prefs = {
                R.string.ocr_portrait_mode,
                R.string.ocr_landscape_mode
        };


        // The portrait and landscape lists share the same labels and values. Each summary shows
        // the label of its current value, and it is empty when that value matches no entry.
        for (int resource : prefs) {
            final ListPreference pref =
                    (ListPreference) findPreference(
                            getString(resource)
                    );


            pref.setEntries(
                    levels
            );


            pref.setEntryValues(
                    values
            );


            pref.setSummary(
                    pref.getEntry()
            );
        }


        final OcrSettingAction ocrSettingAction =
                new OcrSettingAction(
                        this,
                        0
                );


        /*
         * OCR tarama filtresi.
         */
        final Preference ocrFilter =
                new Preference(this);

        ocrFilter.setTitle(
                R.string.ocr_clean_keyword_title
        );

        // Not persistent, so the entry only opens an action and stores no value of its own.
        ocrFilter.setPersistent(false);

        ocrFilter.setOnPreferenceClickListener(
                new PreferenceClickHandler(
                        0,
                        ocrSettingAction
                )
        );


        preferenceScreen.addPreference(
                ocrFilter
        );


        /*
         * OCR Lua betiği.
         * Action 1:
         * Lua dosyası düzenleme.
         */
        final OcrSettingAction ocr =
                new OcrSettingAction(
                        this,
                        1
                );


        final Preference ocrLua =
                new Preference(this);

        ocrLua.setTitle(
                R.string.edit_ocr_lua_title
        );

        ocrLua.setPersistent(false);

        ocrLua.setOnPreferenceClickListener(
                new PreferenceClickHandler(
                        0,
                        ocr
                )
        );


        preferenceScreen.addPreference(
                ocrLua
        );


        /*
         * Otomatik etiketleme ayarlarına geçiş.
         */
        final Preference labeling =
                new Preference(this);

        labeling.setTitle(
                R.string.selector_ai_auto_labeling
        );

        // Tapping opens AutomaticLabelingSettingsActivity through the preference's intent, so no
        // click listener is set.
        labeling.setIntent(
                new Intent(
                        this,
                        AutomaticLabelingSettingsActivity.class
                )
        );


        preferenceScreen.addPreference(
                labeling
        );


        /*
         * Yapay zeka genel yapılandırması.
         */
        final Preference profile =
                new Preference(this);

        // Carries the ocr_engine key but is not persisted, so the key only names the entry and no
        // value is saved under it.
        profile.setKey(
                getString(R.string.ocr_engine)
        );

        profile.setTitle(
                R.string.ai_general_config_title
        );

        profile.setSummary(
                R.string.ocr_central_profile_summary
        );

        profile.setPersistent(false);

        profile.setIntent(
                new Intent(
                        this,
                        AiGeneralConfigActivity.class
                )
        );

        preferenceScreen.addPreference(
                profile
        );
    }


    @Override
    public final void onDestroy() {
        // Stops the worker first, interrupting a running task and dropping queued ones. It then
        // removes every pending callback and message on mainHandler (the null token matches all of
        // them), so work already queued does not run after the activity is gone.
        backgroundExecutor.shutdownNow();

        mainHandler.removeCallbacksAndMessages(
                null
        );


        super.onDestroy();
    }
}
