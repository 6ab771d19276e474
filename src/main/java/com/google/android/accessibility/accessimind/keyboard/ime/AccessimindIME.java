/*
 * Runs an Android input method: it builds the keyboard window, follows the edited field and routes
 * spoken echo, suggestions, auto-capitalization, grammar and translation requests and voice input.
 * onCreate builds the helpers, onCreateInputView stacks a suggestion strip, an AI panel and the
 * keyboard, onStartInput and onStartInputView open a per-field session, and the finish and hide
 * callbacks end it through resetSession. When getSession yields an AiSession, work runs on a
 * shared coroutine scope, carries session tokens and reads the editor through a ReaderController
 * request; when it is null, simpler direct paths run. Voice may come from a speech bridge, a
 * KeyboardSession dictation controller or a local SpeechRecognizer.
 */
package com.google.android.accessibility.accessimind.keyboard.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.accessibility.accessimind.keyboard.settings.TranslationSettingsActivity;
import com.ixlezo.accessimindreader.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import unnamed.AccessibilityNodeWrapper;
import unnamed.ActionCallback;
import unnamed.AiPanelView;
import unnamed.AiSession;
import unnamed.AiTarget;
import unnamed.AutoCapitalizeCoroutine;
import unnamed.ColorScheme;
import unnamed.DeviceFeedbackHandler;
import unnamed.DismissListener;
import unnamed.ImeAction;
import unnamed.ImeCallback;
import unnamed.ImeCallbackAdapter;
import unnamed.IndexUtils;
import unnamed.InputController;
import unnamed.InputControllerAction;
import unnamed.KeyActionHandler;
import unnamed.KeyboardComponent;
import unnamed.KeyboardHolder;
import unnamed.KeyboardPrefs;
import unnamed.KeyboardSession;
import unnamed.KeyboardView;
import unnamed.LanguageChoiceListener;
import unnamed.ListeningState;
import unnamed.ModelTaskCallback;
import unnamed.ReaderController;
import unnamed.ReaderRequest;
import unnamed.ReaderRequestAction;
import unnamed.ReaderTextSource;
import unnamed.RequestBuilder2;
import unnamed.RecognitionAdapter;
import unnamed.RecognizerLookup;
import unnamed.ResultPost;
import unnamed.SayReference;
import unnamed.ServiceFactory;
import unnamed.ShiftHelper;
import unnamed.ShiftState;
import unnamed.SpeechAnnouncer;
import unnamed.SpeechBridge;
import unnamed.SpeechListener;
import unnamed.SuggestionEngine;
import unnamed.SuggestionStrip;
import unnamed.SuggestionUpdateCoroutine;
import unnamed.TextFieldHelper;
import unnamed.TextReplacer;
import unnamed.TextSnapshot;
import unnamed.Token;
import unnamed.TranslationTextCapture;
import unnamed.TypedAdapter;
import unnamed.ViewPostTask;
import unnamed.VirtualViewHelper;
import unnamed.VoiceDictationController;
import unnamed.VoiceListenerAdapter;
import unnamed.VoiceRecognizer;

public final class AccessimindIME extends InputMethodService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int MODE_NONE = 0;

    /** The running keyboard service, set in onCreate. */
    public static WeakReference<AccessimindIME> activeInstance;

    /**
     * Built on first use through ImeCallbackAdapter. getAnnouncer casts the value, so this lazy
     * must yield a SpeechAnnouncer. The keyboard, strip and panel each receive a say reference
     * bound to this announcer in onCreateInputView.
     */
    public final Lazy announcerLazy = LazyKt.lazy(new ImeCallbackAdapter(this, 1));
    /**
     * Its delegate is a StringBuilder that handleTypedText uses to collect the current word. It is
     * cleared whenever input starts or finishes, the view finishes or the window hides, so a word
     * never spans two fields.
     */
    public final DeviceFeedbackHandler typedWordBuffer = new DeviceFeedbackHandler(14);

    public final SpeechAnnouncer getAnnouncer() {
        return (SpeechAnnouncer) announcerLazy.getValue();
    }

    /**
     * Per-service preferences created in onCreate. Its prefs field is the SharedPreferences this
     * service listens to until onDestroy unregisters it.
     */
    public KeyboardPrefs preferences;
    /**
     * Points at the process-wide KeyboardPrefs.instance, which onCreate creates once from the
     * application context and reuses afterwards. The keyboard, strip and panel read their
     * ColorScheme from it.
     */
    public KeyboardPrefs themeManager;
    public DeviceFeedbackHandler vibrationHelper;
    public KeyboardComponent soundHelper;
    public KeyboardView keyboardView;
    public SuggestionStrip suggestionStrip;
    public AiPanelView aiPanel;
    public SuggestionEngine appearanceHelper;
    public InputController inputController;
    public LinearLayout rootLayout;
    public AlertDialog languageDialog;
    /**
     * True while a grammar query sent through KeyboardHolder.active is outstanding. resetAiState,
     * resetSession and onDestroy invalidate that session and clear the flag, and runGrammarCheck
     * clears it at once when the query fails to start.
     */
    public boolean aiRequestActive = false;

    /**
     * getSession may yield null, and every caller branches on that: the scope, reader and token
     * paths are used only when a session exists.
     */
    public final Lazy sessionLazy = LazyKt.lazy(new ImeCallbackAdapter(this, 2));

    public final AiSession getSession() {
        return (AiSession) sessionLazy.getValue();
    }

    /**
     * Shared scope for auto-capitalize and suggestion coroutines when a session exists.
     * resetSession cancels only its child jobs, so the scope stays usable, while onDestroy cancels
     * its job outright.
     */
    public final Lazy scopeLazy = LazyKt.lazy(new ServiceFactory(0));
    /**
     * Main-thread handler used by postWhenSessionReady; onDestroy removes everything still queued
     * on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handles of the latest suggestion and auto-capitalize launches, kept so that a newer launch
     * can cancel the older one. resetSession drops both references.
     */
    public Job suggestionJob;
    public Job pendingJob;

    // Reader
    public final Lazy readerLazy = LazyKt.lazy(new ImeCallbackAdapter(this, 3));
    /**
     * The request that startSession registered with the controller; resetSession clears it.
     * speakFocusedText and runAiAction do nothing while it is null.
     */
    public ReaderRequest activeRequest;
    /**
     * When true, autoCapitalize returns without touching shift. onStartInput resets it to false
     * for each new field.
     */
    public boolean skipAutoCap;

    // Voice
    public VoiceRecognizer voiceRecognizer;
    /**
     * voiceActive holds the result of the last toggleVoiceInput, and panelWasVisible records that
     * the AI panel was open when voice started. stopVoiceInput clears these together with
     * dictationRequested.
     */
    public boolean voiceActive;
    public boolean panelWasVisible;
    public boolean dictationRequested;
    /** Set while a push-to-talk press started voice input, so its release stops it. */
    public boolean aiPending;

    /**
     * Latest selection bounds from onStartInput and onUpdateSelection, with -1 meaning unknown.
     * They are volatile so writes are visible to readers on other threads. captureSnapshot reads
     * them, and replaceEditorText refuses to edit while either one is negative.
     */
    public volatile int selectionStart = -1;
    public volatile int selectionEnd = -1;
    /**
     * resetSession sets this back to zero and pendingText back to empty.
     */
    public long sessionCounter = 0L;
    /**
     * Last system locale tags seen. onConfigurationChanged and onStartInputView compare against it
     * to detect a change of device language.
     */
    public String lastLocaleTags;
    /**
     * onCreate installs this as SpeechBridge.fallback. onDestroy removes it only if it is still
     * the installed fallback, so a listener set by another instance is left alone.
     */
    public final TypedAdapter voiceFocusListener = new TypedAdapter(1, this);
    public String pendingText = "";

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Clears the session's AI and translation state. If a grammar query is outstanding, it
     * invalidates the keyboard session and drops the flag, then hides the panel's progress
     * indicator. Without a session it does nothing at all, so the panel is left as it is.
     */
    public final void resetAiState() {
        AiSession session = getSession();
        if (session == null) return;

        session.clear(AiTarget.AI);
        session.clear(AiTarget.TRANSLATION);

        if (aiRequestActive) {
            KeyboardSession service = KeyboardHolder.active;
            if (service != null) service.invalidate();
            aiRequestActive = false;
        }

        if (aiPanel != null) aiPanel.hideProgress();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the session path tracks system locales. When the tags differ from the last ones
        // seen, the subtype locale override is reset to null, and the keyboard reloads its theme
        // and redraws, so a device language change shows up without restarting input.
        if (getSession() != null && preferences != null) {
            String currentTags = Resources.getSystem().getConfiguration().getLocales().toLanguageTags();
            if (!currentTags.equals(lastLocaleTags)) {
                lastLocaleTags = currentTags;
                preferences.setActiveSubtypeLocale(null);
                KeyboardView keyboard = keyboardView;
                if (keyboard != null) {
                    keyboard.reloadTheme();
                }
                View view = keyboardView;
                if (view != null) {
                    view.invalidate();
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        activeInstance = new WeakReference<>(this);

        preferences = new KeyboardPrefs(this, 0);

        // Created once per process with the application context, so it outlives any single
        // service; later services reuse the same instance.
        if (KeyboardPrefs.instance == null) {
            Context appContext = getApplicationContext();
            KeyboardPrefs.instance = new KeyboardPrefs(appContext, 1);
        }

        themeManager = KeyboardPrefs.instance;

        vibrationHelper = new DeviceFeedbackHandler(this);
        KeyboardComponent component = new KeyboardComponent();
        // The sound helper plays key clicks through this AudioManager in toggleVoiceInput.
        component.audioService = (AudioManager) getSystemService("audio");
        soundHelper = component;

        inputController = new InputController(this, preferences);
        // Result, error and state callbacks are attached before the recognizer is stored, so every
        // callback already has a handler by the time toggleVoiceInput starts listening.
        VoiceRecognizer recognizer = new VoiceRecognizer(this);
        recognizer.listener = new VoiceListenerAdapter(0, this);
        recognizer.errorListener = new KeyActionHandler(this, 18);
        recognizer.stateListener = new KeyActionHandler(this, 0);
        voiceRecognizer = recognizer;

        SpeechBridge.fallback = voiceFocusListener;

        appearanceHelper = new SuggestionEngine(this, preferences);
        // Registered after all helpers exist, because onSharedPreferenceChanged reaches into
        // keyboardView. onDestroy unregisters it.
        preferences.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final View onCreateInputView() {
        // Starts from a cleared session, so a recreated view never shows stale suggestions,
        // dialogs or progress.
        resetSession();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout = layout;

        Context baseContext = getBaseContext();
        // The keyboard is built outside any try block. Unlike the strip and the panel, a failure
        // here propagates to the caller.
        KeyboardView keyboard = new KeyboardView(
                baseContext,
                themeManager,
                preferences,
                vibrationHelper);
        keyboard.setAnnouncementSink(new SayReference(1, getAnnouncer(), SpeechAnnouncer.class, "say", "say(Ljava/lang/String;)V", 0, 0, 1));
        keyboardView = keyboard;

        keyboard.setOnKeyPressListener(new KeyActionHandler(this, 1));

        // The strip and the panel are optional. Each is built in its own try block, so an
        // exception only logs a message and the keyboard still appears.
        try {
            Context ctx = getBaseContext();
            ColorScheme colorScheme = themeManager.getTheme();
            SuggestionStrip strip = new SuggestionStrip(ctx, colorScheme);
            suggestionStrip = strip;
            strip.setAnnouncementSink(new SayReference(1, getAnnouncer(), SpeechAnnouncer.class, "say", "say(Ljava/lang/String;)V", 0, 0, 2));
            if (suggestionStrip != null)
                suggestionStrip.setVisibility(View.GONE);

            // Fixed strip height of 48 dp converted to pixels. For example, density 2.0 gives 96
            // px; the int cast drops any fraction, so 48 * 2.625 gives 126.
            int height = (int) (48.0f * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            if (suggestionStrip != null)
                suggestionStrip.setOnSuggestionClickListener(new KeyActionHandler(this, 2));
            if (suggestionStrip != null)
                suggestionStrip.setOnAddWordListener(new ImeCallbackAdapter(this, 0));

            LinearLayout linearLayout = rootLayout;
            if (linearLayout != null) {
                linearLayout.addView(suggestionStrip, params);
            }
        } catch (Exception e) {
            Log.e("AccessimindIME", "Failed to init SuggestionStrip: " + e.getMessage());
        }

        try {
            Context ctx = getBaseContext();
            ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(ctx, R.style.Theme_InclusiveKeyboard);
            ColorScheme scheme = themeManager.getTheme();
            AiPanelView panel = new AiPanelView(
                    wrappedCtx,
                    scheme,
                    new KeyActionHandler(this, 3));
            aiPanel = panel;
            panel.setAnnouncementSink(new SayReference(1, getAnnouncer(), SpeechAnnouncer.class, "say", "say(Ljava/lang/String;)V", 0, 0, 3));

            if (aiPanel != null) {
                aiPanel.setVisibility(View.GONE);
            }

            // Zero height with weight 1 lets the panel, once visible, take whatever vertical space
            // the wrap-content keyboard leaves.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

            LinearLayout linearLayout = rootLayout;
            if (linearLayout != null) {
                linearLayout.addView(aiPanel, params);
            }
        } catch (Exception e) {
            Log.e("AccessimindIME", "Failed to init AI Panel: " + e.getMessage());
        }

        // Added last, so the vertical order is strip, panel, keyboard, with the keyboard at the
        // bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = rootLayout;
        if (linearLayout != null) {
            linearLayout.addView(keyboard, params);
        }

        return rootLayout;
    }

    @Override
    public final void onCurrentInputMethodSubtypeChanged(InputMethodSubtype newSubtype) {
        super.onCurrentInputMethodSubtypeChanged(newSubtype);

        // localeOf picks the subtype's language tag, then its locale string, then null. The
        // keyboard then reloads its theme and redraws for the new locale.
        preferences.setActiveSubtypeLocale(localeOf(newSubtype));

        KeyboardView keyboard = keyboardView;
        if (keyboard != null) {
            keyboard.reloadTheme();
        }
        View view = keyboardView;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public final boolean onEvaluateFullscreenMode() {
        // Never switch to fullscreen extract mode
        return false;
    }

    /**
     * Resets per-field state in a fixed order. The announcer is silenced and the word buffer
     * cleared, then the base call runs, then the old session is reset. After that a new generation
     * is marked started, which lets onStartInputView see started and skip a second start.
     */
    @Override
    public final void onStartInput(EditorInfo attribute, boolean restarting) {
        SpeechAnnouncer announcer = getAnnouncer();
        announcer.setActive(false);
        typedWordBuffer.clearBuilder();

        preferences.initStorageContexts();

        super.onStartInput(attribute, restarting);
        resetSession();

        AiSession service = getSession();
        if (service != null) {
            synchronized (service) {
                synchronized (service) {
                    service.generation += 1L;
                }
                service.started = true;
            }
        }

        // A null EditorInfo leaves both bounds at -1, which replaceEditorText treats as unknown.
        selectionStart = attribute != null ? attribute.initialSelStart : -1;
        int i = attribute != null ? attribute.initialSelEnd : -1;
        selectionEnd = i;

        // With a session, startSession replaces the input controller. Without one, the existing
        // controller is rebound to the live connection and its buffer is emptied.
        if (getSession() != null) {
            startSession(attribute);
        } else {
            InputController controller = inputController;
            controller.connection = currentConnection();
            controller.editorInfo = attribute;
            controller.sessionInfo = attribute;
            controller.buffer.setLength(0);
        }

        // No suggestions for private or password fields
        boolean shouldClearSuggestions = false;
        // Suggestions are cleared for fields that ask for no personalized learning and for text or
        // number password variations. Variations are compared only inside their class, because the
        // same variation bits mean different things in each class; for example, the bits of the
        // number password variation equal the text URI variation.
        if (attribute != null) {
            if ((attribute.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0) {
                shouldClearSuggestions = true;
            } else {
                int inputType = attribute.inputType;
                int classMask = inputType & InputType.TYPE_MASK_CLASS;
                if (classMask == InputType.TYPE_CLASS_NUMBER) {
                    int variationMask = inputType & InputType.TYPE_MASK_VARIATION;
                    if (variationMask == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
                        shouldClearSuggestions = true;
                    }
                } else if (classMask == InputType.TYPE_CLASS_TEXT) {
                    int variationMask = inputType & InputType.TYPE_MASK_VARIATION;
                    if (variationMask == InputType.TYPE_TEXT_VARIATION_PASSWORD || variationMask == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variationMask == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                        shouldClearSuggestions = true;
                    }
                }
            }
        }

        if (shouldClearSuggestions) {
            SuggestionStrip strip = suggestionStrip;
            if (strip != null) {
                strip.clear();
            }
        }

        skipAutoCap = false;

        // Chooses the initial shift. It is on for ordinary text and off for number, phone and date
        // fields, as well as for text fields that are email, URI, password, filter or web variants
        // or whose action is search or go. A plain text field with the done action starts shifted;
        // a text field with the search action does not.
        KeyboardView keyboard = keyboardView;
        if (keyboard != null) {
            keyboard.inputType = attribute != null ? attribute.inputType : 0;

            ShiftState shiftState = ShiftState.OFF;

            if (attribute != null) {
                int inputType = attribute.inputType;
                int classMask = inputType & InputType.TYPE_MASK_CLASS;
                int variationMask = inputType & InputType.TYPE_MASK_VARIATION;

                boolean isTextClass = (classMask == InputType.TYPE_CLASS_TEXT);
                boolean isSpecialVariation = (variationMask == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) || (variationMask == InputType.TYPE_TEXT_VARIATION_URI)
                        || (variationMask == InputType.TYPE_TEXT_VARIATION_PASSWORD) || (variationMask == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        || (variationMask == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) || (variationMask == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
                        || (variationMask == InputType.TYPE_TEXT_VARIATION_FILTER) || (variationMask == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

                boolean isSearchOrGo = (attribute.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH
                        || (attribute.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_GO;

                // The variation and action tests count only in the text class; number-class fields
                // are turned off through isNumericClass.
                boolean suppressCap = isTextClass && (isSpecialVariation || isSearchOrGo);
                boolean isNumericClass = classMask == InputType.TYPE_CLASS_NUMBER || classMask == InputType.TYPE_CLASS_PHONE || classMask == InputType.TYPE_CLASS_DATETIME;

                shiftState = !suppressCap && !isNumericClass ? ShiftState.ON : ShiftState.OFF;
            } else {
                // With no EditorInfo at all, the keyboard starts shifted.
                shiftState = ShiftState.ON;
            }

            keyboard.autoCapMode = shiftState;

            keyboard.reloadTheme();
            keyboard.invalidate();
            // The accessibility helper's virtual views are invalidated along with the drawn keys
            // after the reload.
            VirtualViewHelper helper = keyboard.accessibilityHelper;
            helper.invalidateAll();
        }
    }

    /**
     * The announcer is active only while an editor connection exists. If the session is not marked
     * started, for example after resetSession ran from onFinishInputView or onWindowHidden without
     * a new onStartInput, a new generation is marked here and startSession runs.
     */
    @Override
    public final void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        SpeechAnnouncer announcer = getAnnouncer();
        announcer.setActive(currentConnection() != null);

        AiSession service = getSession();
        if (service != null) {
            boolean isStarted = false;
            synchronized (service) {
                isStarted = service.started;
            }
            if (!isStarted) {
                synchronized (service) {
                    synchronized (service) {
                        service.generation += 1L;
                    }
                    service.started = true;
                }
                startSession(attribute);
            }
        }

        Object systemService = getSystemService("input_method");
        InputMethodManager manager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        InputMethodSubtype subtype = manager != null ? manager.getCurrentInputMethodSubtype() : null;

        // Without a session, the current subtype's locale is applied directly. With one, the
        // override is cleared on a fresh start or after a system locale change, and kept when the
        // same field restarts under the same locale tags.
        if (getSession() == null) {
            preferences.setActiveSubtypeLocale(localeOf(subtype));
        } else {
            String currentTags = Resources.getSystem().getConfiguration().getLocales().toLanguageTags();
            if (!restarting || !currentTags.equals(lastLocaleTags)) {
                preferences.setActiveSubtypeLocale(null);
            }
            lastLocaleTags = currentTags;
        }

        View panel = aiPanel;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }

        // The keyboard drops any shift lock, pending shift, pressed key and gesture state left
        // from the previous field before autoCapitalize sets the shift again.
        KeyboardView keyboard = keyboardView;
        if (keyboard != null) {
            keyboard.isShiftLocked = false;
            keyboard.shiftPending = false;
            keyboard.reloadTheme();
            keyboard.invalidate();
        }
        KeyboardView keyboard2 = keyboardView;
        if (keyboard2 != null) {
            keyboard2.pressedIndex = -1;
            ShiftHelper.reset(keyboard2.gestureState);
            keyboard2.isShiftLocked = false;
            keyboard2.shiftPending = false;
            keyboard2.reloadTheme();
            keyboard2.invalidate();
        }

        autoCapitalize();
    }

    /**
     * Without a session, the controller only forgets its connection and EditorInfo. With one, a
     * fresh InputController replaces it. Voice input is stopped with isReset false, so the speech
     * bridge listener is not toggled.
     */
    @Override
    public final void onFinishInput() {
        getAnnouncer().setActive(false);
        typedWordBuffer.clearBuilder();

        resetSession();
        super.onFinishInput();

        if (getSession() == null) {
            InputController controller = inputController;
            controller.connection = null;
            controller.editorInfo = null;
        } else {
            inputController = new InputController(this, preferences);
        }

        if (isSpeechActive()) {
            stopVoiceInput(false);
        }
    }

    @Override
    public final void onFinishInputView(boolean finishingInput) {
        // Shares the teardown used by onFinishInput and onWindowHidden: the announcer is turned
        // off, the word buffer and session are cleared, and voice is stopped only if some source
        // is active. The base call comes last.
        getAnnouncer().setActive(false);
        typedWordBuffer.clearBuilder();
        resetSession();

        if (isSpeechActive()) {
            stopVoiceInput(false);
        }

        super.onFinishInputView(finishingInput);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press first marks the announcer's current KeyboardSession as not closed and
        // detaches it from the announcer.
        SpeechAnnouncer announcer = getAnnouncer();
        KeyboardSession session = announcer.activeSession;
        if (session != null) {
            session.closed = false;
        }
        announcer.activeSession = null;

        // With volume cursor control on, volume up and volume down call speakFocusedText with
        // different reader actions and give a short vibration if vibration is enabled. Returning
        // true consumes the key, so the system volume does not change. Any other key goes to the
        // base class.
        if (preferences.prefs.getBoolean("pref_volume_cursor_control", false)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                speakFocusedText(new ImeAction(0), new ImeAction(14));
                if (preferences.isVibrationEnabled()) {
                    vibrationHelper.vibrateFor(5);
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                speakFocusedText(new ImeAction(1), new ImeAction(14));
                if (preferences.isVibrationEnabled()) {
                    vibrationHelper.vibrateFor(5);
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releases of the same two keys are consumed too, so neither half of the press reaches the
        // default handling.
        if (preferences.prefs.getBoolean("pref_volume_cursor_control", false)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onUpdateSelection(
            int oldSelStart,
            int oldSelEnd,
            int newSelStart,
            int newSelEnd,
            int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(
                oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Only the new bounds are kept; captureSnapshot and replaceEditorText read them.
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
    }

    @Override
    public final void onWindowHidden() {
        getAnnouncer().setActive(false);
        typedWordBuffer.clearBuilder();
        resetSession();

        super.onWindowHidden();

        if (isSpeechActive()) {
            stopVoiceInput(false);
        }
    }

    /**
     * Teardown runs in this order: announcer closed and session reset, voice stopped and the local
     * SpeechRecognizer destroyed, the bridge fallback released, the reader executor and coroutine
     * scope shut down, queued main-thread posts dropped, any outstanding keyboard session query
     * invalidated, and the preference listener unregistered before the base call.
     */
    @Override
    public final void onDestroy() {
        getAnnouncer().close();
        resetSession();

        stopVoiceInput(false);
        VoiceRecognizer recognizer = voiceRecognizer;
        if (recognizer != null) {
            recognizer.listening = false;
            recognizer.cancelRestart();
            SpeechRecognizer speechRecognizer = recognizer.recognizer;
            if (speechRecognizer != null)
                speechRecognizer.destroy();
            recognizer.recognizer = null;
        }
        voiceRecognizer = null;

        if (SpeechBridge.fallback == voiceFocusListener)
            SpeechBridge.fallback = null;

        if (getSession() != null) {
            ReaderController controller = (ReaderController) readerLazy.getValue();
            if (controller != null) {
                controller.cancel();
                controller.executor.shutdownNow();
            }

            CoroutineScope scope = (CoroutineScope) scopeLazy.getValue();
            // A scope without a Job cannot be cancelled, so that case throws instead of leaving
            // coroutines running.
            Job job = scope.getCoroutineContext().get(Job.Key);
            if (job == null) {
                throw new IllegalStateException("Scope cannot be cancelled because it does not have a job: " + scope);
            }
            job.cancel(null);

            // Removes every pending callback and message, including results queued by
            // postWhenSessionReady, so none of them run after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (aiRequestActive) {
            KeyboardSession service = KeyboardHolder.active;
            if (service != null)
                service.invalidate();
            aiRequestActive = false;
        }

        preferences.prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    /**
     * Switches on the key's hash and then confirms with equals, because different strings can
     * share a hash. Cases that break fall through to the colour reload after the switch. The other
     * cases either act in place or return with nothing to do here.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null)
            return;
        switch (key.hashCode()) {
            case -1876837364: // pref_alternate_character_delay
                return;
            case -1829206049: // pref_keyboard_audio_volume
                return;
            case -1700989878:
                if (key.equals("pref_show_number_row")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.reloadTheme();
                    kv = keyboardView;
                    if (kv != null)
                        kv.invalidate();
                }
                return;
            case -1629678419:
                if (key.equals("pref_theme"))
                    break;
                return;
            case -1102738845:
                // A size change only needs a new measure pass, so requestLayout is enough and the
                // theme is not reloaded.
                if (key.equals("pref_keyboard_height")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.requestLayout();
                    return;
                }
                return;
            case -1122579999:
                // Typing confirmation changes the key layout itself, so the layout is reloaded
                // before the theme and the redraw.
                if (key.equals("pref_typing_confirmation")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.reloadLayout();
                    kv = keyboardView;
                    if (kv != null)
                        kv.reloadTheme();
                    kv = keyboardView;
                    if (kv != null)
                        kv.invalidate();
                    return;
                }
                return;
            case -991431578:
                if (key.equals("pref_keyboard_layout")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.reloadTheme();
                    kv = keyboardView;
                    if (kv != null)
                        kv.invalidate();
                }
                return;
            case 1227664106:
                if (key.equals("pref_custom_bg_r"))
                    break;
                return;
            case 1227664095:
                if (key.equals("pref_custom_bg_g"))
                    break;
                return;
            case 1227664090:
                if (key.equals("pref_custom_bg_b"))
                    break;
                return;
            case 452882186: // pref_keyboard_audio_feedback
                return;
            case 346174151: // pref_keyboard_haptic_intensity
                return;
            case 2044633046: // pref_keyboard_vibration
                return;
            case 1640963338:
                if (key.equals("pref_keyboard_width")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.requestLayout();
                    return;
                }
                return;
            case 2117464093: // pref_volume_cursor_control
                return;
            case 1877889061:
                if (key.equals("pref_font_brightness"))
                    break;
                return;
            case 202993879:
                if (key.equals("pref_key_text_size")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.reloadTheme();
                    kv = keyboardView;
                    if (kv != null)
                        kv.invalidate();
                }
                return;
            case 1153103562:
                if (key.equals("pref_phonetic_letters")) {
                    KeyboardView kv = keyboardView;
                    if (kv != null)
                        kv.reloadTheme();
                    kv = keyboardView;
                    if (kv != null)
                        kv.invalidate();
                    return;
                }
                return;
            default:
                return;
        }
        // Colour related preferences: reload the theme
        KeyboardView kv = keyboardView;
        if (kv != null) {
            kv.theme = kv.themeSource.getTheme();
            kv.invalidate();
        }
        kv = keyboardView;
        if (kv != null)
            kv.invalidate();
    }

    /**
     * Launches an AutoCapitalizeCoroutine with the session, its capitalization token, the keyboard
     * and the connection. It exits early when the auto-cap preference is off, skipAutoCap is set,
     * there is no keyboard, or caps lock is on, so a locked shift is never overridden. With a
     * session it needs a live connection, cancels the previous pending job and tracks the new one.
     * Without a session it runs on a new MainScope and is not tracked.
     */
    public final void autoCapitalize() {
        if (!preferences.prefs.getBoolean("pref_auto_cap", true) || skipAutoCap) {
            return;
        }

        KeyboardView kv = keyboardView;
        if (kv == null || kv.getShiftState() == ShiftState.CAPS_LOCK) {
            return;
        }

        AiSession session = getSession();
        Token handle = session != null
                ? session.getToken(AiTarget.CAPITALIZATION)
                : null;
        InputConnection ic = null;

        if (session != null) {
            ic = currentConnection();
            if (ic == null) {
                return;
            }
        }

        if (session != null) {
            Job job = pendingJob;
            if (job != null) {
                job.cancel(null);
            }
        }

        CoroutineScope scope = session != null
                ? (CoroutineScope) scopeLazy.getValue()
                : CoroutineScopeKt.MainScope();

        Job newJob = BuildersKt.launch(
                scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new AutoCapitalizeCoroutine(session, handle, kv, this, ic, null));

        if (session != null) {
            pendingJob = newJob;
        }
    }

    /**
     * Speaks reader text for the focused field, interrupting current speech first. Without a
     * reader controller, speakReaderText is applied to the input controller and its result goes
     * straight to onUnavailable. With a controller, the work is submitted against the active
     * request. If submission fails while that request is still active, the keyboard gives failure
     * feedback.
     */
    public final void speakFocusedText(Function1 speakReaderText, Function1 onUnavailable) {
        getAnnouncer().interrupt();

        ReaderController controller = (ReaderController) readerLazy.getValue();
        InputController inputController = this.inputController;

        if (controller == null) {
            Object result = speakReaderText.invoke(inputController);
            onUnavailable.invoke(result);
            return;
        }

        ReaderRequest request = activeRequest;
        if (request == null)
            return;

        boolean enqueued = controller.submit(
                request,
                new ActionCallback(speakReaderText, 0, inputController),
                new InputControllerAction(inputController, this, onUnavailable),
                new ActionCallback(inputController, this));

        if (!enqueued && request.active) {
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.reader_request_failed, kv);
            }
        }
    }

    /**
     * Runs an AI action for target through the reader controller. It needs a session, a
     * controller, an active request and a live editor connection, and tells the user when the
     * connection is missing. The target's token is taken before submission and passed to the
     * callbacks. Failure feedback appears only when submission fails, the request is still active
     * and finishToken accepts the token.
     */
    public final void runAiAction(
            AiTarget target,
            Function1 onSuccess,
            Function1 onUnavailable) {
        AiSession session = getSession();
        if (session == null)
            return;

        ReaderController controller = (ReaderController) readerLazy.getValue();
        if (controller == null)
            return;

        ReaderRequest request = activeRequest;
        if (request == null)
            return;

        InputController inputController = this.inputController;

        InputConnection connection = inputController.connection;
        if (connection == null) {
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.keyboard_input_unavailable, kv);
            }
            return;
        }

        Token currentToken = session.getToken(target);
        ReaderTextSource capture = new ReaderTextSource(
                connection,
                request,
                new ActionCallback(session, 2, currentToken));

        boolean enqueued = controller.submit(
                request,
                new ActionCallback(onSuccess, 3, capture),
                new ModelTaskCallback(
                        inputController,
                        this,
                        session,
                        currentToken,
                        onUnavailable,
                        0),
                new ReaderRequestAction(
                        inputController,
                        this,
                        session,
                        currentToken));

        if (!enqueued && request.active && session.finishToken(currentToken)) {
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.reader_request_failed, kv);
            }
        }
    }

    /**
     * Under the controller's lock, cancels the previous work and installs a new active request as
     * the single pending request. The new InputController reads the editor through a
     * ReaderTextSource tied to that request, and its connection stays null when no editor
     * connection exists.
     */
    public final void startSession(EditorInfo editorInfo) {
        ReaderController controller = (ReaderController) readerLazy.getValue();
        if (controller == null)
            return;

        ReaderRequest request;
        synchronized (controller) {
            controller.cancel();
            request = new ReaderRequest();
            request.active = true;
            controller.pendingRequest = request;
        }
        activeRequest = request;

        InputController newInputController = new InputController(this, preferences);
        InputConnection connection = currentConnection();
        ReaderTextSource textCapture = null;

        if (connection != null) {
            textCapture = new ReaderTextSource(
                    connection,
                    request,
                    new ServiceFactory(2));
        }

        newInputController.connection = textCapture;
        newInputController.editorInfo = editorInfo;
        newInputController.sessionInfo = editorInfo;
        newInputController.buffer.setLength(0);

        inputController = newInputController;
    }

    /**
     * Ends the current editor session. It cancels the reader, bumps the generation and clears
     * started so that onStartInputView will start a new session. It then cancels child coroutines
     * and drops the jobs, the dialog, the suggestions, pending text, the counter, panel progress
     * and any outstanding keyboard session query. Without a session it returns at once, so none of
     * this state is touched.
     */
    public final void resetSession() {
        AiSession session = getSession();
        if (session == null)
            return;

        ReaderController controller = (ReaderController) readerLazy.getValue();
        if (controller != null)
            controller.cancel();

        activeRequest = null;

        synchronized (session) {
            session.generation += 1L;
            session.started = false;
        }

        // Cancel the running child jobs but keep the scope itself usable
        Job scopeJob = ((CoroutineScope) scopeLazy.getValue()).getCoroutineContext().get(Job.Key);
        if (scopeJob != null) {
            for (Iterator iterator = scopeJob.getChildren().iterator(); iterator.hasNext();) {
                Job child = (Job) iterator.next();
                child.cancel(null);
            }
        }

        suggestionJob = null;
        pendingJob = null;

        Dialog dialog = languageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        languageDialog = null;

        SuggestionStrip strip = suggestionStrip;
        if (strip != null) {
            strip.clear();
        }

        pendingText = "";
        sessionCounter = 0L;

        AiPanelView view = aiPanel;
        if (view != null) {
            view.hideProgress();
        }

        if (aiRequestActive) {
            KeyboardSession kf = KeyboardHolder.active;
            if (kf != null) {
                kf.invalidate();
            }
            aiRequestActive = false;
        }
    }

    /**
     * True for the text password, visible password and web password variations and for number
     * password fields; false when there is no EditorInfo. The class is checked first because
     * variation bits are shared between classes.
     */
    public final boolean isPasswordField() {
        EditorInfo ei = getCurrentInputEditorInfo();
        if (ei != null) {
            int inputType = ei.inputType;
            int variationMask = inputType & InputType.TYPE_MASK_VARIATION;
            int classMask = inputType & InputType.TYPE_MASK_CLASS;

            boolean isPassword;
            if (classMask == InputType.TYPE_CLASS_TEXT) {
                isPassword = variationMask == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variationMask == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variationMask == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            } else {
                isPassword = classMask == InputType.TYPE_CLASS_NUMBER && variationMask == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }

            if (isPassword)
                return true;
        }

        return false;
    }

    /**
     * Refreshes the suggestion strip. Password fields, disabled prediction and
     * no-personalized-learning fields only clear the strip. Otherwise the previous job is
     * cancelled and a SuggestionUpdateCoroutine is launched with the suggestion token, the
     * connection and the controller's text, which is read before launch so the coroutine works on
     * the text as it was when scheduled.
     */
    public final void updateSuggestions() {
        if (isPasswordField()) {
            SuggestionStrip strip = suggestionStrip;
            if (strip != null) {
                strip.clear();
            }
            return;
        }

        AiSession session = getSession();
        if (session != null) {
            Job existingJob = suggestionJob;
            if (existingJob != null) {
                existingJob.cancel(null);
            }
            // The session's suggestion state is cleared before any early return, so a password or
            // disabled-prediction exit still drops the previous request.
            session.clear(AiTarget.SUGGESTIONS);
        }

        if (!preferences.prefs.getBoolean("pref_prediction_enabled", true)) {
            SuggestionStrip strip = suggestionStrip;
            if (strip != null) {
                strip.clear();
            }
            return;
        }

        EditorInfo ei = getCurrentInputEditorInfo();
        if (ei != null) {
            if ((ei.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0) {
                SuggestionStrip strip = suggestionStrip;
                if (strip != null) {
                    strip.clear();
                }
                return;
            }

            int inputType = ei.inputType;
            int classMask = inputType & InputType.TYPE_MASK_CLASS;

            boolean isPasswordClass = classMask == InputType.TYPE_CLASS_TEXT
                    ? (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    : classMask == InputType.TYPE_CLASS_NUMBER
                    && (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;

            if (isPasswordClass) {
                SuggestionStrip strip = suggestionStrip;
                if (strip != null) {
                    strip.clear();
                }
                return;
            }
        }

        Job existingJob = suggestionJob;
        if (existingJob != null) {
            existingJob.cancel(null);
        }

        Token token = session != null
                ? session.getToken(AiTarget.SUGGESTIONS)
                : null;

        InputConnection ic = null;

        if (session != null) {
            ic = currentConnection();
            if (ic == null) {
                return;
            }
        }

        String currentText = null;
        // Without a session no text is read here; the coroutine gets null text, a null connection
        // and a new MainScope.
        if (session != null) {
            currentText = inputController.currentText();
        }

        CoroutineScope scope = session != null
                ? (CoroutineScope) scopeLazy.getValue()
                : CoroutineScopeKt.MainScope();

        suggestionJob = BuildersKt.launch(
                scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SuggestionUpdateCoroutine(
                        session,
                        token,
                        ic,
                        this,
                        currentText,
                        null));
    }

    public final InputConnection currentConnection() {
        InputConnection ic = getCurrentInputConnection();
        return ic == null ? getCurrentInputConnection() : ic;
    }

    /**
     * Speaks feedback for one typed string according to pref_keyboard_echo_mode, which is stored
     * as a string and defaults to 3. Modes 1 and 3 speak each character. Modes 2 and 3 speak the
     * finished word when a space, period, comma, exclamation mark, question mark or newline
     * arrives. A non-numeric stored value also falls back to 3.
     */
    public final void handleTypedText(String text) {
        String currentWord = null;

        String modeStr = preferences.prefs.getString("pref_keyboard_echo_mode", "3");
        Integer mode = StringsKt.toIntOrNull(modeStr != null ? modeStr : "3");
        int echoMode;
        if (mode != null) {
            echoMode = IndexUtils.orDefault(mode, 3);
        } else {
            echoMode = 3;
        }

        boolean isPasswordField = isPasswordField();
        String passwordMessage = getString(R.string.keyboard_password_typed);
        String spaceText = getString(R.string.key_space);

        DeviceFeedbackHandler wordBuffer = typedWordBuffer;
        StringBuilder buffer = (StringBuilder) wordBuffer.delegate;

        // In a password field only the password-typed message is spoken and the buffer is cleared.
        // For example, in mode 2 the keys c, a, t are buffered silently and the following space
        // speaks cat. A space with an empty word speaks the key_space string, while another
        // separator speaks itself.
        if (isPasswordField) {
            wordBuffer.clearBuilder();
            text = passwordMessage;
        } else if (ArraysKt.toSet(new String[] { " ", ".", ",", "!", "?", "\n" })
                .contains(text)) {
            currentWord = StringsKt.trim((CharSequence) buffer.toString()).toString();
            wordBuffer.clearBuilder();

            if ((echoMode == 2 || echoMode == 3) && currentWord.length() > 0) {
                text = currentWord;
            } else if (text.equals(" ")) {
                text = spaceText;
            }
        } else {
            buffer.append(text);
            // The buffer keeps only its last 4096 characters; at 4100 characters, the first 4 are
            // deleted.
            if (buffer.length() > 4096) {
                buffer.delete(0, buffer.length() - 4096);
            }

            if (echoMode != 1 && echoMode != 3) {
                text = null;
            }
        }

        if (text != null) {
            getAnnouncer().say(text);
        }
    }

    /**
     * With a session and a request that is not spoken, grammar goes through runAiAction. Otherwise
     * it needs KeyboardHolder.active and an editor connection. It takes the text before the
     * cursor, from the snapshot or from the last 1000 characters, and sends it as a GRAMMAR
     * prompt; blank text sends nothing.
     */
    public final void runGrammarCheck(TextSnapshot snapshot, boolean isSpoken) {
        AiSession session = getSession();
        AiTarget grammarTarget = AiTarget.AI;

        if (session != null && !isSpoken) {
            runAiAction(
                    grammarTarget,
                    new KeyActionHandler(this, 16),
                    new KeyActionHandler(this, 17));
            return;
        }

        KeyboardSession keyboardSession = KeyboardHolder.active;

        if (keyboardSession == null) {
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.reader_service_required, kv);
            }
            return;
        }

        InputConnection connection = getCurrentInputConnection();

        if (connection == null)
            return;

        String text;
        if (getSession() != null) {
            // On the session path, a missing snapshot means nothing is sent.
            if (snapshot == null)
                return;
            text = snapshot.textBefore;
        } else {
            CharSequence charSeq = connection.getTextBeforeCursor(1000, 0);
            text = charSeq != null ? charSeq.toString() : null;
            if (text == null)
                text = "";
        }

        if (StringsKt.isBlank(text))
            return;

        AiSession currentSession = getSession();
        Token token = currentSession != null
                ? currentSession.getToken(grammarTarget)
                : null;

        Toast.makeText(this, getString(R.string.reader_ai_processing), Toast.LENGTH_SHORT).show();

        // The keyboard session is invalidated before the new query, and aiRequestActive is set so
        // that resetSession and resetAiState know a query is outstanding.
        keyboardSession.invalidate();
        aiRequestActive = true;

        boolean success = keyboardSession.startQuery(
                null,
                buildPrompt(text, "GRAMMAR"),
                new RequestBuilder2(
                        this,
                        token,
                        text,
                        connection,
                        snapshot,
                        0),
                null);

        if (!success) {
            aiRequestActive = false;
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.reader_request_failed, kv);
            }
        }
    }

    /**
     * Captures up to 1000 characters on each side of the cursor, any selected text, and the last
     * recorded selection bounds. A snapshot is taken only when the selection is collapsed or the
     * editor reports selected text. The result is null if either side reads as null or the editor
     * throws a RuntimeException, which is logged. Example: with the cursor at 5 in hello world,
     * before is hello, the selection is empty and after is the space plus world.
     */
    public final TextSnapshot captureSnapshot(InputConnection ic) {
        TextSnapshot result = null;

        try {
            CharSequence selectedText = ic.getSelectedText(0);
            String selection = selectedText != null ? selectedText.toString() : null;

            if (selectionStart == selectionEnd || selection != null) {
                int startBefore = selectionStart;
                int endBefore = selectionEnd;

                CharSequence beforeCursor = ic.getTextBeforeCursor(1000, 0);
                if (beforeCursor != null) {
                    String before = beforeCursor.toString();
                    if (before == null)
                        return null;

                    String selText = selection != null ? selection : "";

                    CharSequence afterCursor = ic.getTextAfterCursor(1000, 0);
                    if (afterCursor != null) {
                        String after = afterCursor.toString();
                        if (after == null)
                            return null;

                        result = new TextSnapshot(
                                startBefore,
                                endBefore,
                                before,
                                selText,
                                after);

                        return result;
                    }

                    return null;
                }

                return null;
            }

        } catch (RuntimeException e) {
            TextFieldHelper.logError(e, "Editor snapshot unavailable: ", "AccessimindIME");
        }

        return result;
    }

    /**
     * Lets the user pick a target language for the captured text, then translates. Blank text and
     * a disabled translation setting stop early with a toast and spoken feedback. A disabled
     * setting also opens the translation settings screen, which needs FLAG_ACTIVITY_NEW_TASK
     * because it is started from a service.
     */
    public final void showTranslation(
            TranslationTextCapture capture,
            boolean useSelection) {
        String text = capture.text;

        if (StringsKt.isBlank(text)) {
            Toast.makeText(
                    this,
                    getString(R.string.keyboard_no_translation_text),
                    Toast.LENGTH_SHORT)
                    .show();

            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(
                        this,
                        R.string.keyboard_no_translation_text,
                        kv);
            }
            return;
        }

        if (!preferences.prefs.getBoolean("pref_translation_enabled", false)) {
            Toast.makeText(
                    this,
                    getString(R.string.keyboard_translation_disabled),
                    Toast.LENGTH_SHORT)
                    .show();

            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(
                        this,
                        R.string.keyboard_translation_disabled,
                        kv);
            }

            Intent intent = new Intent(this, TranslationSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        AiSession session = getSession();
        Token token = session != null
                ? session.getToken(AiTarget.TRANSLATION)
                : null;

        InputConnection connection = currentConnection();
        TextSnapshot snapshot = capture.snapshot;

        // Entries and values are paired by index, so the dialog is used only when both arrays are
        // non-empty and of equal length. Otherwise the stored target language, default auto, is
        // used directly.
        CharSequence[] entries = getResources().getTextArray(R.array.translation_target_entries);
        String[] values = getResources().getStringArray(R.array.translation_target_values);

        if (entries.length != 0 && entries.length == values.length) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.pref_target_language_title)
                    .setItems(
                            entries,
                            new LanguageChoiceListener(
                                    this,
                                    capture,
                                    useSelection,
                                    values,
                                    token,
                                    connection,
                                    snapshot))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            // With a session only one language dialog is kept, and any previous one is dismissed.
            // The dismiss listener clears the field only if it still refers to this dialog, so a
            // late dismiss of an old dialog cannot clear a newer one.
            if (getSession() != null) {
                AlertDialog previousDialog = languageDialog;
                if (previousDialog != null) {
                    previousDialog.dismiss();
                }
                languageDialog = dialog;
                dialog.setOnDismissListener(
                        new DismissListener(0, () -> {
                            if (languageDialog == dialog) languageDialog = null;
                        }));
            }

            // Attach the dialog to the keyboard window so it can be shown from the IME
            IBinder windowToken = null;
            Dialog ownerDialog = getWindow();
            if (ownerDialog != null) {
                Window ownerWindow = ownerDialog.getWindow();
                if (ownerWindow != null) {
                    View decorView = ownerWindow.getDecorView();
                    if (decorView != null) {
                        windowToken = decorView.getWindowToken();
                    }
                }
            }

            // The dialog window takes the IME window's token and its type is changed. When no
            // token is found, both attributes are left at their defaults.
            if (windowToken != null) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams params = dialogWindow.getAttributes();
                    params.token = windowToken;
                    dialogWindow.setAttributes(params);
                    dialogWindow.setType(1003);
                }
            }

            // Any failure to show the dialog falls back to translating straight into the stored
            // target language, so the request still runs.
            Throwable exception = null;
            try {
                dialog.show();
            } catch (Throwable e) {
                exception = e;
            }

            if (exception != null) {
                Log.e("AccessimindIME", "Failed to show translation language dialog", exception);

                String targetLanguage = preferences.prefs.getString("pref_translation_target_language", "auto");
                if (targetLanguage == null)
                    targetLanguage = "auto";

                translateText(
                        capture,
                        useSelection,
                        targetLanguage,
                        token,
                        connection,
                        snapshot);
            }

        } else {
            Toast.makeText(
                    this,
                    getString(R.string.keyboard_translation_languages_failed),
                    Toast.LENGTH_SHORT)
                    .show();

            String targetLanguage = preferences.prefs.getString("pref_translation_target_language", "auto");
            if (targetLanguage == null)
                targetLanguage = "auto";

            translateText(
                    capture,
                    useSelection,
                    targetLanguage,
                    token,
                    connection,
                    snapshot);
        }
    }

    /**
     * Starts a translation through KeyboardHolder.active. With a session, a missing token or one
     * that isCurrent rejects stops it before any feedback. With useSelection, the source text is
     * added to the AI panel, progress is shown and ImeCallback gets the result. Otherwise
     * RequestBuilder2 gets the connection, the capture and the snapshot. Either way, a start that
     * fails is reported.
     */
    public final void translateText(
            TranslationTextCapture capture,
            boolean useSelection,
            String targetLanguage,
            Token token,
            InputConnection connection,
            TextSnapshot snapshot) {
        AiSession session = getSession();
        if (session != null) {
            if (token == null)
                return;

            AiSession aiSession = getSession();
            if (aiSession == null || !aiSession.isCurrent(token))
                return;
        }

        Toast.makeText(this, getString(R.string.translating_toast), Toast.LENGTH_SHORT).show();

        KeyboardView kv = keyboardView;
        if (kv != null) {
            TextFieldHelper.showFeedback(
                    this,
                    R.string.translating_announcement,
                    kv);
        }

        KeyboardSession keyboardSession = KeyboardHolder.active;
        if (keyboardSession == null) {
            kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(
                        this,
                        R.string.reader_service_required,
                        kv);
            }
            return;
        }

        if (useSelection) {
            AiPanelView panel = aiPanel;
            if (panel != null) {
                panel.addMessage(capture.text, true);
            }

            AiPanelView panelView = aiPanel;
            if (panelView != null) {
                // Progress replaces the action row and the generating message is announced; if the
                // start fails, hideProgress undoes this.
                panelView.progressBar.setVisibility(View.VISIBLE);
                panelView.actionRow.setVisibility(View.GONE);

                String generatingMessage = panelView.getContext().getString(R.string.ai_generating);
                panelView.announce(generatingMessage);
            }

            if (aiPanel != null) {
                aiPanel.setPromptText("");
            }

            String textToTranslate = capture.text;
            boolean started = keyboardSession.startTranslation(
                    textToTranslate,
                    targetLanguage,
                    new ImeCallback(this, token, 1));

            if (!started) {
                if (aiPanel != null) {
                    aiPanel.hideProgress();
                }
                kv = keyboardView;
                if (kv != null) {
                    TextFieldHelper.showFeedback(
                            this,
                            R.string.reader_translation_failed,
                            kv);
                }
            }

        } else {
            String textToTranslate = capture.text;
            boolean started = keyboardSession.startTranslation(
                    textToTranslate,
                    targetLanguage,
                    new RequestBuilder2(
                            this,
                            token,
                            connection,
                            capture,
                            snapshot));

            if (!started) {
                kv = keyboardView;
                if (kv != null) {
                    TextFieldHelper.showFeedback(
                            this,
                            R.string.reader_translation_failed,
                            kv);
                }
            }
        }
    }

    /**
     * Places text on the primary clipboard as plain text, labelled with the translation result
     * title string.
     */
    public static final void copyToClipboard(AccessimindIME ime, String text) {
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService("clipboard");
        String translationTitle = ime.getString(R.string.translation_result_title);

        ClipData clip = ClipData.newPlainText(translationTitle, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Runs callback on the main thread. Without a session it posts to view, and drops the callback
     * when view is null. With a session it posts a ResultPost that carries the token and the
     * session through mainHandler, which onDestroy clears.
     */
    public static final void postWhenSessionReady(AccessimindIME ime, Token token, View view, Function0 callback) {
        AiSession session = ime.getSession();
        if (session == null) {
            if (view != null) {
                view.post(new ViewPostTask(callback, 1));
            }
            return;
        }
        ime.mainHandler.post(new ResultPost(token, session, callback, 0));
    }

    /**
     * Chooses what to translate: a non-blank selection first, then up to 1000 characters before
     * the cursor, then up to 1000 after it. Each read treats a throw or a null as empty, so the
     * result may be empty but the method never throws. The flag is true only for a selection. The
     * length goes in the first count for text before the cursor and in the second for text after
     * it; for example, text abc before the cursor gives 3 and 0.
     */
    public static TranslationTextCapture captureTranslationText(InputConnection connection) {
        String selected;
        try {
            CharSequence selectedText = connection.getSelectedText(0);
            selected = selectedText != null ? selectedText.toString() : "";
        } catch (Throwable e) {
            selected = "";
        }
        if (!StringsKt.isBlank(selected)) {
            return new TranslationTextCapture(selected, 0, 0, true, null);
        }

        String before;
        try {
            CharSequence textBeforeCursor = connection.getTextBeforeCursor(1000, 0);
            before = textBeforeCursor != null ? textBeforeCursor.toString() : "";
        } catch (Throwable e) {
            before = "";
        }
        if (!StringsKt.isBlank(before)) {
            return new TranslationTextCapture(before, before.length(), 0, false, null);
        }

        String after;
        try {
            CharSequence textAfterCursor = connection.getTextAfterCursor(1000, 0);
            after = textAfterCursor != null ? textAfterCursor.toString() : "";
        } catch (Throwable e) {
            after = "";
        }
        return new TranslationTextCapture(after, 0, after.length(), false, null);
    }

    /**
     * Prefers the subtype's language tag, then its locale string. Blank values count as missing,
     * and null means no subtype or no usable locale.
     */
    public static String localeOf(InputMethodSubtype subtype) {
        if (subtype != null) {
            String languageTag = subtype.getLanguageTag();
            if (languageTag != null && !StringsKt.isBlank(languageTag)) {
                return languageTag;
            }
        }
        if (subtype != null) {
            String locale = subtype.getLocale();
            if (locale != null && !StringsKt.isBlank(locale)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Stops every voice source. The speech bridge listener is toggled off only when isReset is
     * true. An active KeyboardSession dictation is stopped only on the main thread. The local
     * recognizer stops restarting, then stops and cancels its SpeechRecognizer, ignoring
     * exceptions from either call, and reports IDLE. The flags are always cleared, and the short
     * vibration happens only if something was active before.
     */
    public final void stopVoiceInput(boolean isReset) {
        boolean wasSpeechActive = isSpeechActive();
        KeyboardSession service = KeyboardHolder.active;

        if (isReset && SpeechBridge.active != null) {
            SpeechListener listener = SpeechBridge.active;
            if (listener == null) {
                listener = SpeechBridge.fallback;
            }

            if (listener != null && listener.isChecked()) {
                SpeechBridge.toggle();
            }
        }

        if (service != null) {
            KeyboardSession session = service;
            if (session.isReady() && session.session.active) {
                if (KeyboardSession.isMainThread()) {
                    if (session.isReady()) {
                        session.session.stopDictation();
                    }
                }
            }
        }

        VoiceRecognizer recognizer = voiceRecognizer;
        if (recognizer != null && recognizer.listening && recognizer.listening) {
            Log.d("VoiceRecognizer", ">>> STOP LISTENING called <<<");

            recognizer.continuous = false;
            recognizer.cancelRestart();
            recognizer.cancelRestart();

            try {
                SpeechRecognizer sr = recognizer.recognizer;
                if (sr != null) {
                    sr.stopListening();
                }
            } catch (Exception ignored) {
            }

            try {
                SpeechRecognizer sr = recognizer.recognizer;
                if (sr != null) {
                    sr.cancel();
                }
            } catch (Exception ignored) {
            }

            recognizer.listening = false;
            recognizer.notifyState(ListeningState.IDLE);
        }

        voiceActive = false;
        panelWasVisible = false;
        dictationRequested = false;

        if (wasSpeechActive) {
            vibrationHelper.vibrateFor(5);
        }
    }

    /**
     * True if any source is listening: a checked speech bridge listener, a ready KeyboardSession
     * whose dictation is active, or the local recognizer.
     */
    public final boolean isSpeechActive() {
        if (SpeechBridge.active != null) {
            SpeechListener bridgeListener = SpeechBridge.active;
            if (bridgeListener == null) {
                bridgeListener = SpeechBridge.fallback;
            }
            if (bridgeListener != null && bridgeListener.isChecked()) {
                return true;
            }
        }

        KeyboardSession service = KeyboardHolder.active;
        if (service != null) {
            KeyboardSession session = service;
            if (session.isReady() && session.session.active) {
                return true;
            }
        }

        VoiceRecognizer recognizer = voiceRecognizer;
        return recognizer != null && recognizer.listening;
    }

    /**
     * Toggles voice input. If any source is active, it stops them all with isReset true, plays a
     * click, vibrates and returns true. Otherwise it tries the speech bridge first, then a ready
     * KeyboardSession on the main thread dictating into the focused node, then the local
     * recognizer, which needs RECORD_AUDIO permission and an available recognition service. The
     * return value and voiceActive report whether starting worked, and the keyboard gives matching
     * feedback.
     */
    public final boolean toggleVoiceInput() {
        KeyboardSession service = KeyboardHolder.active;

        if (isSpeechActive()) {
            stopVoiceInput(true);

            SharedPreferences sharedPrefs = preferences.prefs;
            // Volume comes from pref_keyboard_audio_volume, then pref_audio_volume, then 70. The
            // value from IndexUtils.orDefault is divided by 200, so 70 plays at 0.35 and 100 at
            // 0.5.
            int volume = sharedPrefs.getInt("pref_keyboard_audio_volume", sharedPrefs.getInt("pref_audio_volume", 70));
            ((AudioManager) soundHelper.audioService).playSoundEffect(
                    AudioManager.FX_KEYPRESS_STANDARD, IndexUtils.orDefault(volume, 100) / 200.0f);

            vibrationHelper.vibrateDefault();

            return true;
        }

        AiPanelView panel = aiPanel;
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            panelWasVisible = true;
        }

        boolean started = true;

        // When a speech bridge is active, the bridge's toggle result alone decides whether voice
        // started.
        if (SpeechBridge.active != null) {
            started = SpeechBridge.toggle();
        } else if (service != null) {
            KeyboardSession session = service;
            if (KeyboardSession.isMainThread() && session.isReady()) {
                VoiceDictationController controller = session.session;
                // The focused node comes from the host service's focus view and is wrapped only
                // when present; if startDictation refuses, voice counts as not started.
                AccessibilityNodeInfo focusedNode = controller.host.service.getFocusView();
                AccessibilityNodeWrapper wrapper = focusedNode != null ? new AccessibilityNodeWrapper(focusedNode) : null;
                if (!controller.startDictation(wrapper)) {
                    started = false;
                }
            } else {
                started = false;
            }
        } else {
            int permissionStatus = ContextCompat.checkSelfPermission(this,
                    "android.permission.RECORD_AUDIO");
            if (permissionStatus == PackageManager.PERMISSION_GRANTED &&
                    SpeechRecognizer.isRecognitionAvailable(this)) {

                VoiceRecognizer recognizer = voiceRecognizer;
                if (recognizer != null) {
                    String currentText = inputController.currentText();
                    TextReplacer.replace(currentText, '_', '-');

                    // A recognizer that is already listening is left running. Otherwise it is
                    // marked continuous and listening before the start, and the catch block resets
                    // listening if the start throws.
                    if (!recognizer.listening) {
                        recognizer.continuous = true;
                        recognizer.listening = true;

                        try {
                            // The SpeechRecognizer is created once and kept. It uses the
                            // recognition service that RecognizerLookup finds, or the platform
                            // default when none is found.
                            if (recognizer.recognizer == null) {
                                AccessimindIME host = recognizer.service;
                                ComponentName recognitionService =
                                        RecognizerLookup.findRecognitionService(host);

                                SpeechRecognizer sr = recognitionService == null
                                        ? SpeechRecognizer.createSpeechRecognizer(host)
                                        : SpeechRecognizer.createSpeechRecognizer(host,
                                                recognitionService);

                                recognizer.recognizer = sr;
                                sr.setRecognitionListener(new RecognitionAdapter(recognizer));
                            }

                            recognizer.startListening();
                        } catch (RuntimeException e) {
                            Log.e("VoiceRecognizer", "Unable to create or start speech recognizer", e);
                            recognizer.listening = false;
                            recognizer.notifyState(ListeningState.ERROR);

                            KeyActionHandler errorHandler = recognizer.errorListener;
                            if (errorHandler != null) {
                                errorHandler.invoke(5);
                            }
                        }
                    }
                }

                // Success is judged from the listening flag after the attempt, so a start that
                // failed inside the try block is reported as unavailable.
                VoiceRecognizer recognizerCheck = voiceRecognizer;
                if (recognizerCheck == null || !recognizerCheck.listening) {
                    started = false;
                }
            } else {
                started = false;
            }
        }

        voiceActive = started;

        if (started) {
            SharedPreferences sharedPrefs = preferences.prefs;
            int volume = sharedPrefs.getInt("pref_keyboard_audio_volume", sharedPrefs.getInt("pref_audio_volume", 70));
            ((AudioManager) soundHelper.audioService).playSoundEffect(
                    AudioManager.FX_KEYPRESS_STANDARD, IndexUtils.orDefault(volume, 100) / 200.0f);

            vibrationHelper.vibrateDefault();

            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.voice_active_indicator, kv);
            }
        } else {
            KeyboardView kv = keyboardView;
            if (kv != null) {
                TextFieldHelper.showFeedback(this, R.string.reader_dictation_unavailable, kv);
            }
        }

        return started;
    }

    // Replaces the text around the current selection in a single batch edit
    public final boolean replaceEditorText(
            InputConnection inputCon,
            int beforeLength,
            int afterLength,
            boolean isPassword,
            String newText) {
        // Replaces beforeLength characters before the selection, the selection itself and
        // afterLength characters after it with newText, all in one batch edit. Any negative length
        // or unknown selection returns false without touching the editor. Example: a selection of
        // 10 to 10 with beforeLength 4 and afterLength 0 selects 6 to 10, commits newText there
        // and leaves the cursor after it.
        int currentStart = selectionStart;
        int currentEnd = selectionEnd;
        ImeAction logger = new ImeAction(15);

        if (currentStart < 0
                || currentEnd < 0
                || beforeLength < 0
                || afterLength < 0) {
            return false;
        }

        boolean editApplied = false;

        try {
            inputCon.beginBatchEdit();

            // Composing text is finished first; if the editor refuses, nothing is replaced and the
            // result stays false.
            if (inputCon.finishComposingText()) {
                // For password fields the range is not reselected, and newText is committed at the
                // current selection.
                if (!isPassword) {
                    int editStart = Math.min(currentStart, currentEnd) - beforeLength;
                    // The end is computed as a long so a large afterLength cannot wrap past
                    // Integer.MAX_VALUE. A range starting before 0, an end past that limit, or a
                    // refused setSelection leaves the text unchanged.
                    long editEnd = (long) Math.max(currentStart, currentEnd) + afterLength;

                    boolean validRange = editStart >= 0
                            && editEnd <= Integer.MAX_VALUE
                            && inputCon.setSelection(editStart, (int) editEnd);

                    if (validRange) {
                        editApplied = inputCon.commitText(newText, 1);
                    }
                } else {
                    editApplied = inputCon.commitText(newText, 1);
                }
            }
        } catch (RuntimeException e) {
            logger.invoke("Editor replacement failed: " + e.getClass().getSimpleName());
        } finally {
            // endBatchEdit runs in finally with its own catch, so the batch is closed even after a
            // failed edit, and an exception there is only logged and does not change the returned
            // result.
            try {
                inputCon.endBatchEdit();
            } catch (RuntimeException e) {
                logger.invoke("Editor batch end failed: " + e.getClass().getSimpleName());
            }
        }

        return editApplied;
    }

    /**
     * Puts a fixed instruction chosen by actionType in front of the text and wraps the text in
     * double quotes. A null or unrecognised action returns the text unchanged. runGrammarCheck
     * uses the GRAMMAR case.
     */
    public static String buildPrompt(String text, String actionType) {
        if (actionType == null) {
            return text;
        }

        switch (actionType) {
            case "FRIENDLY":
                return TextFieldHelper.concat("\u015eu metni daha arkada\u015f\u00e7a, samimi ve s\u0131cak bir tona d\u00f6n\u00fc\u015ft\u00fcr, sadece sonucu yaz: \"", text, "\"");

            case "FORMAL":
                return TextFieldHelper.concat("\u015eu metni daha kurumsal, profesyonel ve resmi bir dile d\u00f6n\u00fc\u015ft\u00fcr, sadece sonucu yaz: \"", text, "\"");

            case "GRAMMAR":
                return TextFieldHelper.concat("Sadece \u015fu metnin yaz\u0131m\u0131n\u0131 ve dilbilgisini d\u00fczelt, ba\u015fka a\u00e7\u0131klama ekleme: \"", text, "\"");

            case "IDEA":
                return TextFieldHelper.concat("\u015eu konu hakk\u0131nda yarat\u0131c\u0131 fikirler ve \u00f6neriler olu\u015ftur: \"", text, "\"");

            case "STORY":
                return TextFieldHelper.concat("\u015eu konu veya anahtar kelimeler hakk\u0131nda k\u0131sa bir hikaye yaz: \"", text, "\"");

            default:
                return text;
        }
    }

}
