/*
 * Builds the quick-option items that a screen reader selector offers, one per control group, and
 * fills each group's entries on request. Each entry is filtered by app preferences that default to
 * on, plus checks such as dictation sources, web content under focus, AI availability and
 * adjustable audio streams. Chosen operations are carried out by runAction, which dispatches on
 * the operation's ordinal to the accessibility service, host callbacks or host settings commands.
 * translateFocus and volumeLabel are helpers for the translation and volume entries.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.LocaleList;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimind.translation.SpeechTranslationService;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderActionListSupplier;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public final class QuickOptionsBuilder {
    public final ReaderContext hostContext;
    public final MenuController hostSettings;
    public final ReaderActionListSupplier hostCallbacks;
    public final AccessiMindAccessibilityService service;
    public final List items;

    /**
     * The service is taken from hostContext, so it must be set before this builder is created.
     */
    public QuickOptionsBuilder(final ReaderContext hostContext, final MenuController hostSettings, final ReaderActionListSupplier hostCallbacks) {
        this.hostContext = hostContext;
        this.hostSettings = hostSettings;
        this.hostCallbacks = hostCallbacks;
        this.service = hostContext.service;
        final ArrayList list = new ArrayList();
        for (final ControlGroup controlGroup : ControlGroup.values()) {
            Object e;
            // Group ordinal 3 gets an action supplier, ordinal 1 gets a text item, and every other
            // group gets a value supplier tagged 1 that is bound to that group.
            switch (controlGroup.ordinal()) {
                default: {
                    e = new ListActionItem(this, controlGroup, new OptionValueSupplier(this, 1, controlGroup));
                    break;
                }
                case 3: {
                    e = new ListActionItem(this, controlGroup, new ActionSupplier(this, 0));
                    break;
                }
                case 1: {
                    e = new TextActionItem(this);
                    break;
                }
            }
            list.add(e);
        }
        // Every item is checked as non-null and copied, so items is a fixed, unmodifiable list
        // with one entry per group in enum order.
        final ArrayList copy = new ArrayList(list.size());
        for (final Object value : list) {
            Objects.requireNonNull(value);
            copy.add(value);
        }
        this.items = Collections.unmodifiableList(copy);
    }

    /**
     * Unknown names return false. A known group's own switch is read with a default of false,
     * unlike isPreferenceOn, which defaults to true.
     */
    public static boolean isOptionEnabledForContext(final Context context, String name) {
        for (final ControlGroup controlGroup : ControlGroup.values()) {
            if (!controlGroup.name().equals(name)) {
                continue;
            }
            Context context2;
            // If the application context is null, the given context is used, so preferences still
            // resolve.
            if ((context2 = context.getApplicationContext()) == null) {
                context2 = context;
            }
            return PreferencesHelper.getAppPreferences(context2).getBoolean(controlGroup.key, false);
        }
        return false;
    }

    public static boolean isFlatSelectorKey(final String s) {
        // A null key returns false instead of throwing.
        return s != null && s.startsWith("selector.flat.");
    }

    /** True for a stored preference that is the switch of a selector group. */
    public static boolean isOptionStateKey(final Map.Entry<String, ?> entry) {
        for (final ControlGroup group : ControlGroup.values()) {
            if (group.key.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOptionName(final String s) {
        final ControlGroup[] values = ControlGroup.values();
        for (int length = values.length, i = 0; i < length; ++i) {
            if (values[i].name().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each group ordinal maps to a fixed, unmodifiable list of operations. Ordinals 1 and 3 have
     * no operations, and any ordinal outside 0–8 throws IncompatibleClassChangeError.
     */
    public static List itemsFor(final ControlGroup group) {
        switch (group.ordinal()) {
            default: {
                throw new IncompatibleClassChangeError();
            }
            case 8: {
                final Object[] operations = { ReaderOperation.DICTATION_START, ReaderOperation.DICTATION_STOP, ReaderOperation.VOICE_ASSISTANT };
                final ArrayList list = new ArrayList(3);
                for (int i = 0; i < 3; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 7: {
                final Object[] operations = { ReaderOperation.TRANSLATE_FOCUS, ReaderOperation.RECOGNIZE_FOCUSED_TEXT, ReaderOperation.TRANSLATE_FOCUSED_IMAGE, ReaderOperation.TRANSLATE_SCREEN, ReaderOperation.TRANSLATE_VOICE, ReaderOperation.TRANSLATION_SETTINGS };
                final ArrayList list = new ArrayList(6);
                for (int i = 0; i < 6; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 6: {
                final Object[] operations = { ReaderOperation.RECOGNIZE_FOCUS, ReaderOperation.LABEL_FOCUS, ReaderOperation.RECOGNIZE_SCREEN, ReaderOperation.LABEL_SCREEN };
                final ArrayList list = new ArrayList(4);
                for (int i = 0; i < 4; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 5: {
                final Object[] operations = { ReaderOperation.TTS_CHANNEL, ReaderOperation.TTS_ENGINE, ReaderOperation.TTS_VOICE, ReaderOperation.TTS_RATE };
                final ArrayList list = new ArrayList(4);
                for (int i = 0; i < 4; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 4: {
                final Object[] operations = { ReaderOperation.READ_TOP, ReaderOperation.READ_FOCUS, ReaderOperation.READ_POSITION, ReaderOperation.SHOW_FULL_TEXT };
                final ArrayList list = new ArrayList(4);
                for (int i = 0; i < 4; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 2: {
                final Object[] operations = { ReaderOperation.COPY, ReaderOperation.CUT, ReaderOperation.PASTE, ReaderOperation.APPEND_COPY };
                final ArrayList list = new ArrayList(4);
                for (int i = 0; i < 4; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 0: {
                // Granularities are listed here from paragraph down to character. addItems builds
                // its own reversed order for this group.
                final Object[] operations = { ReaderOperation.PARAGRAPH, ReaderOperation.SENTENCE, ReaderOperation.WORD, ReaderOperation.LINE, ReaderOperation.CHARACTER };
                final ArrayList list = new ArrayList(5);
                for (int i = 0; i < 5; ++i) {
                    final Object value = operations[i];
                    Objects.requireNonNull(value);
                    list.add(value);
                }
                return Collections.unmodifiableList(list);
            }
            case 3:
            case 1: {
                return Collections.EMPTY_LIST;
            }
        }
    }

    /**
     * Entries are appended to the caller's list. If the group's own switch is off, the list is
     * left untouched. Each branch below applies its own filter.
     */
    public final void addItems(final ControlGroup group, final ArrayList list) {
        if (!this.isPreferenceOn(group.key)) {
            return;
        }
        if (group == ControlGroup.NAVIGATION_GRANULARITY) {
            // granularities are offered from the smallest to the largest unit
            final Object[] granularities = { ReaderOperation.CHARACTER, ReaderOperation.WORD, ReaderOperation.LINE, ReaderOperation.SENTENCE, ReaderOperation.PARAGRAPH };
            final ArrayList ordered = new ArrayList(5);
            for (int i = 0; i < 5; ++i) {
                final Object value = granularities[i];
                Objects.requireNonNull(value);
                ordered.add(value);
            }
            for (final Iterator iterator = Collections.unmodifiableList(ordered).iterator(); iterator.hasNext(); ) {
                final ReaderOperation operation = (ReaderOperation)iterator.next();
                // Each granularity is offered only if its own preference is on, which defaults to
                // true.
                if (!this.isPreferenceOn(operation.key)) {
                    continue;
                }
                list.add(new FlatSelectorOption(this, group, operation.key, new FlatOption(operation.name(), new OperationAction(this, operation, 0), new OperationHandler(this, operation, 0), this.availabilityCheck(operation))));
            }
            return;
        }
        final ReaderContext hostContext = this.hostContext;
        if (group == ControlGroup.WEB_NAVIGATION) {
            // The enabled set holds role ids as strings, so each role's numeric id is turned into
            // a string before the lookup.
            final Set<String> enabled = ReaderSelectionHooks.enabledControls(AccessibilityPrefs.getPackageSet(hostContext), hostContext.getString(R.string.web_type_move), true);
            final AccessiMindAccessibilityService service = this.service;
            final AccessibilityNodeInfo focusView = service.getFocusView();
            // When the focused node has web content, the roles are found from that node and tagged
            // 1. Otherwise a fixed set of heading and control roles is tagged 0.
            if (AccessibilityRoles.hasWebContent(service, focusView)) {
                for (final NodeRole type : (Iterable<NodeRole>)AccessibilityRoles.findRoles(service, focusView, null)) {
                    if (enabled.contains(String.valueOf(type.id))) {
                        list.add(new WebElementOption(this, type, 1));
                    }
                }
            }
            else {
                for (final NodeRole type : (Set<NodeRole>)AccessibilityRoles.HEADING_AND_CONTROL_ROLES) {
                    if (enabled.contains(String.valueOf(type.id))) {
                        list.add(new WebElementOption(this, type, 0));
                    }
                }
            }
        }
        else if (group == ControlGroup.VOLUME_CONTROLS) {
            for (final FlatOption item : (List<FlatOption>)this.buildVolumeItems()) {
                // Volume entries pass a null preference key, so they are not gated by a per-entry
                // preference here.
                list.add(new FlatSelectorOption(this, group, null, item));
            }
        }
        else {
            for (final ReaderOperation operation : (List<ReaderOperation>)itemsFor(group)) {
                if (!this.isPreferenceOn(operation.key)) {
                    continue;
                }
                // Dictation start and stop also need their source to be enabled in the dictation
                // controller. Passing the preference alone is not enough.
                if (operation == ReaderOperation.DICTATION_START || operation == ReaderOperation.DICTATION_STOP) {
                    Context context = hostContext.getApplicationContext();
                    if (context == null) {
                        context = hostContext;
                    }
                    if (!VoiceDictationController.enabledSources(context).contains(operation == ReaderOperation.DICTATION_START ? DictationOption.START : DictationOption.STOP)) {
                        continue;
                    }
                }
                list.add(new FlatSelectorOption(this, group, operation.key, new FlatOption(operation.name(), new OperationAction(this, operation, 0), new OperationHandler(this, operation, 0), this.availabilityCheck(operation))));
            }
            // Two extra recognition entries are appended only when AI is available. Each is also
            // gated by its own preference and has no availability predicate.
            if (group == ControlGroup.AI_RECOGNITION && AiAvailability.isEnabled(hostContext)) {
                if (this.isPreferenceOn("accessimind.ai.recognition.be_my_eyes.visible")) {
                    list.add(new FlatSelectorOption(this, group, "accessimind.ai.recognition.be_my_eyes.visible", new FlatOption("BE_MY_EYES", new ActionSupplier(this, 1), new RecognitionHandler(this, 0), null)));
                }
                if (this.isPreferenceOn("accessimind.ai.recognition.be_my_eyes_focus.visible")) {
                    list.add(new FlatSelectorOption(this, group, "accessimind.ai.recognition.be_my_eyes_focus.visible", new FlatOption("BE_MY_EYES_FOCUS", new ActionSupplier(this, 2), new RecognitionHandler(this, 1), null)));
                }
            }
        }
    }

    /**
     * Only the ordinals listed get a predicate that builds an availability check. Every other
     * operation gets null, and that null is passed straight into its FlatOption.
     */
    public final Predicate availabilityCheck(final ReaderOperation operation) {
        switch (operation.ordinal()) {
            case 0: {
                return new AvailabilityCheck(this, 4);
            }
            case 1: {
                return new ServicePredicate(15, this.service);
            }
            case 2: {
                return new AvailabilityCheck(this, 0);
            }
            case 3: {
                return new AvailabilityCheck(this, 1);
            }
            case 4: {
                return new AvailabilityCheck(this, 2);
            }
            case 13: {
                return new PredicateAdapter(10, 1, this);
            }
            case 14: {
                return new PredicateAdapter(12, 1, this);
            }
            case 15: {
                return new PredicateAdapter(13, 1, this);
            }
            case 16: {
                return new AvailabilityCheck(this, 3);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Dispatch is by ordinal, so reordering ReaderOperation changes which action runs. Unlisted
     * ordinals return false without acting, and the handled cases return true or the result of
     * their delegate.
     */
    public final boolean runAction(final ReaderOperation operation) {
        switch (operation.ordinal()) {
            default: {
                return false;
            }
            case 29: {
                this.service.startListening();
                return true;
            }
            case 28: {
                return this.hostCallbacks.toggleDictation(false);
            }
            case 27: {
                return this.hostCallbacks.toggleDictation(true);
            }
            case 26: {
                // The command is built from the operation's key, for example "home." followed by
                // that key.
                return this.hostSettings.runCommand("home." + operation.key);
            }
            case 25: {
                SelectorQuickOptionsHelper.toggleLiveSpeechTranslation(this.service, !SpeechTranslationService.running());
                return true;
            }
            case 24: {
                SelectorQuickOptionsHelper.translateFullScreenNow(this.service);
                return true;
            }
            case 23: {
                return this.translateFocus(true);
            }
            case 22: {
                return this.hostCallbacks.recognizeFocus(ClipboardAction.FOCUSED_TEXT);
            }
            case 21: {
                return this.translateFocus(false);
            }
            case 20: {
                final AutomaticLabelManager instance = AutomaticLabelManager.getInstance(this.service);
                if (instance == null) {
                    return false;
                }
                instance.analyzeCurrentScreenAsync(new CallbackDispatcher2(24, this));
                return true;
            }
            case 19: {
                return this.hostCallbacks.recognizeFocus(ClipboardAction.FULL_SCREEN);
            }
            case 18: {
                return this.hostSettings.runCommand("ai.label.focused");
            }
            case 17: {
                return this.hostCallbacks.recognizeFocus(ClipboardAction.IMAGE);
            }
            case 12: {
                return this.hostSettings.runCommand("reading.show_full_text");
            }
            case 11: {
                final FeatureGate reader2 = this.hostContext.reader;
                // Reading starts only if the host can operate and a reader gate exists and is not
                // disabled. Each later step in the chain short-circuits on the first false.
                if (!this.hostContext.canOperate() || reader2 == null || reader2.disabled) {
                    return false;
                }
                final ContinuousReader continuousReader2 = reader2.continuousReader;
                continuousReader2.getClass();
                ContinuousReader.assertMainThread();
                return continuousReader2.isReadyToRead() && continuousReader2.host.hasCompletionSupport() && continuousReader2.startReadingNode(null, true);
            }
            case 10: {
                return this.hostSettings.runCommand("reading.read_from_current");
            }
            case 9: {
                return this.hostSettings.runCommand("reading.read_from_top");
            }
            case 8: {
                return this.hostSettings.performClipboardAction(-4);
            }
            case 7: {
                return this.hostSettings.performClipboardAction(AccessibilityNodeInfo.ACTION_PASTE);
            }
            case 6: {
                return this.hostSettings.performClipboardAction(AccessibilityNodeInfo.ACTION_CUT);
            }
            case 5: {
                return this.hostSettings.performClipboardAction(AccessibilityNodeInfo.ACTION_COPY);
            }
        }
    }

    public final boolean translateFocus(final boolean b) {
        // The accessibility-focused node is preferred, with the service's focus view as a
        // fallback.
        final AccessibilityNodeInfo focus = this.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
        try {
            AccessibilityNodeInfo focusView;
            if ((focusView = focus) == null) {
                focusView = this.service.getFocusView();
            }
            if (focusView == null) {
                return false;
            }
            // Password fields always return false and are never sent for translation. On API level
            // 34 and above, nodes marked as sensitive accessibility data are also skipped.
            if (focusView.isPassword()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && focusView.isAccessibilityDataSensitive()) {
                return false;
            }
            // True selects OCR followed by translation. False translates the node's text directly.
            if (b) {
                SelectorQuickOptionsHelper.performOcrAndTranslateFocus(this.service, focusView);
            }
            else {
                SelectorQuickOptionsHelper.translateFocusNodeNow(this.service, focusView, false);
            }
            return true;
        }
        finally {
            // Only the node obtained from findFocus is recycled. The fallback node from
            // getFocusView is not.
            if (focus != null) {
                focus.recycle();
            }
        }
    }

    public final boolean isPreferenceOn(final String s) {
        Context context;
        if ((context = this.hostContext.getApplicationContext()) == null) {
            context = this.hostContext;
        }
        // A missing preference counts as on, so new or never-set keys show their entries.
        return PreferencesHelper.getAppPreferences(context).getBoolean(s, true);
    }

    public final List buildVolumeItems() {
        final ReaderContext hostContext = this.hostContext;
        final AudioManager audioManager = (AudioManager)hostContext.getSystemService("audio");
        // There are no volume entries when there is no audio service or the device volume is
        // fixed.
        if (audioManager == null || audioManager.isVolumeFixed()) {
            return Collections.EMPTY_LIST;
        }
        final ArrayList<FlatOption> list = new ArrayList<FlatOption>();
        for (final TtsOutputStreamManager.OutputStream outputStream : new TtsOutputStreamManager((Context)hostContext).getSupportedStreams()) {
            // Streams whose maximum volume does not exceed their minimum cannot be adjusted and
            // are skipped.
            if (TtsOutputStreamManager.getStreamMaxVolume((Context)hostContext, outputStream) <= TtsOutputStreamManager.getStreamMinVolume((Context)hostContext, outputStream)) {
                continue;
            }
            list.add(new FlatOption(outputStream.id, new OptionValueSupplier(this, 2, outputStream), new ReaderHookCondition(4), new VolumeActionSupplier(this, 5, outputStream)));
        }
        return list;
    }

    public final String volumeLabel(final TtsOutputStreamManager.OutputStream outputStream) {
        final ReaderContext hostContext = this.hostContext;
        final int streamVolume = TtsOutputStreamManager.getStreamVolume((Context)hostContext, outputStream);
        // The divisor is at least 1, so a reported maximum of 0 cannot divide by zero. For
        // example, volume 7 of 15 gives about 0.467, which formats as "47%" in an English locale.
        final double n = streamVolume / (double)Math.max(1, TtsOutputStreamManager.getStreamMaxVolume((Context)hostContext, outputStream));
        final LocaleList locales = hostContext.getResources().getConfiguration().getLocales();
        Locale locale;
        // The first configured locale formats the percentage, falling back to the default locale
        // when the list is empty.
        if (locales.isEmpty()) {
            locale = Locale.getDefault();
        }
        else {
            locale = locales.get(0);
        }
        return hostContext.getString(R.string.reader_selector_volume_value, new Object[] { outputStream.getTitle((Context)hostContext), NumberFormat.getPercentInstance(locale).format(n) });
    }
}
