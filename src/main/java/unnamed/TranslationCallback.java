/*
 * One callback class fills three listener roles through shared slots: a preference-change handler
 * for a settings page, and a translation success and failure chain. On success it starts
 * translating the input, routing results to a dispatcher and failures to a new instance of this
 * class. A runtime exception or a later failure closes the translator and falls back to the helper
 * translation with the same input, text, language and listener.
 */
package unnamed;

import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.google.mlkit.nl.translate.internal.TranslatorImpl;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimind.util.TranslationHelper;
import com.ixlezo.accessimindreader.home.settings.ReaderMenuSettingsActivity;

public final class TranslationCallback implements TaskListener, SuccessListener, PreferenceChangeListener2 {
    /**
     * Only onFailure reads type, and both of its branches do the same work; onPreferenceChange and
     * onSuccess ignore it.
     */
    public final int type;
    public final Object translator;
    public final Object validator;
    public final Object listener;
    public final Comparable text;
    public final Comparable language;

    /**
     * Reads translator as the settings page, validator as an optional prior listener, text as a
     * checkbox, and listener and language as categories. A null or accepting validator lets the
     * change through, and the page refresh is posted to the list view so it runs after this
     * callback returns.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ReaderMenuSettingsActivity.Page page = (ReaderMenuSettingsActivity.Page) translator;
        Preference.OnPreferenceChangeListener validator = (Preference.OnPreferenceChangeListener) this.validator;
        CheckBoxPreference checkBox = (CheckBoxPreference) text;
        PreferenceCategory targetCategory = (PreferenceCategory) language;
        PreferenceCategory sourceCategory = (PreferenceCategory) listener;
        if (validator == null || validator.onPreferenceChange(preference, newValue)) {
            View view = page.getListView();
            // Without a list view nothing is posted, but the change is still accepted.
            if (view != null) {
                view.post(new TaskRunnable2(page, checkBox, targetCategory, sourceCategory, 8));
            }
            return true;
        }
        return false;
    }


    /**
     * The listener is the third argument here but the fifth in the general constructor.
     */
    public TranslationCallback(TranslatorImpl translator, String input, GoogleTrans.OnTranslateListener listener, String text, String language) {
        type = 0;
        this.translator = translator;
        validator = input;
        this.listener = listener;
        this.text = text;
        this.language = language;
    }

    @Override
    public void onSuccess(Object result) {
        TranslatorImpl translator = (TranslatorImpl) this.translator;
        String input = (String) this.validator;
        GoogleTrans.OnTranslateListener translationListener = (GoogleTrans.OnTranslateListener) this.listener;
        String text = (String) this.text;
        String language = (String) this.language;
        Void unused = (Void) result;
        try {
            TaskSource task = translator.translate(input);
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(translator, 3, translationListener);
            task.addOnSuccessListener(TaskExecutors.DEFAULT, callbackDispatcher);
            // The failure listener is a type 2 instance, so its onFailure takes the default branch
            // with the same input, text and language.
            task.addOnFailureListener(new TranslationCallback(translator, input, text, language, translationListener, 2));
        } catch (RuntimeException e) {
            // A runtime exception while starting the translation is handled like a failed
            // translation: close, then fall back.
            translator.close();
            TranslationHelper.translate(input, text, language, translationListener);
        }
    }

    public TranslationCallback(Object translator, Object validator, Comparable text, Comparable language, Object listener, int type) {
        this.type = type;
        this.translator = translator;
        this.validator = validator;
        this.text = text;
        this.language = language;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception error) {
        switch (type) {
            case 0: {
                TranslatorImpl translator = (TranslatorImpl) this.translator;
                String input = (String) this.validator;
                String text = (String) this.text;
                String language = (String) this.language;
                GoogleTrans.OnTranslateListener translationListener = (GoogleTrans.OnTranslateListener) this.listener;
                translator.close();
                TranslationHelper.translate(input, text, language, translationListener);
                break;
            }
            default: {
                TranslatorImpl translator = (TranslatorImpl) this.translator;
                String input = (String) this.validator;
                String text = (String) this.text;
                String language = (String) this.language;
                translator.close();
                TranslationHelper.translate(input, text, language, (GoogleTrans.OnTranslateListener) this.listener);
                break;
            }
        }
    }
}
