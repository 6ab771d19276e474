/*
 * Maps a language code to the recognizer script that handles it, and queues recognition of a
 * bitmap or image bytes on one background thread. recognize reads the stored language preference
 * and maps it through toScript. It then either posts an error to the main thread or submits a
 * BackgroundTask to the single-thread executor, so recognitions run one at a time in submission
 * order. The cancelled flag and the executor are shared state: once stop has run, recognize
 * returns without a callback, and a rejected submission posts no error.
 */
package com.ixlezo.accessimind.ai;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BackgroundTask;
import unnamed.EventSoundPicker;
import unnamed.Preconditions3;

public final class OcrManager {
    /**
     * Codes handled by the Latin recognizer; the set also holds latin itself, so a stored script
     * name maps back to itself in toScript.
     */
    public static final HashSet latinLanguages = new HashSet(Arrays.asList("latin", "af", "az", "bs", "br", "co", "cs", "cy", "da", "de", "en", "es", "et", "fi", "fr", "fy", "ga", "gd", "hr", "ht", "hu", "id", "is", "it", "ku", "la", "lb", "lt", "lv", "mi", "ms", "mt", "nl", "no", "oc", "pl", "pt", "rm", "ro", "sk", "sl", "sq", "su", "sv", "sw", "tl", "tr", "uz", "vi"));

    /**
     * Also holds devanagari itself, for the same round trip as the Latin set.
     */
    public static final HashSet devanagariLanguages = new HashSet(Arrays.asList("devanagari", "hi", "mr", "ne", "bh", "mai", "anp", "bho", "mah", "new", "kok", "sa", "bgc"));

    public final Context context;

    /**
     * Runnables posted here run on the main thread; recognize uses it for its error reports.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread, so queued recognitions run one after another.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set by stop and never cleared here, so a stopped manager stays stopped.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();

    public OcrManager(ContextWrapper mContext) {
        // Only the application context is kept, not the wrapper passed in.
        this.context = mContext.getApplicationContext();
    }

    /** Cancels the manager: queued recognitions are dropped and no listener is called after this. */
    public void stop() {
        cancelled.set(true);
        // cancelled is set first so that, when shutdownNow makes later execute calls throw
        // RejectedExecutionException, recognize already sees the flag and stays silent.
        executor.shutdownNow();
    }

    public static String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Returns the raw device code, not the script: de gives de, which toScript later turns
        // into latin. A device language with no script, such as ar, gives latin.
        return toScript(language) == null ? "latin" : language;
    }

    public static String[][] getLanguageOptions() {
        // Two parallel rows: row 0 holds display labels, in Turkish when the device language is
        // tr, and row 1 the matching values, each of which toScript maps to itself.
        return new String[][] { Locale.getDefault().getLanguage().equals("tr") ? new String[] { "Latin alfabesi", "\u00c7ince", "Japonca", "Korece", "Devanagari" } : new String[] { "Latin script", "Chinese", "Japanese", "Korean", "Devanagari" }, new String[] { "latin", "zh", "ja", "ko", "devanagari" } };
    }

    public static String toScript(String language) {
        // Lowercases and keeps only the part before the first hyphen or underscore, so pt-BR gives
        // pt and zh_TW gives zh; null becomes the empty string, which matches nothing and yields
        // null.
        String lang = (language == null) ? "" : language.toLowerCase(Locale.ROOT).split("[-_]", 2)[0];
        if (latinLanguages.contains(lang))
            return "latin";
        if (devanagariLanguages.contains(lang))
            return "devanagari";
        // Chinese, Japanese and Korean each have their own recognizer, so the code itself is
        // returned as the script.
        if (lang.equals("zh") || lang.equals("ja") || lang.equals("ko"))
            return lang;
        return null;
    }

    public void recognize(Bitmap bitmap, byte[] image, OcrResult.OCRListener callback) {
        if (callback == null) {
            // Without a listener there is nobody to report to, so the call ends here after the
            // argument check.
            Preconditions3.checkArgument("OCR listener is required");
            return;
        }
        if (cancelled.get())
            return;
        // The key is the ocr_lang string with _5 appended; when it is unset the device default is
        // used, and the value is mapped to a script, so hi gives devanagari.
        String language = toScript(PreferenceStore.getStringPref(context, context.getString(R.string.ocr_lang) + "_5", getDefaultLanguage()));
        if (language == null) {
            String message = RHelper.trOrEn("Bu dil Google metin tanıma tarafından desteklenmiyor. Metin tanıma ayarlarından desteklenen bir dil seçin.", "This language is not supported by Google text recognition. Select a supported language in text recognition settings.");
            // Posted to the main looper, so this runnable runs on the main thread whichever thread
            // called recognize.
            mainHandler.post(new EventSoundPicker(this, callback, message, 3));
            return;
        }
        try {
            // Submission can be rejected once stop has shut the executor down.
            executor.execute(new BackgroundTask(this, bitmap, image, language, callback, 0));
        } catch (RejectedExecutionException e) {
            // A rejection caused by stop stays silent; any other rejection is reported.
            if (!cancelled.get()) {
                String message = RHelper.trOrEn("Metin tanıma tamamlanamadı.", "Text recognition could not be completed.");
                mainHandler.post(new EventSoundPicker(this, callback, message, 3));
            }
        }
    }
}
