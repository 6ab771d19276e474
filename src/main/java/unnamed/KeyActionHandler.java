/*
 * Routes the IME's callbacks through one Function1 object. The integer kind, fixed at
 * construction, picks the branch of invoke that runs, and each branch casts the argument to its
 * own type and acts on the shared AccessimindIME. Kind 1 handles key presses: it gives haptic and
 * sound feedback, types into the AI panel's prompt while that panel is visible, and otherwise
 * switches layouts, drives voice input, opens AI and translation features or commits text. Editing
 * keys call speakFocusedText with an edit command plus a follow-up handler of another kind, which
 * updates the typed-word buffer, announcements, auto-capitalisation and suggestions.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.UserDictionary;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

// Callback shared by the IME; the kind chosen at construction selects what it does.
public final class KeyActionHandler implements Function1 {
    /**
     * Selects the branch of invoke. Values 0 to 18 have their own cases, and every other value
     * falls to the default, which treats the argument as a string resource id.
     */
    public final int kind;
    /**
     * The IME whose fields and methods every branch reads and writes. Handlers created inside
     * invoke pass this same instance on to the next handler.
     */
    public final AccessimindIME ime;

    /**
     * Neither argument is checked, so a null ime surfaces only when a branch dereferences it.
     */
    public KeyActionHandler(AccessimindIME ime, int kind) {
        this.kind = kind;
        this.ime = ime;
    }

    /**
     * Casts arg to the type its kind expects, so a mismatched argument throws ClassCastException.
     * Every branch returns kotlin.Unit except kind 12, which returns a Boolean, kind 14, which
     * returns a TranslationTextCapture, and kind 16, which returns a TextSnapshot.
     */
    @Override
    public final Object invoke(Object arg) {
        int k = this.kind;
        AccessimindIME ime = this.ime;
        Object result = null;
        switch (k) {
            case 0: {
                ListeningState ms = (ListeningState) arg;
                int mode = AccessimindIME.MODE_NONE;
                // getClass() dereferences the argument, so a null state throws
                // NullPointerException here. Later branches use the same idiom for their non-null
                // arguments.
                ms.getClass();
                // Voice counts as active in every listening state except IDLE and ERROR.
                ime.voiceActive = ms != ListeningState.IDLE && ms != ListeningState.ERROR;
                SpeechAnnouncer announcer = ime.getAnnouncer();
                // The assignment copies the flag to the announcer and tests it in one step. Only
                // when voice becomes active is the stable row dropped and the announcer refreshed;
                // going inactive just stores false.
                if (announcer.voiceActive = ime.voiceActive) {
                    announcer.stableRow = null;
                    announcer.refresh();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                String key = (String) arg;
                int mode = AccessimindIME.MODE_NONE;
                key.getClass();
                // While speech input runs, any non-voice key only stops it, with no feedback and
                // no typing. The three voice keys pass through, so a push-to-talk release can
                // still be handled.
                if (ime.isSpeechActive() && !key.equals("VOICE") && !key.equals("VOICE_PTT_START") && !key.equals("VOICE_PTT_STOP")) {
                    ime.stopVoiceInput(true);
                } else {
                    KeyboardPrefs prefs1 = ime.preferences;
                    if (prefs1 == null) {
                        // If throwUninitialized returns, throw null still raises
                        // NullPointerException, so the code never continues without preferences.
                        // The same pattern guards each late-set field below.
                        ArrayUtils.throwUninitialized("preferences");
                        throw null;
                    }
                    if (prefs1.isVibrationEnabled()) {
                        DeviceFeedbackHandler vibHelper = ime.vibrationHelper;
                        if (vibHelper == null) {
                            ArrayUtils.throwUninitialized("vibrationHelper");
                            throw null;
                        }
                        KeyboardPrefs prefs2 = ime.preferences;
                        if (prefs2 == null) {
                            ArrayUtils.throwUninitialized("preferences");
                            throw null;
                        }
                        vibHelper.vibrateFor(prefs2.getHapticIntensity());
                    }
                    KeyboardPrefs prefs3 = ime.preferences;
                    if (prefs3 == null) {
                        ArrayUtils.throwUninitialized("preferences");
                        throw null;
                    }
                    SharedPreferences p = prefs3.prefs;
                    // The keyboard-specific key wins, and the older general key only serves as its
                    // default; true applies when neither is stored. Voice keys never play a sound.
                    if (p.getBoolean("pref_keyboard_audio_feedback", p.getBoolean("pref_audio_feedback", true)) && !key.equals("VOICE") && !key.equals("VOICE_PTT_START") && !key.equals("VOICE_PTT_STOP")) {
                        KeyboardComponent snd = ime.soundHelper;
                        if (snd == null) {
                            ArrayUtils.throwUninitialized("soundHelper");
                            throw null;
                        }
                        KeyboardPrefs prefs4 = ime.preferences;
                        if (prefs4 == null) {
                            ArrayUtils.throwUninitialized("preferences");
                            throw null;
                        }
                        SharedPreferences p2 = prefs4.prefs;
                        // Volume uses the same two-key fallback and ends at 70 when neither key is
                        // stored.
                        int vol = p2.getInt("pref_keyboard_audio_volume", p2.getInt("pref_audio_volume", 70));
                        // Effect id is 8 for ENTER, 6 for SPACE, 7 for DELETE or BACKSPACE, and 5
                        // for every other key.
                        int snd1 = 5;
                        switch (key) {
                            case "ENTER":
                                snd1 = 8;
                                break;
                            case "SPACE":
                                snd1 = 6;
                                break;
                            case "DELETE":
                            case "BACKSPACE":
                                snd1 = 7;
                                break;
                        }
                        // The stored percentage is clamped against 100 and divided by 100 to give
                        // playSoundEffect a fraction, so an in-range 70 yields 0.7f.
                        float volf = IndexUtils.clamp(vol, 100) / 100.0f;
                        ((AudioManager) snd.audioService).playSoundEffect(snd1, volf);
                    }
                    View aiPanel = ime.aiPanel;
                    // Panel, translate and voice keys are excluded so they keep their normal
                    // handling even while the panel is open.
                    if (aiPanel != null && aiPanel.getVisibility() == View.VISIBLE && !key.equals("ACTION_AI_PANEL") && !key.equals("ACTION_TRANSLATE") && !key.equals("VOICE") && !key.equals("VOICE_PTT_START") && !key.equals("VOICE_PTT_STOP")) {
                        // While the AI panel is open, keys edit its prompt field.
                        AiPanelView root = ime.aiPanel;
                        if (root != null) {
                            EditText input = root.promptInput;
                            // Each hash case re-checks the key with equals. A key that only shares
                            // a hash breaks out and reaches the single-character test below.
                            switch (key.hashCode()) {
                                case -154864545:
                                    if (key.equals("BACKSPACE")) {
                                        Editable edits = input.getText();
                                        // Removes the last character and announces it after the
                                        // delete label. For example, the prompt "cat" becomes "ca"
                                        // and the label is spoken followed by ": t". An empty
                                        // prompt does nothing.
                                        if (edits != null && edits.length() > 0) {
                                            if (edits.length() == 0) {
                                                throw new NoSuchElementException("Char sequence is empty.");
                                            }
                                            char last = edits.charAt(edits.length() - 1);
                                            String topData = String.valueOf(last);
                                            edits.delete(edits.length() - 1, edits.length());
                                            String soundId = root.getContext().getString(R.string.key_delete);
                                            root.announce(soundId + ": " + topData);
                                        }
                                        result = kotlin.Unit.INSTANCE;
                                        return result;
                                    }
                                    break;
                                case 66129592:
                                    if (key.equals("ENTER")) {
                                        String prompt = input.getText().toString();
                                        // Blank prompts are ignored. Otherwise the text goes to
                                        // the panel's callback as an AiAction with a null mode,
                                        // which kind 3 treats as a query rather than a
                                        // translation, and the field is cleared.
                                        if (!StringsKt.isBlank(prompt)) {
                                            root.actionCallbacks.invoke(new AiAction(prompt, null));
                                            input.getText().clear();
                                        }
                                        result = kotlin.Unit.INSTANCE;
                                        return result;
                                    }
                                    break;
                                case 79100134:
                                    if (key.equals("SPACE")) {
                                        input.append(" ");
                                        String s = root.getContext().getString(R.string.key_space);
                                        root.announce(s);
                                        result = kotlin.Unit.INSTANCE;
                                        return result;
                                    }
                                    break;
                            }
                            // Other named keys such as SHIFT or EMOJI are dropped here; only
                            // single characters are typed into the prompt and spoken.
                            if (key.length() == 1) {
                                input.append(key);
                                root.announce(key);
                            }
                        }
                    } else {
                        // Auto-capitalisation suppression lasts only until a key other than SHIFT,
                        // SYMBOLS or ABC is pressed, so shift survives a layout switch. SHIFT sets
                        // the flag again below.
                        if (!key.equals("SHIFT") && !key.equals("SYMBOLS") && !key.equals("ABC")) {
                            ime.skipAutoCap = false;
                        }
                        if (!key.equals("BACKSPACE") && !key.equals("DELETE")) {
                            if (key.equals("ENTER")) {
                                // After the Enter edit, kind 5 reapplies auto-capitalisation.
                                ime.speakFocusedText(new ImeAction(9), new KeyActionHandler(ime, 5));
                            } else if (key.equals("SPACE")) {
                                // Kind 6 follows the space edit. When it receives true it also
                                // feeds a space to handleTypedText; in either case it then clears
                                // suggestions and reruns auto-capitalisation.
                                ime.speakFocusedText(new ImeAction(10), new KeyActionHandler(ime, 6));
                            } else if (key.equals("SHIFT")) {
                                ime.skipAutoCap = true;
                            } else if (key.equals("SYMBOLS")) {
                                // Each layout switch sets the mode flags, then requests layout,
                                // rebuilds the keys and invalidates, so the key set and drawing
                                // follow the new mode. SYMBOLS leaves emojiMode unchanged, ABC
                                // clears both flags, and EMOJI clears symbolsMode.
                                KeyboardView view = ime.keyboardView;
                                if (view != null) {
                                    view.symbolsMode = true;
                                    view.requestLayout();
                                    view.rebuildKeys();
                                    view.invalidate();
                                }
                            } else if (key.equals("ABC")) {
                                KeyboardView view1 = ime.keyboardView;
                                if (view1 != null) {
                                    view1.symbolsMode = false;
                                    view1.emojiMode = false;
                                    view1.requestLayout();
                                    view1.rebuildKeys();
                                    view1.invalidate();
                                }
                            } else if (key.equals("EMOJI")) {
                                KeyboardView view2 = ime.keyboardView;
                                if (view2 != null) {
                                    view2.emojiMode = true;
                                    view2.symbolsMode = false;
                                    view2.requestLayout();
                                    view2.rebuildKeys();
                                    view2.invalidate();
                                }
                            } else if (key.equals("VOICE")) {
                                // A tap toggles voice and clears aiPending, so a later
                                // push-to-talk release does not stop this session.
                                ime.aiPending = false;
                                ime.toggleVoiceInput();
                            } else if (key.equals("VOICE_PTT_START")) {
                                // Push-to-talk starts only when voice is idle and marks the
                                // session with aiPending. PTT_STOP stops voice only when that mark
                                // is set: press starts and release stops, but a release after a
                                // VOICE tap does nothing.
                                if (!ime.isSpeechActive()) {
                                    ime.aiPending = true;
                                    ime.toggleVoiceInput();
                                }
                            } else if (key.equals("VOICE_PTT_STOP")) {
                                if (ime.isSpeechActive() && ime.aiPending) {
                                    ime.aiPending = false;
                                    ime.stopVoiceInput(true);
                                }
                            } else if (key.equals("ACTION_AI_FIX")) {
                                // Runs the grammar check with no snapshot and false. Kind 17 calls
                                // the same method with a snapshot and true.
                                ime.runGrammarCheck(null, false);
                            } else if (key.equals("ACTION_AI_PANEL")) {
                                View panel = ime.aiPanel;
                                if (panel != null) {
                                    // This toggles the panel between visible and gone.
                                    int targetVis = panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                                    panel = ime.aiPanel;
                                    if (panel != null) {
                                        panel.setVisibility(targetVis);
                                    }
                                    // Opening only announces that the chat started. Closing resets
                                    // AI state and clears panelWasVisible before the closed
                                    // message is shown.
                                    if (targetVis == View.VISIBLE) {
                                        AiPanelView pSet = ime.aiPanel;
                                        if (pSet != null) {
                                            String no = ime.getString(R.string.ai_chat_started);
                                            pSet.announce(no);
                                        }
                                    } else {
                                        ime.resetAiState();
                                        ime.panelWasVisible = false;
                                        KeyboardView vSet = ime.keyboardView;
                                        if (vSet != null) {
                                            TextFieldHelper.showMessage(ime, R.string.keyboard_ai_closed, vSet);
                                        }
                                    }
                                }
                            } else if (key.equals("ACTION_TRANSLATE")) {
                                View panel = ime.aiPanel;
                                boolean isOpen = panel != null && panel.getVisibility() == View.VISIBLE;
                                // With a session and a closed panel, translation runs as an AI
                                // action: kind 14 captures the text and a snapshot from the
                                // connection, and kind 15 shows the result with isOpen false.
                                if (ime.getSession() != null && !isOpen) {
                                    ime.runAiAction(AiTarget.TRANSLATION, new KeyActionHandler(ime, 14), new KeyActionHandler(ime, 15));
                                } else {
                                    TranslationTextCapture ctx;
                                    // With the panel open, the prompt text is translated instead
                                    // of the field. A null prompt becomes an empty string, with
                                    // zero surrounding lengths and no snapshot.
                                    if (isOpen) {
                                        AiPanelView hSet = ime.aiPanel;
                                        String t = hSet != null ? hSet.getPromptText() : null;
                                        if (t == null) {
                                            t = "";
                                        }
                                        ctx = new TranslationTextCapture(t, 0, 0, false, null);
                                        ime.showTranslation(ctx, isOpen);
                                    } else {
                                        // Otherwise the field text is read directly. A missing
                                        // connection is logged, toasted and shown on the keyboard,
                                        // and nothing is translated.
                                        InputConnection ic = ime.currentConnection();
                                        if (ic == null) {
                                            Log.e("AccessimindIME", "handleTranslateAction: InputConnection is NULL \u2014 cannot read text");
                                            String no = ime.getString(R.string.keyboard_input_unavailable);
                                            Toast.makeText(ime, no, Toast.LENGTH_SHORT).show();
                                            KeyboardView fieldUs = ime.keyboardView;
                                            if (fieldUs != null) {
                                                TextFieldHelper.showMessage(ime, R.string.keyboard_input_unavailable, fieldUs);
                                            }
                                        } else {
                                            ctx = AccessimindIME.captureTranslationText(ic);
                                            ime.showTranslation(ctx, isOpen);
                                        }
                                    }
                                }
                            } else if (key.equals("ACTION_DELETE_WORD")) {
                                // Word deletion and whole-field deletion use kinds 7 and 8 to
                                // clear the word buffer and announce the removed text.
                                ime.speakFocusedText(new ImeAction(11), new KeyActionHandler(ime, 7));
                            } else if (key.equals("ACTION_DELETE_ALL")) {
                                ime.speakFocusedText(new ImeAction(12), new KeyActionHandler(ime, 8));
                            } else if (key.equals("ACTION_SELECT_ALL")) {
                                // Selection, clipboard and cursor commands all share the same
                                // ImeAction(14) follow-up.
                                ime.speakFocusedText(new ImeAction(3), new ImeAction(14));
                            } else if (key.equals("ACTION_CUT")) {
                                ime.speakFocusedText(new ImeAction(4), new ImeAction(14));
                            } else if (key.equals("ACTION_COPY")) {
                                ime.speakFocusedText(new ImeAction(5), new ImeAction(14));
                            } else if (key.equals("ACTION_PASTE")) {
                                ime.speakFocusedText(new ImeAction(6), new ImeAction(14));
                            } else if (key.equals("ACTION_MOVE_START")) {
                                ime.speakFocusedText(new ImeAction(7), new ImeAction(14));
                            } else if (key.equals("ACTION_MOVE_END")) {
                                ime.speakFocusedText(new ImeAction(8), new ImeAction(14));
                            } else if (key.equals("ACTION_SWITCH_KEYBOARD")) {
                                // The system picker opens below API 28, when the IME should not
                                // offer switching, or when the accessibility service is off.
                                // Otherwise this key does nothing here.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !ime.shouldOfferSwitchingToNextInputMethod() || !AccessibilityHelper.isAccessibilityServiceOn(ime)) {
                                    Object svc = ime.getSystemService("input_method");
                                    // A missing or unexpected service yields null, and no picker
                                    // is shown.
                                    svc = svc instanceof InputMethodManager ? (InputMethodManager) svc : null;
                                    if (svc != null) {
                                        InputMethodManager manager = (InputMethodManager) svc;
                                        manager.showInputMethodPicker();
                                    }
                                }
                            } else if (key.length() == 1) {
                                // Any other key, whether one character or a longer name, is
                                // committed as text by TextCommitCommand(key, 1), with a
                                // KeyCodeCallback for that key.
                                TextCommitCommand dispatch = new TextCommitCommand(key, 1);
                                ime.speakFocusedText(dispatch, new KeyCodeCallback(ime, key, 0));
                            } else {
                                TextCommitCommand dispatch = new TextCommitCommand(key, 1);
                                ime.speakFocusedText(dispatch, new KeyCodeCallback(ime, key, 0));
                            }
                        } else {
                            // BACKSPACE and DELETE share one edit. Kind 4 then trims the
                            // typed-word buffer by the deleted text.
                            ime.speakFocusedText(new ImeAction(2), new KeyActionHandler(ime, 4));
                        }
                    }
                }
                result = kotlin.Unit.INSTANCE;
                return result;
            }
            case 2: {
                String text = (String) arg;
                int mode = AccessimindIME.MODE_NONE;
                text.getClass();
                // Commits text with TextCommitCommand(text, 0), unlike the key path's 1, and
                // refreshes suggestions afterwards through kind 11.
                TextCommitCommand dispatch = new TextCommitCommand(text, 0);
                ime.speakFocusedText(dispatch, new KeyActionHandler(ime, 11));
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                // Carries out an action chosen in the AI panel. An ActionBase subtype not listed
                // below throws NoWhenBranchMatchedException.
                ActionBase action = (ActionBase) arg;
                int mode = AccessimindIME.MODE_NONE;
                action.getClass();
                if (action instanceof AiAction) {
                    AiSession session = ime.getSession();
                    // The token is null when no AI session exists; the callback is still built
                    // with it.
                    Token token = session != null ? session.createToken(AiTarget.AI) : null;
                    AiPanelView panelSet = ime.aiPanel;
                    if (panelSet != null) {
                        // The prompt is shown as the user's message, and the panel switches to its
                        // generating state before any request is tried.
                        panelSet.addMessage(((AiAction) action).prompt, true);
                    }
                    AiPanelView panelTop = ime.aiPanel;
                    if (panelTop != null) {
                        panelTop.progressBar.setVisibility(View.VISIBLE);
                        panelTop.actionRow.setVisibility(View.GONE);
                        String pState = panelTop.getContext().getString(R.string.ai_generating);
                        panelTop.announce(pState);
                    }
                    KeyboardSession handle = KeyboardHolder.active;
                    // With no active KeyboardSession, progress is hidden, the reader-service
                    // message is shown, and no request is sent.
                    if (handle == null) {
                        AiPanelView tip = ime.aiPanel;
                        if (tip != null) {
                            tip.hideProgress();
                        }
                        KeyboardView errorField = ime.keyboardView;
                        if (errorField != null) {
                            TextFieldHelper.showMessage(ime, R.string.reader_service_required, errorField);
                        }
                    } else {
                        // A request still running is cancelled before a new one starts.
                        if (ime.aiRequestActive) {
                            handle.invalidate();
                            ime.aiRequestActive = false;
                        }
                        ImeCallback callback = new ImeCallback(ime, token, 0);
                        boolean started = false;
                        String prompt = ((AiAction) action).prompt;
                        String actionMode = ((AiAction) action).mode;
                        // TRANSLATE mode translates the prompt into the stored target language,
                        // falling back to "auto" when the preference is missing or null.
                        // aiRequestActive is set only on the query path.
                        if (ArrayUtils.objectsEqual(actionMode, "TRANSLATE")) {
                            KeyboardPrefs pSet2 = ime.preferences;
                            if (pSet2 == null) {
                                ArrayUtils.throwUninitialized("preferences");
                                throw null;
                            }
                            String lang = pSet2.prefs.getString("pref_translation_target_language", "auto");
                            if (lang == null) {
                                lang = "auto";
                            }
                            started = handle.startTranslation(prompt, lang, callback);
                        } else {
                            ime.aiRequestActive = true;
                            // Any other mode, including null, wraps the prompt with buildPrompt
                            // and starts a query.
                            String full = AccessimindIME.buildPrompt(prompt, actionMode);
                            started = handle.startQuery(null, full, callback, null);
                        }
                        // A refused start clears the busy flag and runs the callback's failure
                        // path at once, on this thread.
                        if (!started) {
                            ime.aiRequestActive = false;
                            callback.onFailure();
                        }
                    }
                } else if (action instanceof InsertAction) {
                    // Inserts the text into the field through ActionDispatch(1, action); kind 10
                    // then hides the panel.
                    ActionDispatch dispatch = new ActionDispatch(1, action);
                    ime.speakFocusedText(dispatch, new KeyActionHandler(ime, 10));
                } else if (action instanceof CopyText) {
                    // getClass() throws if the clipboard service is null. The clip label comes
                    // from a string resource, and a toast confirms the copy.
                    Object svc = ime.getSystemService("clipboard");
                    svc.getClass();
                    ClipboardManager cm = (ClipboardManager) svc;
                    String no = ime.getString(R.string.l10n_ai_clipboard_result);
                    ClipData clip = ClipData.newPlainText(no, ((CopyText) action).text);
                    cm.setPrimaryClip(clip);
                    String msg = ime.getString(R.string.keyboard_copied);
                    Toast.makeText(ime, msg, Toast.LENGTH_SHORT).show();
                } else if (action instanceof ShareText) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", ((ShareText) action).text);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an
                    // activity from the IME's service context. The chooser needs it as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String title = ime.getString(R.string.ai_action_share);
                    // The chooser wraps the send intent so the user picks the receiving app.
                    Intent intent2 = Intent.createChooser(intent, title);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ime.startActivity(intent2);
                } else if (action instanceof VoiceAction) {
                    // Marks the panel as having been visible, then starts voice only if it is not
                    // already running, so an active session is never toggled off.
                    ime.panelWasVisible = true;
                    if (!ime.isSpeechActive()) {
                        ime.toggleVoiceInput();
                    }
                } else if (action instanceof EmptyObjectHolder) {
                    // Closing from the panel mirrors the ACTION_AI_PANEL close path, but hides the
                    // view without a message.
                    ime.resetAiState();
                    ime.panelWasVisible = false;
                    View altContainer = ime.aiPanel;
                    if (altContainer != null) {
                        altContainer.setVisibility(View.GONE);
                    }
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                result = kotlin.Unit.INSTANCE;
                return result;
            }
            case 4: {
                String text = (String) arg;
                // Receives the deleted text. If the typed-word buffer ends with it, exactly that
                // many characters are cut; otherwise the buffer is cleared. For example, buffer
                // "hello" and "lo" leaves "hel", while null, empty or "x" clears it.
                DeviceFeedbackHandler wb1 = ime.typedWordBuffer;
                StringBuilder sb1 = (StringBuilder) wb1.delegate;
                if (text != null && text.length() != 0 && StringsKt.endsWith(sb1, text, false)) {
                    sb1.setLength(sb1.length() - text.length());
                } else {
                    wb1.clearBuilder();
                }
                // Password fields never speak the deleted characters, only a generic message, and
                // only when something was deleted.
                if (ime.isPasswordField()) {
                    if (text != null && text.length() != 0) {
                        SpeechAnnouncer announcer = ime.getAnnouncer();
                        String pwDel = ime.getString(R.string.keyboard_password_deleted);
                        announcer.say(pwDel);
                    }
                } else {
                    KeyboardView vc = ime.keyboardView;
                    if (vc != null) {
                        vc.announceDeleted(text);
                    }
                }
                // Auto-capitalisation and suggestions are recomputed from the edited state.
                ime.autoCapitalize();
                ime.updateSuggestions();
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                Object u = arg;
                int mode = AccessimindIME.MODE_NONE;
                u.getClass();
                ime.autoCapitalize();
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                // True means the space is also passed to handleTypedText; in either case
                // suggestions are cleared and auto-capitalisation reruns.
                boolean resetSpace = (Boolean) arg;
                if (resetSpace) {
                    int mode = AccessimindIME.MODE_NONE;
                    ime.handleTypedText(" ");
                }
                if (ime.suggestionStrip != null) {
                    ime.suggestionStrip.clear();
                }
                ime.autoCapitalize();
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                String text1 = (String) arg;
                int mode = AccessimindIME.MODE_NONE;
                text1.getClass();
                // Word deletion always clears the buffer. The removed text, or the password
                // message in password fields, is spoken only when it is non-empty and the keyboard
                // view exists.
                ime.typedWordBuffer.clearBuilder();
                if (text1.length() > 0) {
                    KeyboardView kv = ime.keyboardView;
                    if (kv != null) {
                        if (ime.isPasswordField()) {
                            text1 = ime.getString(R.string.keyboard_password_deleted);
                        }
                        text1.getClass();
                        kv.announceText(text1);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                String text1 = (String) arg;
                // Deleting everything clears the buffer and the suggestion strip. Speech follows
                // the same password rule as kind 4.
                ime.typedWordBuffer.clearBuilder();
                if (ime.isPasswordField()) {
                    if (text1 != null && text1.length() != 0) {
                        SpeechAnnouncer announcer = ime.getAnnouncer();
                        String pwDel = ime.getString(R.string.keyboard_password_deleted);
                        announcer.say(pwDel);
                    }
                } else {
                    KeyboardView vcom = ime.keyboardView;
                    if (vcom != null) {
                        vcom.announceDeleted(text1);
                    }
                }
                if (ime.suggestionStrip != null) {
                    ime.suggestionStrip.clear();
                }
                ime.autoCapitalize();
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                Function0 handle = (Function0) arg;
                int mode = AccessimindIME.MODE_NONE;
                handle.getClass();
                // Posts the function to the main handler, so it runs later on that handler's
                // thread instead of the caller's.
                Handler handler = ime.mainHandler;
                Runnable task = handle::invoke;
                handler.post(task);
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                boolean show = (Boolean) arg;
                // After an insert, hides the AI panel if it exists.
                View panel = ime.aiPanel;
                if (panel != null) {
                    panel.setVisibility(View.GONE);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 11: {
                Object u = arg;
                int mode = AccessimindIME.MODE_NONE;
                u.getClass();
                // Refreshes suggestions after a commit made by kind 2.
                ime.updateSuggestions();
                return kotlin.Unit.INSTANCE;
            }
            case 12: {
                InputController ic = (InputController) arg;
                int mode = AccessimindIME.MODE_NONE;
                ic.getClass();
                // Returns true only when the word was stored. An empty word, or one that trims to
                // nothing, yields false without touching either store.
                String word = ic.getWord();
                boolean added = false;
                if (word.length() > 0) {
                    SuggestionEngine app = ime.appearanceHelper;
                    if (app == null) {
                        ArrayUtils.throwUninitialized("appearanceHelper");
                        throw null;
                    }
                    String lang = ic.getLanguage();
                    CharSequence trimmed = StringsKt.trim((CharSequence) word);
                    String w = trimmed.toString();
                    boolean used = false;
                    if (w.length() != 0) {
                        // The system user dictionary is tried first, the private word list after.
                        try {
                            ContentResolver resolver = ((AccessimindIME) app.ime).getContentResolver();
                            ContentValues cv = new ContentValues();
                            cv.put("word", w);
                            cv.put("frequency", 100);
                            // The language code becomes a locale tag, with "tr" widened to
                            // "tr-TR". Frequency 100 and appid 0 are written along with the word.
                            cv.put("locale", Locale.forLanguageTag(lang.equals("tr") ? "tr-TR" : lang).toString());
                            cv.put("appid", 0);
                            Uri installed = resolver.insert(UserDictionary.Words.CONTENT_URI, cv);
                            // A null URI from insert counts as failure, just like an exception,
                            // and leads to the private list.
                            if (installed != null) {
                                used = true;
                            }
                        } catch (Exception synth) {
                            // Only the exception's simple class name is logged.
                            String typ = synth.getClass().getSimpleName();
                            Log.w("SuggestionEngine", "System dictionary unavailable: " + typ);
                        }
                        if (!used) {
                            KeyboardPrefs prefs = (KeyboardPrefs) app.preferences;
                            // When the system insert failed, the private list's result decides the
                            // return value.
                            used = prefs.addPrivateWord(w);
                        }
                        added = used;
                    }
                }
                return Boolean.valueOf(added);
            }
            case 13: {
                boolean added = (Boolean) arg;
                int mode = AccessimindIME.MODE_NONE;
                // A toast and a keyboard message report the added word; false shows nothing.
                if (added) {
                    String msg = ime.getString(R.string.user_dict_word_added);
                    Toast.makeText(ime, msg, Toast.LENGTH_SHORT).show();
                    KeyboardView fsV = ime.keyboardView;
                    if (fsV != null) {
                        TextFieldHelper.showMessage(ime, R.string.user_dict_word_added, fsV);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 14: {
                InputConnection ic1 = (InputConnection) arg;
                int mode = AccessimindIME.MODE_NONE;
                ic1.getClass();
                // Captures the text and surrounding lengths from the connection, then rebuilds the
                // capture with a snapshot of the same connection attached.
                TranslationTextCapture base = AccessimindIME.captureTranslationText(ic1);
                TextSnapshot snap = ime.captureSnapshot(ic1);
                String text = base.text;
                int start = base.textBeforeLength;
                int end = base.textAfterLength;
                boolean replaceSelectionOnly = base.replaceSelectionOnly;
                text.getClass();
                return new TranslationTextCapture(text, start, end, replaceSelectionOnly, snap);
            }
            case 15: {
                TranslationTextCapture context = (TranslationTextCapture) arg;
                int mode = AccessimindIME.MODE_NONE;
                context.getClass();
                // Shows the translation with isOpen false, the same flag used for text taken from
                // the field.
                ime.showTranslation(context, false);
                return kotlin.Unit.INSTANCE;
            }
            case 16: {
                InputConnection ic2 = (InputConnection) arg;
                int mode = AccessimindIME.MODE_NONE;
                ic2.getClass();
                // The snapshot itself is the return value of invoke.
                TextSnapshot snapshot = ime.captureSnapshot(ic2);
                return snapshot;
            }
            case 17: {
                TextSnapshot bundle = (TextSnapshot) arg;
                int mode = AccessimindIME.MODE_NONE;
                // A null snapshot skips the grammar check; otherwise the check runs with true.
                if (bundle != null) {
                    ime.runGrammarCheck(bundle, true);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 18: {
                int msgId = (Integer) arg;
                // Voice is marked inactive at once, while the refresh task posted to the main
                // handler runs later on that thread.
                ime.voiceActive = false;
                Handler handler = ime.mainHandler;
                Runnable refresh = new RunnableTask(4, ime);
                handler.post(refresh);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Any kind without its own case treats the argument as a string resource id and
                // shows it on the keyboard view, if one exists.
                int msgId = (Integer) arg;
                KeyboardView vs = ime.keyboardView;
                if (vs != null) {
                    TextFieldHelper.showMessage(ime, msgId, vs);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
