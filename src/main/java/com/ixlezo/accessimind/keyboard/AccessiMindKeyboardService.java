/*
 * Runs an Android input method whose keyboard view reports key presses through listener callbacks;
 * this class turns those calls into edits on the focused field's InputConnection and speaks each
 * edit back. Speech goes to the running AccessiMindAccessibilityService when there is one, and
 * otherwise to a TextToSpeech engine owned by this service. A word buffer and a password-field
 * flag are reset for each new field and shape what is echoed and whether suggestions are shown.
 * Dictation and AI text correction call out to other components and write their results back into
 * the field. Volume keys can move the cursor while the keyboard is shown.
 */
package com.ixlezo.accessimind.keyboard;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.Locale;

/**
 * Accessibility-first IME service.
 */
public class AccessiMindKeyboardService extends InputMethodService implements AccessiMindKeyboardView.KeyboardActionListener {

    private static final String TAG = "AccessiMindIME";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static AccessiMindKeyboardService instance;

    /**
     * Created only in onCreateInputView, so it is null before the first input view exists; every
     * use checks for null.
     */
    private AccessiMindKeyboardView keyboardView;
    /**
     * Decides whether the voice key starts or stops dictation; the recognizer callbacks clear it
     * on a result or an error.
     */
    private boolean isDictating = false;
    private GoogleVoiceRecognizer voiceRecognizer;
    private TextToSpeech fallbackTts;
    /**
     * Holds the characters committed by this keyboard since the last separator. It feeds the
     * suggestion strip and word echo, and it is cleared on a new field, on Enter, on a suggestion
     * pick and when a selection is deleted. It reflects only what this keyboard typed, not the
     * field's real contents.
     */
    private final StringBuilder currentWordBuffer = new StringBuilder();
    /**
     * Recomputed for each field in onStartInputView; when true, spoken feedback names the kind of
     * edit but never the characters, and AI correction is refused.
     */
    private boolean isPasswordField = false;

    public static AccessiMindKeyboardService getInstance() {
        return instance;
    }

    /**
     * Lets callbacks that may arrive on other threads (AI results, preference changes) touch the
     * view and the input connection on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Becomes true only after the engine reports SUCCESS, so speakFeedback never speaks through an
     * uninitialised engine.
     */
    private boolean fallbackTtsReady = false;

    // Returns true if the EditorInfo's inputType indicates a password/sensitive field
    private boolean isPasswordInputType(int inputType) {
        // The class bits are needed because the number password variation reuses variation bits
        // that mean something else in the text class; it counts as a password only when the class
        // is number.
        int cls = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || (variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD && cls == InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        try {
            // The listener also checks the field for null, because the callback can run when the
            // field is not yet assigned or has already been cleared in onDestroy.
            fallbackTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && fallbackTts != null) {
                        fallbackTts.setLanguage(Locale.getDefault());
                        fallbackTtsReady = true;
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, "Fallback TTS init warning", t);
        }
    }

    @Override
    public View onCreateInputView() {
        keyboardView = new AccessiMindKeyboardView(this, this);
        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // A buffer left over from the previous field would corrupt suggestions and the next
        // suggestion replacement.
        currentWordBuffer.setLength(0);
        // A null EditorInfo is treated as input type 0, which none of the password variations
        // match.
        isPasswordField = isPasswordInputType(info != null ? info.inputType : 0);

        if (keyboardView != null) {
            keyboardView.refreshFromPrefs();
            // Puts a label such as Search or Done on the Enter key when the editor declares that
            // action.
            keyboardView.setEnterActionLabel(resolveEnterLabel(info));
            // If auto-cap is on and this is not a password field, start with shift enabled
            if (KeyboardPrefs.isAutoCap(this) && !isPasswordField) keyboardView.setShiftState(1);
            else keyboardView.setShiftState(0);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so callers of getInstance stop reaching a service that is being
        // destroyed.
        instance = null;
        if (voiceRecognizer != null) {
            voiceRecognizer.destroy();
            voiceRecognizer = null;
        }
        if (fallbackTts != null) {
            try {
                fallbackTts.shutdown();
            } catch (Throwable ignored) {
            }
            fallbackTts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCommitText(String text, boolean withSoftSpace) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || text == null) {
            return;
        }

        // A soft-space commit is a chosen suggestion. The partial word is deleted from before the
        // cursor and the full word is committed with a space: with buffer "hel" and suggestion
        // "hello", three characters are removed and "hello " is inserted.
        if (withSoftSpace) {
            if (currentWordBuffer.length() > 0) {
                ic.deleteSurroundingText(currentWordBuffer.length(), 0);
                currentWordBuffer.setLength(0);
            }
            ic.commitText(text + " ", 1);
            speakFeedback(text + " " + RHelper.trOrEn(this, "yazıldı", "typed"), true);
            if (keyboardView != null) keyboardView.updateSuggestions("");
        } else {
            // Plain key text is committed before any echo decision, so the password check below
            // only changes what is spoken, not what is typed.
            ic.commitText(text, 1);
            // Echo modes: 1 = characters, 2 = words, 3 = both
            int echoMode = KeyboardPrefs.getEchoMode(this);

            // Security: suppress all echo for password fields — only announce a generic event
            if (isPasswordField) {
                speakFeedback(RHelper.trOrEn(this, "parola karakteri yazıldı", "password character typed"), true);
                return;
            }

            // Space and these four punctuation marks end a word; the buffered word is taken and
            // the buffer is emptied before speaking.
            if (" ".equals(text) || ".".equals(text) || ",".equals(text) || "!".equals(text) || "?".equals(text)) {
                String finishedWord = currentWordBuffer.toString().trim();
                currentWordBuffer.setLength(0);
                if (keyboardView != null) {
                    keyboardView.updateSuggestions("");
                    // If auto-cap is enabled and user typed sentence-ending punctuation, enable shift for next word
                    if (("." .equals(text) || "!".equals(text) || "?".equals(text)) && KeyboardPrefs.isAutoCap(this)) {
                        keyboardView.setShiftState(1);
                    }
                }
                // Worked cases: in mode 2, typing c, a, t, then space speaks nothing until the
                // space, which speaks "cat". In mode 1 the letters are spoken one by one and the
                // space is spoken as "space". A period after an empty buffer speaks ".".
                boolean speakWords = (echoMode == 2) || (echoMode == 3);
                if (speakWords && !finishedWord.isEmpty()) {
                    speakFeedback(finishedWord, true);
                } else if (" ".equals(text)) {
                    speakFeedback(RHelper.trOrEn(this, "boşluk", "space"), true);
                } else {
                    speakFeedback(text, true);
                }
            } else {
                // Any other text, including multi-character strings, extends the current word and
                // updates suggestions with the whole buffer.
                currentWordBuffer.append(text);
                if (keyboardView != null) keyboardView.updateSuggestions(currentWordBuffer.toString());
                boolean speakChars = (echoMode == 1) || (echoMode == 3);
                if (speakChars) {
                    speakFeedback(text, true);
                }
            }
        }
    }

    @Override
    public void onBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // A non-empty selection is removed by committing an empty string, and the whole selection
        // is announced outside password fields.
        CharSequence selectedText = ic.getSelectedText(0);
        // When there is no selection, the single-character path below is used instead.
        if (selectedText != null && selectedText.length() > 0) {
            ic.commitText("", 1);
            currentWordBuffer.setLength(0);
            speakFeedback(isPasswordField
                    ? RHelper.trOrEn(this, "parola karakterleri silindi", "password characters deleted")
                    : selectedText + " " + RHelper.trOrEn(this, "silindi", "deleted"), true);
        } else {
            // The character is read before deletion so it can be announced. The buffer drops its
            // last character to stay in step with the one character removed before the cursor.
            CharSequence before = ic.getTextBeforeCursor(1, 0);
            ic.deleteSurroundingText(1, 0);
            if (currentWordBuffer.length() > 0) {
                currentWordBuffer.deleteCharAt(currentWordBuffer.length() - 1);
            }

            // Security: don't speak the deleted character for password fields
            if (isPasswordField) {
                speakFeedback(RHelper.trOrEn(this, "parola karakteri silindi", "password character deleted"), true);
            } else if (before != null && before.length() > 0) {
                String c = before.toString();
                String spoken = " ".equals(c) ? RHelper.trOrEn(this, "boşluk", "space") : c;
                speakFeedback(spoken + " " + RHelper.trOrEn(this, "silindi", "deleted"), true);
            } else {
                speakFeedback(RHelper.trOrEn(this, "silindi", "deleted"), true);
            }
        }

        // Runs after both paths so the strip always matches the buffer's new state, which is empty
        // after a selection delete.
        if (keyboardView != null) keyboardView.updateSuggestions(currentWordBuffer.toString());
    }

    @Override
    public void onEnter() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            currentWordBuffer.setLength(0);
            if (keyboardView != null) keyboardView.updateSuggestions("");

            // If the editor declares an action and does not set the no-enter-action flag, Enter
            // performs that action instead of inserting a newline. For example, IME_ACTION_SEARCH
            // triggers the search and speaks "Search".
            EditorInfo info = getCurrentInputEditorInfo();
            if (info != null) {
                int imeOptions = info.imeOptions;
                int action = imeOptions & EditorInfo.IME_MASK_ACTION;
                boolean noEnterAction = (imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
                if (!noEnterAction && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                    ic.performEditorAction(action);
                    speakFeedback(resolveEnterLabel(info), true);
                    return;
                }
            }

            // Without a usable action, a newline is inserted and, with auto-cap on, the next line
            // starts capitalised.
            ic.commitText("\n", 1);
            speakFeedback(RHelper.trOrEn(this, "yeni satır", "new line"), true);
            if (keyboardView != null && KeyboardPrefs.isAutoCap(this)) keyboardView.setShiftState(1);
        }
    }

    @Override
    public void onVoiceInputRequested() {
        // A second press while dictating stops listening instead of starting a new session.
        if (isDictating && voiceRecognizer != null) {
            voiceRecognizer.stopListening();
            isDictating = false;
            speakFeedback(RHelper.trOrEn(this, "Dikte durduruldu", "Dictation stopped"), true);
            return;
        }

        if (voiceRecognizer == null) {
            voiceRecognizer = new GoogleVoiceRecognizer(this);
        }

        // Set before listening starts, so a quick second press already takes the stop branch.
        isDictating = true;
        voiceRecognizer.startListening(null, new GoogleVoiceRecognizer.VoiceCallback() {
            @Override
            public void onListeningStarted() {
                isDictating = true;
            }

            @Override
            public void onPartialText(String partialText) {
            }

            @Override
            public void onResult(String finalText) {
                isDictating = false;
                // Called on both the result and the error path, so voice-interaction mode is left
                // whichever way the session ends.
                GoogleVoiceRecognizer.exitVoiceInteractionMode();

                if (finalText == null || finalText.trim().isEmpty()) {
                    return;
                }

                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    // The trimmed result is committed with a trailing space; in a password field
                    // the spoken confirmation omits the dictated words.
                    ic.commitText(finalText.trim() + " ", 1);
                    speakFeedback(isPasswordField
                            ? RHelper.trOrEn(AccessiMindKeyboardService.this, "Dikte yazıldı", "Dictated")
                            : RHelper.trOrEn(AccessiMindKeyboardService.this, "Dikte yazıldı: ", "Dictated: ") + finalText.trim(), true);
                }
            }

            @Override
            public void onError(String errMessage) {
                isDictating = false;
                GoogleVoiceRecognizer.exitVoiceInteractionMode();
                speakFeedback(errMessage != null ? errMessage : RHelper.trOrEn(AccessiMindKeyboardService.this, "Ses algılanamadı", "Speech not recognized"), true);
            }
        });
    }

    @Override
    public void onOpenSettingsRequested() {
        try {
            Intent intent = new Intent(this, AccessiMindKeyboardSettingsActivity.class);
            // The flag is required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable t) {
            Log.e(TAG, "Cannot open keyboard settings", t);
        }
    }

    @Override
    public void onAiAssistantRequested() {
        // Sends the whole field text with a correction instruction to the AI manager and replaces
        // the field with the answer. Both callbacks hop to the main thread. The replacement uses
        // the connection captured here, when the request was made.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        if (isPasswordField) {
            speakFeedback(RHelper.trOrEn(this, "Parola alanlarında yapay zeka düzeltmesi kullanılamaz.", "AI fix is not available in password fields."), true);
            return;
        }
        String allText = extractAllText(ic);
        // A blank or unreadable field stops here with speech and a toast, and no query is sent.
        if (allText == null || allText.trim().isEmpty()) {
            speakFeedback(RHelper.trOrEn(this, "Yapay zeka ile düzeltmek için önce metin alanına bir şeyler yazın.", "Please type something in the text field first to fix with AI."), true);
            android.widget.Toast.makeText(this, RHelper.trOrEn(this, "Önce metin alanına bir metin yazın.", "Please enter text in the text field first."), android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        speakFeedback(RHelper.trOrEn(this, "Metin yapay zeka ile düzeltiliyor, lütfen bekleyin...", "Fixing text with AI, please wait..."), true);
        
        com.ixlezo.accessimind.ai.AiCentralManager.getInstance(this).query(
                RHelper.trOrEn(this, 
                        "Aşağıdaki metnin yazım ve noktalama hatalarını düzelt, anlamını bozmadan doğal ve akıcı hale getir. Sadece düzeltilmiş metni döndür, başka açıklama ekleme:\n\n",
                        "Fix spelling and punctuation errors in the following text and make it natural and fluent without changing its meaning. Return only the corrected text without any extra explanation:\n\n") + allText,
                null,
                new com.ixlezo.accessimind.ai.AiCentralManager.AiQueryCallback() {
                    @Override
                    public void onSuccess(String output) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty answer leaves the field untouched and says nothing.
                                if (output == null || output.trim().isEmpty()) return;
                                replaceAllText(ic, output.trim());
                                speakFeedback(RHelper.trOrEn(AccessiMindKeyboardService.this, "Metin yapay zeka ile düzeltildi: ", "Text fixed with AI: ") + output.trim(), true);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                speakFeedback(RHelper.trOrEn(AccessiMindKeyboardService.this, "Yapay zeka hatası: ", "AI error: ") + error, true);
                                android.widget.Toast.makeText(AccessiMindKeyboardService.this, RHelper.trOrEn(AccessiMindKeyboardService.this, "AI Hatası: ", "AI Error: ") + error, android.widget.Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onSwitchLayoutRequested() {
        // Stores the next layout in the cycle first, because refreshFromPrefs reads the layout id
        // back from preferences.
        String current = KeyboardPrefs.getLayoutId(this);
        String next = KeyboardLayoutCatalog.getNextCycleLayoutId(current);
        KeyboardPrefs.setLayoutId(this, next);

        if (keyboardView != null) {
            keyboardView.refreshFromPrefs();
            KeyboardLayoutCatalog.LayoutDef layout = keyboardView.getActiveLayout();
            if (layout != null) {
                speakFeedback(RHelper.trOrEn(this, "Klavye düzeni: ", "Keyboard layout: ") + layout.getDisplayName(), true);
                android.widget.Toast.makeText(this, RHelper.trOrEn(this, "Düzen: ", "Layout: ") + layout.getDisplayName(), android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAnnounceKey(String rawSpokenText, boolean interrupt) {
        // Lets the view announce keys through the same speech route as every other feedback.
        speakFeedback(rawSpokenText, interrupt);
    }

    @Override
    public void onKeyFeedback() {
        // Plays a key click at 0.7 volume and/or an 18 ms one-shot vibration, each only when its
        // preference is on; failures are ignored so feedback never breaks typing.
        if (KeyboardPrefs.isAudioFeedback(this)) {
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.7f);
                }
            } catch (Throwable ignored) {
            }
        }

        if (KeyboardPrefs.isVibrationEnabled(this)) {
            try {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createOneShot(18, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while the keyboard is visible and the preference is on. Each volume press sends a
        // down/up arrow pair, and returning true keeps the system from changing the volume.
        if (isInputViewShown() && KeyboardPrefs.isVolumeCursorControl(this)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                // Volume keys move the cursor right (up) or left (down).
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up events are consumed as well, so the system sees neither half of the
        // volume press.
        if (isInputViewShown() && KeyboardPrefs.isVolumeCursorControl(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Maps the editor's action to a spoken and displayed label. A null EditorInfo and any action
     * not listed, such as NONE or UNSPECIFIED, give "Enter".
     */
    private String resolveEnterLabel(EditorInfo info) {
        if (info == null) {
            return "Enter";
        }

        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        switch (action) {
            case EditorInfo.IME_ACTION_SEARCH:
                return RHelper.trOrEn(this, "Ara", "Search");
            case EditorInfo.IME_ACTION_GO:
                return RHelper.trOrEn(this, "Git", "Go");
            case EditorInfo.IME_ACTION_SEND:
                return RHelper.trOrEn(this, "Gönder", "Send");
            case EditorInfo.IME_ACTION_NEXT:
                return RHelper.trOrEn(this, "İleri", "Next");
            case EditorInfo.IME_ACTION_DONE:
                return RHelper.trOrEn(this, "Bitti", "Done");
            default:
                return "Enter";
        }
    }

    /**
     * Callable from any thread; the refresh is posted to the main thread, where the view lives.
     */
    public void notifyPreferencesChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null) {
                    keyboardView.refreshFromPrefs();
                }
            }
        });
    }

    /**
     * Prefers the editor's full extracted text. Otherwise it joins up to 2000 characters before
     * and after the cursor, so longer fields are cut. Any exception yields an empty string, which
     * the caller treats as nothing to fix.
     */
    private String extractAllText(InputConnection ic) {
        try {
            android.view.inputmethod.ExtractedText extracted = ic.getExtractedText(new android.view.inputmethod.ExtractedTextRequest(), 0);
            if (extracted != null && extracted.text != null) {
                return extracted.text.toString();
            }
            // Fallback
            CharSequence before = ic.getTextBeforeCursor(2000, 0);
            CharSequence after = ic.getTextAfterCursor(2000, 0);
            StringBuilder sb = new StringBuilder();
            if (before != null) sb.append(before);
            if (after != null) sb.append(after);
            return sb.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Selecting the full extracted length and committing over it replaces everything in one batch
     * edit. The fallback deletes up to 2000 characters on each side of the cursor, the same window
     * extractAllText reads, and then inserts the new text.
     */
    public void replaceAllText(InputConnection ic, String newText) {
        try {
            android.view.inputmethod.ExtractedText extracted = ic.getExtractedText(new android.view.inputmethod.ExtractedTextRequest(), 0);
            if (extracted != null && extracted.text != null) {
                int length = extracted.text.length();
                ic.beginBatchEdit();
                ic.setSelection(0, length);
                ic.commitText(newText, 1);
                ic.endBatchEdit();
            } else {
                ic.deleteSurroundingText(2000, 2000);
                ic.commitText(newText, 1);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Error replacing text", t);
        }
    }

    /**
     * Blank text is dropped. The accessibility service is used first, being stopped before
     * speaking when stopCurrent is set; if it is absent or throws, the local engine speaks with
     * QUEUE_FLUSH or QUEUE_ADD. If neither is available, nothing is spoken.
     */
    public void speakFeedback(String text, boolean stopCurrent) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }

        try {
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null) {
                if (stopCurrent) {
                    service.stop();
                }
                service.speak(text);
                return;
            }
        } catch (Throwable ignored) {
            // Fallback to fallbackTts.
        }

        if (fallbackTts != null && fallbackTtsReady) {
            int queueMode = stopCurrent ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            try {
                fallbackTts.speak(text, queueMode, null, "kbd_utt");
            } catch (Throwable ignored) {
            }
        }
    }
}
