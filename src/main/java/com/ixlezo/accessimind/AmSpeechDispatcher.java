/*
 * Routes text to speech engines by numeric role, using a primary engine, a secondary engine and
 * per-role engines that are resolved lazily from preferences. The constructor loads preferences,
 * builds the primary and secondary engines and clears every role slot. The speak, slowSpeak and
 * appendSpeak entry points then pick an engine through engineForRole or the cached roleEngines
 * slot, and report each utterance to the service. Roles 0, 2 and 9 are redirected to ROLE_MENU
 * while the reader menu owns focus, and all speech is dropped while the voice recognizer blocks
 * it. Callbacks from the primary engine arrive through this class, while callbacks from role
 * engines arrive through RoleTtsListener, and both are forwarded to the service.
 */
package com.ixlezo.accessimind;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.AmSecondaryTtsEngine;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeakListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TtsEngineSelector;
import unnamed.TtsRoutingPolicy;

/**
 * TTS zinciri ve rol bazlı konuşma yönlendirmesi.
 */
public class AmSpeechDispatcher implements TextToSpeakListener {
    /**
     * These statics are shared by every instance and are overwritten each time loadPreferences
     * runs.
     */
    private static String systemTtsEngine;
    /**
     * useAddAsyncTts makes speakQueued append instead of speak, useNumberSpeak gates
     * expandNumbers, and useSymbolSpeak gates the question and exclamation mark replacement in
     * speakDefault.
     */
    private static boolean useAddAsyncTts, useNumberSpeak, useSymbolSpeak;
    private static float ttsScale = 1, ttsPitch = 1;
    private static String primaryEngineName = "", asyncEngineName = "";
    private static final String YOUTU_KEY_NAME = "_YouTu_Key";
    private static AmSpeechDispatcher instance;
    /**
     * Fallback engine choice per role index, used when no preference named system_tts_engine plus
     * the role number exists; roles at or beyond this array's length of 12 fall back to "main". In
     * engineForRole, "main" maps to the primary engine, "async" maps to the secondary engine (or
     * the primary in single-TTS mode), and any other value builds a dedicated engine. Entry 7 is
     * instead the default of the timer engine preference.
     */
    public static final String[] DEFAULT_ROLE_ENGINES = {
            "main",
            "async",
            "main",
            "async",
            "main",
            "main",
            "main",
            "system",
            "main",
            "main",
            "main",
            "async",
    };

    /**
     * The battery role is special-cased: a "notification" preference makes it reuse role 1's
     * engine, and isLongTextSpeaking checks it besides roles 0 to 8.
     */
    public static final int ROLE_BATTERY = 16;
    /**
     * Target role for roles 0, 2 and 9, and for the default paths, while the reader menu owns
     * focus.
     */
    public static final int ROLE_MENU = 17;


    /**
     * There is one slot per role 0 to 17, and null means the slot is not resolved yet. A slot may
     * alias primaryEngine or secondaryEngine, so releasing a role and checking whether it is
     * speaking both compare against those two engines before treating the slot as dedicated.
     */
    public TextToSpeak[] roleEngines = new TextToSpeak[18];
    /**
     * Holds the last text given to speakForRole per role; speakDefault writes slot 0, and
     * isLongTextSpeaking reads the slots.
     */
    public String[] roleTexts = new String[18];

    private final ArrayList<TextToSpeech> engineInstances = new ArrayList<>();
    private boolean speechPaused = false;

    private int ttsSpeed;

    private AccessiMindAccessibilityService service;
    private AmPrimaryTtsEngine primaryEngine;
    private AmSecondaryTtsEngine secondaryEngine;
    private String timerEngineName;

    private boolean youtuKeyPresent;
    private boolean chineseLocale;
    private boolean symbolsLoaded;

    private boolean ttsReady = false;
    private boolean ttsFailed = false;
    private ArrayList<String> pendingSpeech = new ArrayList<>();
    /**
     * Default text substituted for question marks when symbol speaking is on, used until the text
     * formatter's symbol names have been loaded once.
     */
    private String questionReplacement = "\u95ee\u53f7";
    private String exclamationReplacement = "\u53f9\u53f7";
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Time of the last system TTS init broadcast, used by requestSystemTtsInit to throttle repeats
     * to one per 30 seconds.
     */
    private long lastInitTime = 0;

    public static void setUseAddAsyncTts(boolean useAddAsyncTts) {
        AmSpeechDispatcher.useAddAsyncTts = useAddAsyncTts;
    }


    public static void setUseNumberSpeak(boolean useNumberSpeak) {
        AmSpeechDispatcher.useNumberSpeak = useNumberSpeak;
    }

    public static void setUseSymbolSpeak(boolean useSymbolSpeak) {
        AmSpeechDispatcher.useSymbolSpeak = useSymbolSpeak;
    }

    /**
     * The newest dispatcher becomes the instance returned by getInstance, and it is registered
     * before preferences and engines are loaded.
     */
    public AmSpeechDispatcher(AccessiMindAccessibilityService accessImindAccessibilityService, boolean engine) {
        service = accessImindAccessibilityService;
        instance = this;
        loadPreferences(engine);
    }

    public static AccessiMindAccessibilityService getService(AmSpeechDispatcher tts) {
        return tts.service;
    }

    /**
     * @return whether a non-empty YouTu key is set in the global data
     */
    private boolean isYoutuKeyConfigured() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        // The key is only consulted when isAbc() is true; otherwise the result is false.
        if (!app.isAbc()) {
            return false;
        }
        Object youtuKey = app.getGlobalData().get(YOUTU_KEY_NAME);
        if (youtuKey != null) {
            return !TextUtils.isEmpty(youtuKey.toString());
        } else {
            return false;
        }
    }

    public static AmSpeechDispatcher getInstance() {
        return instance;
    }

    private void loadPreferences(boolean record) {
        if (Locale.getDefault().getLanguage().equals("zh")) {
            chineseLocale = true;
        }
        SharedPreferences tsp = AccessibilityPrefs.getPreferences(service);
        systemTtsEngine = tsp.getString(service.getString(R.string.system_tts_engine), "");
        // The speed preference is cubed relative to 50, so "50" gives 1.0, "100" gives 8.0 and
        // "25" gives 0.125.
        ttsScale = (float) Math.pow(Float.valueOf(tsp.getString(service.getString(R.string.system_tts_speed), "50")) / 50f, 3);
        // The pitch preference is linear relative to 50, so "100" gives 2.0.
        ttsPitch = Float.valueOf(tsp.getString(service.getString(R.string.system_tts_pitch), "50")) / 50f;
        primaryEngineName = tsp.getString(service.getString(R.string.tts_engine), service.getString(R.string.tts_engine_default_value));
        asyncEngineName = tsp.getString(service.getString(R.string.async_tts_engine), service.getString(R.string.tts_engine_default_value));
        timerEngineName = tsp.getString(service.getString(R.string.timer_tts_engine), service.getString(R.string.tts_engine_default_value));
        useAddAsyncTts = tsp.getBoolean(service.getString(R.string.use_add_async_tts), false);
        useNumberSpeak = tsp.getBoolean(service.getString(R.string.use_number_speak), false);
        useSymbolSpeak = tsp.getBoolean(service.getString(R.string.use_symbol_speak), false);
        try {
            // A non-numeric speed preference falls back to 50.
            ttsSpeed = Integer.valueOf(tsp.getString(service.getString(R.string.tts_speed), "50"));
        } catch (Exception e) {
            ttsSpeed = 50;
        }
        service.print("initialTts");
        // Preference values are resolved to engine packages before the engines are built from
        // them.
        primaryEngineName = TtsEngineSelector.resolvePackage(service, primaryEngineName);
        asyncEngineName = TtsEngineSelector.resolvePackage(service, asyncEngineName);
        primaryEngine = new AmPrimaryTtsEngine(service, primaryEngineName, this);
        secondaryEngine = new AmSecondaryTtsEngine(service, asyncEngineName);
        youtuKeyPresent = isYoutuKeyConfigured();
        service.print("initialTts end");
        // Clears every role slot so that roles resolve lazily against the engines just built.
        releaseAllRoles();
    }

    /**
     * Returns the input unchanged when number speaking is off or the text is 100 or more
     * characters long. Runs of three or more digits are spelled out digit by digit, while runs
     * longer than 15 digits are copied as they are. For example, outside the Chinese locale "room
     * 1234" becomes "room 1 2 3 4 ", and "12" stays unchanged because it is shorter than three
     * digits.
     */
    private String expandNumbers(String input) {
        if (!useNumberSpeak || input.length() >= 100) {
            return input;
        }
        Pattern p = Pattern.compile("\\d\\d\\d\\d*");
        Matcher m = p.matcher(input);
        char c;
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder(input.length() * 2);
        int i = 0;
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Copies the text between the previous match's end and this match's start before the
            // rewritten digits are appended.
            sb.append(input.substring(i, start));
            i = end;
            if (end - start > 15) {
                sb.append(input.substring(start, end));
                continue;
            }
            for (; start < end; start++) {
                c = chars[start];
                // In the Chinese locale each ASCII digit is replaced by the fixed character from
                // the switch with no separator; any other digit character that \d matches passes
                // through unchanged.
                if (chineseLocale) {
                    switch (c) {
                        case '0':
                            c = '\u96f6';
                            break;
                        case '1':
                            c = '\u4e00';
                            break;
                        case '2':
                            c = '\u4e8c';
                            break;
                        case '3':
                            c = '\u4e09';
                            break;
                        case '4':
                            c = '\u56db';
                            break;
                        case '5':
                            c = '\u4e94';
                            break;
                        case '6':
                            c = '\u516d';
                            break;
                        case '7':
                            c = '\u4e03';
                            break;
                        case '8':
                            c = '\u516b';
                            break;
                        case '9':
                            c = '\u4e5d';
                            break;
                    }
                    sb.append(c);
                } else {
                    // A space after each digit makes the engine read the digits one by one.
                    sb.append(c).append(" ");
                }
            }
        }
        // Appends the text after the last match, or the whole input when nothing matched.
        sb.append(input.substring(i, input.length()));
        return sb.toString();
    }

    public void setAsyncEngine(String value) {
        // Slots aliasing the old secondary engine are cleared before it is replaced, so those
        // roles re-resolve to the new engine; roles holding dedicated engines keep them.
        String actualEngine = asyncEngineName = TtsEngineSelector.resolvePackage(service, value);
        if (secondaryEngine != null) {
            for (int i = 0; i < roleEngines.length; i++) {
                if (secondaryEngine.equals(roleEngines[i])) {
                    roleEngines[i] = null;
                }
            }
        }
        if (secondaryEngine != null) {
            secondaryEngine.destroy();
        }
        secondaryEngine = new AmSecondaryTtsEngine(service, actualEngine);
    }

    public void setSecondaryPitch(int value) {
        // The secondary setters rely on secondaryEngine having been built by the constructor.
        secondaryEngine.setTtsPitch(value);
    }

    public void setSecondaryScale(float value) {
        secondaryEngine.setTtsScale(value);
    }

    public void setSecondaryVolume(float volume) {
        secondaryEngine.setTtsVolume(volume);
    }

    public void setSecondaryUseAccessibilityVolume(boolean value) {
        secondaryEngine.setUseAccessibilityVolume(value);
    }

    public void setSecondaryUseWakeLock(boolean value, boolean pro) {
        secondaryEngine.setUseWakeLock(value, pro);
    }

    public void setPrimarySpeed(int v) {
        ttsSpeed = v;
        primaryEngine.setTtsSpeed(v);
    }

    public void setPrimaryStreamType(int type) {
        // Returns early when the stream type is unchanged, so the engine is only reconfigured on a
        // real change.
        if (streamType == type) {
            return;
        }
        streamType = type;
        primaryEngine.setStreamType(type);
    }

    public void setRoleStreamType(int role, int type) {
        // engineForRole may create and store the role's engine as a side effect.
        TextToSpeak engine = engineForRole(role);
        engine.setStreamType(type);
    }

    public void setPrimaryEngine(String value) {
        // This follows the same order as setAsyncEngine: the aliasing slots are cleared while the
        // old engine can still be compared by equality, and only then is it destroyed and
        // replaced.
        String actualEngine = primaryEngineName = TtsEngineSelector.resolvePackage(service, value);
        if (this.primaryEngine != null) {
            for (int i = 0; i < roleEngines.length; i++) {
                if (this.primaryEngine.equals(roleEngines[i])) {
                    roleEngines[i] = null;
                }
            }
        }
        if (this.primaryEngine != null) {
            this.primaryEngine.destroy();
        }
        this.primaryEngine = new AmPrimaryTtsEngine(service, actualEngine, this);
    }

    public void setPrimaryPitch(int value) {
        primaryEngine.setTtsPitch(value);
    }

    public void setPrimaryScale(float value) {
        primaryEngine.setTtsScale(value);
    }

    public void setPrimaryVolume(float volume) {
        primaryEngine.setTtsVolume(volume);
    }

    public void setPrimaryUseAccessibilityVolume(boolean value) {
        primaryEngine.setUseAccessibilityVolume(value);
    }

    public void slowSpeakForRole(int role, String text) {
        // While the reader menu has focus, these roles speak through the menu engine
        if ((role == 0 || role == 2 || role == 9) && ReaderDialogState.menuOwnsFocus(service)) {
            role = ROLE_MENU;
        }
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        service.print("slowSpeak", text);
        // When secondary routing covers this role, engineForRole returns the secondary engine;
        // otherwise only the cached slot is used, and it may still be null.
        TextToSpeak engine = TtsRoutingPolicy.isSecondaryRoutingEnabled(service) && TtsRoutingPolicy.isSecondaryRole(role) ? engineForRole(role) : roleEngines[role];
        if (engine != null) {
            engine.slowSpeak(text);
        } else if (role == 4 || role == 5) {
            engineForRole(role);
            slowSpeakDefault(text);
        } else {
            engineForRole(role).slowSpeak(text);
        }
        // The async hook is reported whichever engine spoke.
        service.onAsyncSpeak(text);
    }

    public void slowSpeakDefault(String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        service.print("slowSpeak", text);
        // In single-TTS mode the primary engine (or the menu engine) speaks and the regular hook
        // is reported; otherwise the secondary engine speaks and the async hook is reported.
        if (service.isUseSingleTTS()) {
            TextToSpeak engine = ReaderDialogState.menuOwnsFocus(service) ? engineForRole(ROLE_MENU) : primaryEngine;
            engine.slowSpeak(text);
            service.onSpeak(text);
        } else {
            secondaryEngine.slowSpeak(text);
            service.onAsyncSpeak(text);
        }
    }

    public void speakForRole(int role, String text) {
        // While the reader menu has focus, these roles speak through the menu engine
        if ((role == 0 || role == 2 || role == 9) && ReaderDialogState.menuOwnsFocus(service)) {
            role = ROLE_MENU;
        }
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        if (service.isDebug()) {
            service.print("speak " + role, text);
        }
        // The text is stored under the role that remains after the menu redirect, before any
        // engine is chosen.
        roleTexts[role] = text;
        TextToSpeak engine = TtsRoutingPolicy.isSecondaryRoutingEnabled(service) && TtsRoutingPolicy.isSecondaryRole(role) ? engineForRole(role) : roleEngines[role];
        if (engine != null) {
            engine.speak(text);
        } else if (role == 4 || role == 5) {
            engineForRole(role);
            speakDefault(text);
        } else {
            engineForRole(role).speak(text);
        }

        service.onSpeak(text);
    }

    public void speakDefault(String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        // Slot 0 keeps the raw text, before the zero-width spaces are removed and before any
        // rewriting.
        roleTexts[0] = text;
        text = text.replace("\u200b", "");
        if (useNumberSpeak) {
            text = expandNumbers(text);
        }
        service.print("speak", primaryEngineName);
        // Symbol replacement only applies to texts of 3 to 127 characters. The symbol names are
        // fetched once, after the text formatter has loaded, and are cached by symbolsLoaded.
        if (useSymbolSpeak && text.length() > 2 && text.length() < 128) {
            if (!symbolsLoaded && service.getTextFormatter() != null && service.getTextFormatter().isLoaded()) {
                questionReplacement = " " + service.getTextFormatter().getSymbolName("?") + " ";
                exclamationReplacement = " " + service.getTextFormatter().getSymbolName("!") + " ";
                symbolsLoaded = true;
            }
            // Both the ASCII and the fullwidth marks are replaced; for example "Ready?" becomes
            // "Ready" followed by the question replacement text.
            text = text.replaceAll("[?？]", questionReplacement);
            text = text.replaceAll("[!！]", exclamationReplacement);
        }
        // The normalization runs last, on the text as already rewritten.
        text = SettingsNavigationHelper.normalizeTurkishSpeech(text);
        TextToSpeak engine = ReaderDialogState.menuOwnsFocus(service) ? engineForRole(ROLE_MENU) : primaryEngine;
        engine.speak(text);
        service.onSpeak(text);
    }

    public void speakSystemMessage(String message) {
        // System messages use role 7, whose engine comes from the timer engine preference.
        speakForRole(7, message);
    }

    /**
     * Only the primary engine is stopped, and then the service is told that speech has ended.
     */
    public void onStopRequested() {
        service.print("onStop");
        if (primaryEngine != null) {
            primaryEngine.stop();
        }
        service.onTTSEnd();
    }

    public void stopRole(int role) {
        // This never creates an engine except on the secondary-routing path, where engineForRole
        // returns the existing secondary engine.
        TextToSpeak engine = TtsRoutingPolicy.isSecondaryRole(role) && TtsRoutingPolicy.isSecondaryRoutingEnabled(service) ? engineForRole(role) : roleEngines[role];
        if (engine != null) {
            engine.stop();
        }
    }

    public void stopAll() {
        // Both engines must exist; slots aliasing them are stopped a second time in the loop.
        primaryEngine.stop();
        secondaryEngine.stop();
        for (TextToSpeak engine : roleEngines) {
            if (engine != null) {
                engine.stop();
            }
        }
    }

    public void appendSpeakForRole(int role, String text) {
        // While the reader menu has focus, these roles speak through the menu engine
        if ((role == 0 || role == 2 || role == 9) && ReaderDialogState.menuOwnsFocus(service)) {
            role = ROLE_MENU;
        }
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        if (service.isDebug()) {
            service.print("appendSpeak " + role, text);
        }
        // Unlike speakForRole, this always goes through engineForRole, so an unresolved slot is
        // created before appending.
        engineForRole(role).appendSpeak(text);
        service.onSpeak(text);
    }

    public void appendSpeakExpanded(String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        // Numbers are expanded subject to the same flag and length limit, but symbols are not
        // replaced.
        text = expandNumbers(text);
        TextToSpeak engine = ReaderDialogState.menuOwnsFocus(service) ? engineForRole(ROLE_MENU) : primaryEngine;
        engine.appendSpeak(text);
        service.onSpeak(text);
    }

    public void appendSpeakDefault(String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        TextToSpeak engine = ReaderDialogState.menuOwnsFocus(service) ? engineForRole(ROLE_MENU) : primaryEngine;
        engine.appendSpeak(text);
        service.onSpeak(text);
    }

    public void speakQueued(int role, String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        // The flag selects between queuing the text with append and speaking it through
        // speakForRole for the same role.
        if (useAddAsyncTts) {
            appendSpeakForRole(role, text);
        } else {
            speakForRole(role, text);
        }
    }

    public TextToSpeak getPrimaryEngine() {
        return primaryEngine;
    }

    public void speakAsync(String text) {
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return;
        // In single-TTS mode without secondary routing the text takes the full speakDefault
        // pipeline; otherwise only numbers are expanded and the secondary engine speaks it.
        if (service.isUseSingleTTS() && !TtsRoutingPolicy.isSecondaryRoutingEnabled(service)) {
            speakDefault(text);
        } else {
            text = expandNumbers(text);
            secondaryEngine.speak(text);
            service.onAsyncSpeak(text);
        }
    }

    /**
     * Stops the secondary engine and every role engine except the primary one, each engine only once.
     */
    public void stopSecondaryAndRoles() {
        // An identity set ensures that an engine shared by several slots, or aliased from
        // secondaryEngine, is stopped only once, regardless of any equals override. The primary
        // engine is skipped, so primary speech keeps playing.
        Set<TextToSpeak> stopped = Collections.newSetFromMap(new IdentityHashMap<TextToSpeak, Boolean>());
        if (secondaryEngine != null && stopped.add(secondaryEngine)) {
            secondaryEngine.stop();
        }
        for (TextToSpeak engine : roleEngines) {
            if (engine == null || engine == primaryEngine || !stopped.add(engine)) {
                continue;
            }
            engine.stop();
        }
    }

    /**
     * Destroys the primary and secondary engines and releases all role engines.
     */
    public void restartEngines() {
        // Both destroys share one try block: an exception is logged and the role slots are still
        // released afterwards.
        try {
            primaryEngine.destroy();
            secondaryEngine.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseAllRoles();
    }

    /**
     * Releases a role: its engine is stopped, destroyed unless it is the primary or secondary engine, and the slot is cleared.
     * @param role
     */
    public void releaseRole(int role) {
        // An index past the array or an empty slot is ignored.
        if (role >= roleEngines.length || roleEngines[role] == null) {
            return;
        }
        // Shared engines are only stopped, because the dispatcher and other roles still use them;
        // only dedicated engines are destroyed.
        if (roleEngines[role].equals(primaryEngine)) {
            roleEngines[role].stop();
            roleEngines[role] = null;
        } else if (roleEngines[role].equals(secondaryEngine)) {
            roleEngines[role].stop();
            roleEngines[role] = null;
        } else {
            try {
                roleEngines[role].stop();
                roleEngines[role].destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            roleEngines[role] = null;
        }
    }

    /**
     * Returns the engine for the given role, creating it on first use.
     * @param role
     */
    public TextToSpeak engineForRole(int role) {
        // Secondary routing is checked before the range check, so it applies to any role number.
        if (TtsRoutingPolicy.isSecondaryRole(role) && TtsRoutingPolicy.isSecondaryRoutingEnabled(service)) {
            return secondaryEngine;
        }
        // Role numbers beyond the 18 slots always get the primary engine and are never cached.
        if (role >= roleEngines.length) {
            return primaryEngine;
        }
        if (roleEngines[role] == null) {
            AccessiMindAccessibilityService context = service;
            // Role 7 reads the timer engine preference. A "notification" value reuses role 1's
            // engine without filling slot 7, so that preference is read again on every call, and a
            // value other than main or async is used as the engine for a new secondary engine.
            if (role == 7) {
                String whichEngine = AccessibilityPrefs.getPreferences(context)
                        .getString(service.getString(R.string.timer_tts_engine), DEFAULT_ROLE_ENGINES[role]);
                if (whichEngine.equals("notification")) {
                    return engineForRole(1);
                }
                if (whichEngine.equals("main")) {
                    roleEngines[role] = primaryEngine;
                    return roleEngines[role];
                } else if (whichEngine.equals("async")) {
                    roleEngines[role] = service.isUseSingleTTS() ? primaryEngine : secondaryEngine;
                    return roleEngines[role];
                }
                roleEngines[role] = new AmSecondaryTtsEngine(service, whichEngine, 0);
                return roleEngines[role];
            }

            SharedPreferences tsp = AccessibilityPrefs.getPreferences(context);
            // The key is the system engine preference name followed by the role number. For
            // example, role 3 with no stored preference gets "async", and role 16 gets "main"
            // because 16 is beyond the defaults array.
            String whichEngine = tsp.getString(
                    service.getString(R.string.system_tts_engine) + role,
                    role >= DEFAULT_ROLE_ENGINES.length ? "main" : DEFAULT_ROLE_ENGINES[role]
            );

            if (role == ROLE_BATTERY && whichEngine.equals("notification")) {
                return engineForRole(1);
            }

            if (whichEngine.equals("main")) {
                roleEngines[role] = primaryEngine;
                return roleEngines[role];
            }

            if (whichEngine.equals("async")) {
                roleEngines[role] = service.isUseSingleTTS() ? primaryEngine : secondaryEngine;
                return roleEngines[role];
            }

            // Any other value builds a dedicated engine for the role, whose callbacks carry the
            // role number.
            roleEngines[role] = new AmPrimaryTtsEngine(service, role, new RoleTtsListener(role));
        }
        return roleEngines[role];
    }

    public String getPrimaryEngineName() {
        return TtsEngineSelector.resolvePackage(null, primaryEngineName);
    }

    public float getPrimarySpeechRate() {
        return primaryEngine.getTtsScale();
    }

    /**
     * Reports the events of a role engine to the service.
     */
    public class RoleTtsListener implements TextToSpeakListener {
        final int role;

        public RoleTtsListener(int role) {
            super();
            this.role = role;
        }

        @Override
        public void onEnd() {
            service.print("onEnd " + role);
            service.onTTSEnd(role);
        }

        @Override
        public void onError(String error) {
            service.print("onError " + role, error);
            service.onTTSStop(role);
        }

        @Override
        public void onStart() {
            service.print("onStart " + role);
            service.onTTSStart(role);
        }
    }

    /**
     * These callbacks come from the primary engine, which receives this dispatcher as its listener
     * when it is built.
     */
    @Override
    public void onEnd() {
        service.onTTSEnd();
    }

    @Override
    public void onError(String error) {
        service.print("onError", error);
        service.onTTSStop();
    }

    @Override
    public void onStart() {
        service.onTTSStart();
    }

    /**
     * Returns true only when the role's slot holds a dedicated engine whose underlying system
     * engine is the given instance, compared by identity; the shared primary and secondary engines
     * never count.
     */
    public boolean ownsPlatformRole(int role, SystemTextToSpeak engine) {
        if (engine == null || role < 0 || role >= roleEngines.length) {
            return false;
        }
        TextToSpeak speaker = roleEngines[role];
        if (speaker == null || speaker == primaryEngine || speaker == secondaryEngine) {
            return false;
        }
        if (speaker instanceof AmPrimaryTtsEngine) {
            return ((AmPrimaryTtsEngine) speaker).systemEngine() == engine;
        }
        return speaker instanceof AmSecondaryTtsEngine && ((AmSecondaryTtsEngine) speaker).systemEngine() == engine;
    }

    public boolean isSecondarySpeaking() {
        return secondaryEngine.isSpeaking();
    }

    public boolean isLongTextSpeaking() {
        // Checks roles 0 to 8, then the battery role. A role counts when its last recorded text is
        // at least 50 characters long and its slot engine is speaking, even when that slot aliases
        // a shared engine. For example, a 60-character text on role 3 whose engine is still
        // speaking gives true.
        for (int r = 0; r < 9; r++) {
            if (roleTexts[r] != null && roleTexts[r].length() >= 50) {
                if (roleEngines[r] != null && roleEngines[r].isSpeaking()) {
                    return true;
                }
            }
        }
        if (roleTexts[ROLE_BATTERY] != null && roleTexts[ROLE_BATTERY].length() >= 50 && roleEngines[ROLE_BATTERY] != null) {
            return roleEngines[ROLE_BATTERY].isSpeaking();
        }
        return false;
    }

    public boolean isPrimarySpeaking() {
        if (primaryEngine != null) {
            return primaryEngine.isSpeaking();
        }
        return false;
    }

    public boolean isRoleSpeaking(int role) {
        // Slots that are shared with the primary or secondary engine report false, so only
        // dedicated engines are checked.
        if (roleEngines[role] == null || roleEngines[role].equals(primaryEngine) || roleEngines[role].equals(secondaryEngine)) {
            return false;
        }
        return roleEngines[role].isSpeaking();
    }

    public boolean isRoleUsingPrimary(int role) {
        // An unresolved slot reports false, even when the role would resolve to the primary
        // engine.
        if (roleEngines[role] == null) {
            return false;
        }
        return primaryEngine.equals(roleEngines[role]);
    }

    public void requestSystemTtsInit(boolean force) {
        long now = System.currentTimeMillis();
        // Calls within 30000 ms of the last broadcast are ignored unless they are forced. For
        // example, with the last broadcast at 0, a call at 20000 is dropped and a call at 31000 is
        // sent. The force flag also travels as an extra.
        if (now - lastInitTime < 30000 && !force) {
            return;
        }
        lastInitTime = now;
        Intent intent = new Intent("com.example.accessimind.ACTION_INIT_SYSTEM_TTS");
        intent.putExtra("com.example.accessimind.EXTRA_TEXT_DATA", force);
        service.sendBroadcast(intent);
    }

    public void releaseAllRoles() {
        // Releases every slot from 0 to 17 through releaseRole, so shared engines are only stopped
        // and dedicated ones are destroyed.
        for (int r = 0; r < roleEngines.length; r++) {
            releaseRole(r);
        }
    }

    public void setSecondaryFlag(boolean value) {
        // These setters delegate to the current secondary engine; after setAsyncEngine they affect
        // only the new engine.
        secondaryEngine.setAsyncAudioFocus(value);
    }

    public void setSecondarySpeed(int value) {
        secondaryEngine.setTtsSpeed(value);
    }
}
