/*
 * Turns a typed or spoken agent command into a short plan of reader actions and runs that plan one
 * step at a time. handleUserCommand accepts only text with an agent prefix, or a cancel word while
 * a plan is pending, and posts a ReaderPlanTask. buildActions offers the allowed actions in two
 * forms: executable predicates keyed by id, and a JSON catalogue of the same ids. applyPlan checks
 * the returned plan with parsePlan and queues it, and runNextAction runs the queue with a delay
 * between steps. Before each step, the focus snapshot taken by captureFocus must still match the
 * screen, and reset bumps generation so stale callbacks can be told apart.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Processes user commands to ask AI for reader actions and executes the returned actions. */
public final class ReaderCommandController {
  /**
   * Value of windowId when no window has been captured; isFocusUnchanged treats it as a mismatch,
   * so no plan runs without a successful captureFocus.
   */
  private static final int NO_WINDOW = -1;
  private static final long ACTION_DELAY_MS = 500L;
  /**
   * parsePlan rejects a plan with more entries than this outright instead of cutting it short.
   */
  private static final int MAX_ACTIONS = 5;
  /**
   * Id prefixes, giving ids such as "speech_output_media", "accessibility_volume_increase", or
   * setting_ plus the lowercased operation name plus _ plus the candidate index.
   */
  private static final String SETTING = "setting_";
  private static final String OUTPUT = "speech_output_";
  private static final String VOLUME = "accessibility_volume_";
  private static final String CANCEL = "cancel";
  private static final String CANCEL_TR = "iptal";
  /**
   * Whitespace or colons after the prefix, so "agent: next" and "agent next" both split into
   * "agent" and "next".
   */
  private static final String BOUNDARY = "[\\s:]+";
  /**
   * Combining dot above; lowercasing "İ" with Locale.ROOT yields "i" followed by this mark, so
   * removing it turns "İPTAL" into "iptal".
   */
  private static final String TURKISH_DOT_ABOVE = "\u0307";

  public final AccessiMindAccessibilityService service;
  public final StringConsumer announcer;
  public final Handler handler;
  public final ReaderCommandTask timeoutTask = new ReaderCommandTask(this, 0);
  public AiRequestHandle aiRequest;
  /**
   * Remaining steps of the current plan, consumed from the front.
   */
  public final ArrayDeque<ReaderAction> pendingActions = new ArrayDeque<>();

  /**
   * Incremented by every reset; applyPlan drops any result whose expected value no longer matches.
   */
  public long generation;
  /**
   * While true, text without the agent prefix is still examined, but only a cancel word is
   * consumed.
   */
  public volatile boolean planPending;
  /**
   * Snapshot from captureFocus. focusNode is an owned copy that captureFocus and reset recycle.
   */
  public AccessibilityNodeInfo focusNode;
  public String lastFocusText = "";
  public int windowId = NO_WINDOW;

  /**
   * A repeated id overwrites the entry in both the map and the catalogue.
   */
  public static void putAction(
      LinkedHashMap<String, ReaderAction> actions,
      JSONObject actionList,
      String id,
      String title,
      String operation,
      Predicate<AccessibilityNodeInfo> action) throws JSONException {
    actions.put(id, new ReaderAction(id, action));
    actionList.put(id, new JSONObject().put("title", title).put("operation", operation));
  }

  /**
   * Uses the content description, falling back to the text when it is null or empty. Cuts the
   * result to 120 characters before trimming. Null nodes and password fields give "".
   */
  public static String getNodeLabel(AccessibilityNodeInfo node) {
    if (node == null || node.isPassword()) {
      return "";
    }
    CharSequence label = node.getContentDescription();
    if (label == null || label.length() == 0) {
      label = node.getText();
    }
    if (label == null) {
      return "";
    }
    int maxLength = 120;
    return label.subSequence(0, Math.min(label.length(), maxLength)).toString().trim();
  }

  /**
   * Returns null after reporting when the text is null or over 4096 characters, is not exactly one
   * JSON object, has more than MAX_ACTIONS entries, or names an unknown id. A missing or non-array
   * field throws JSONException. Duplicates are kept, so ["next","next"] yields the same action
   * twice.
   */
  public static ArrayList<ReaderAction> parsePlan(
      String text, String arrayName, LinkedHashMap<String, ReaderAction> actions) throws JSONException {
    int maxLength = 4096;
    if (text == null || text.length() > maxLength) {
      ErrorReporter.report("Invalid plan size");
      return null;
    }
    String json = AiCentralManager.stripCodeFencesIfNeeded(text);
    JSONTokener tokener = new JSONTokener(json);
    Object root = tokener.nextValue();
    // nextClean returns '\0' only at end of input, so trailing content such as a second object
    // rejects the plan.
    if (!(root instanceof JSONObject) || tokener.nextClean() != '\0') {
      ErrorReporter.report("Invalid plan");
      return null;
    }
    JSONObject plan = (JSONObject) root;
    JSONArray values = plan.getJSONArray(arrayName);
    int actionCount = values.length();
    if (actionCount > MAX_ACTIONS) {
      ErrorReporter.report("Too many reader actions");
      return null;
    }
    ArrayList<ReaderAction> planActions = new ArrayList<>();
    for (int i = 0; i < actionCount; i++) {
      Object value = values.get(i);
      // Non-string entries such as numbers or nested objects resolve to null and reject the whole
      // plan.
      ReaderAction action = value instanceof String key ? actions.get(key) : null;
      if (action == null) {
        ErrorReporter.report("Unknown reader action");
        return null;
      }
      planActions.add(action);
    }
    return planActions;
  }

  /**
   * Registry entries whose id is not listed here are left out of buildActions even when the device
   * supports them.
   */
  public static final Set<String> SUPPORTED_ACTIONS = Set.of(
      "previous",
      "next",
      "first_in_screen",
      "last_in_screen",
      "scroll_back",
      "scroll_forward",
      "home",
      "back",
      "overview",
      "notifications",
      "quick_settings",
      "talkback_breakout",
      "show_custom_actions",
      "show_language_options",
      "select_previous_setting",
      "select_next_setting",
      "selected_setting_previous_action",
      "selected_setting_next_action",
      "screen_search",
      "increase_volume",
      "decrease_volume",
      "perform_click",
      "perform_long_click",
      "read_from_top",
      "read_from_current",
      "pause_or_resume_feedback",
      "show_hide_screen",
      "prev_container",
      "next_container",
      "previous_window",
      "next_window",
      "tutorial",
      "navigate_braille_settings",
      "media_control",
      "describe_image");

  public ReaderCommandController(AccessiMindAccessibilityService service, StringConsumer announcer) {
    this.service = service;
    this.announcer = announcer;
    handler = service.getHandler();
  }

  /**
   * Setting ids include the candidate index, so two candidates with the same operation still get
   * distinct ids. The catalogue entry carries the breadcrumb path along with the title.
   */
  public void putSettingAction(
      LinkedHashMap<String, ReaderAction> actions,
      JSONObject actionList,
      SettingsNavigationHelper.SearchEntry entry,
      int index,
      int operation) throws JSONException {
    String operationName = StringJoiner2.settingOperationName(operation);
    String id = SETTING + operationName.toLowerCase(Locale.ROOT) + "_" + index;
    actions.put(id, new ReaderAction(id, new SettingEntryPredicate(this, entry, operation)));
    actionList.put(
        id,
        new JSONObject()
            .put("title", entry.title)
            .put("path", entry.breadcrumb)
            .put("operation", operationName));
  }

  /**
   * Bumping generation comes first, so plan results requested earlier are ignored by applyPlan.
   * The remaining steps drop the timeout, cancel the request, empty the queue and release the
   * focus copy.
   */
  public void reset() {
    generation++;
    planPending = false;
    windowId = NO_WINDOW;
    lastFocusText = "";
    handler.removeCallbacks(timeoutTask);
    AiRequestHandle request = aiRequest;
    if (request != null) {
      request.cancel();
    }
    aiRequest = null;
    pendingActions.clear();
    AccessibilityNodeInfo node = focusNode;
    if (node != null) {
      node.recycle();
      focusNode = null;
    }
  }

  /** Runs agent command; returns true when command was consumed. */
  public boolean handleUserCommand(String rawText) {
    String text = rawText.trim();
    // With limit 2, "agent open wifi" splits into "agent" and "open wifi", while a bare "agent"
    // gives one part and an empty command.
    String[] prefixParts = text.split(BOUNDARY, 2);
    boolean hasPrefix = "ajan".equalsIgnoreCase(prefixParts[0])
        || "agent".equalsIgnoreCase(prefixParts[0]);
    String command = hasPrefix && prefixParts.length == 2 ? prefixParts[1].trim() : hasPrefix ? "" : text;
    if (!hasPrefix && !planPending) {
      return false;
    }
    // Normalizes for comparison: NFKC folding, root lowercasing, dot removal and stripping
    // trailing punctuation or spaces, so "Cancel!" becomes "cancel".
    String comparisonText = Normalizer.normalize(command, Normalizer.Form.NFKC)
        .trim()
        .toLowerCase(Locale.ROOT)
        .replace(TURKISH_DOT_ABOVE, "")
        .replaceFirst("[\\p{P}\\s]+$", "");
    Context context = SpeechRecognitionPreferences.localizedContext(
        service, SpeechRecognitionPreferences.speechLocale(service));
    // The localized cancel string from resources is normalized the same way as a third match.
    // Empty text never matches it.
    boolean cancel = CANCEL.equals(comparisonText) || CANCEL_TR.equals(comparisonText);
    if (!cancel
        && !comparisonText.isEmpty()
        && comparisonText.equals(
            Normalizer.normalize(context.getString(R.string.cancel), Normalizer.Form.NFKC)
                .trim()
                .toLowerCase(Locale.ROOT)
                .replace(TURKISH_DOT_ABOVE, "")
                .replaceFirst("[\\p{P}\\s]+$", ""))) {
      cancel = true;
    }
    if (!hasPrefix && !cancel) {
      return false;
    }
    // Returning true marks the command consumed, although the ReaderPlanTask posted to the handler
    // does the work later.
    handler.post(new ReaderPlanTask(this, cancel, context, comparisonText, command));
    return true;
  }

  /**
   * Menu order is supported registry actions, supported swipe gestures, fixed speech-rate, volume
   * and output actions, then setting candidates from the command text. Registry and gesture ids
   * map to a plain title string, while the other ids map to objects.
   */
  public ActionPlan buildActions(String command) throws JSONException {
    LinkedHashMap<String, ReaderAction> actions = new LinkedHashMap<>();
    JSONObject actionList = new JSONObject();
    Context context = SpeechRecognitionPreferences.localizedContext(
        service, SpeechRecognitionPreferences.speechLocale(service));

    for (ReaderActionRegistry.Entry action : ReaderActionRegistry.entries()) {
      if (!SUPPORTED_ACTIONS.contains(action.id) || !action.isSupported(service)) {
        continue;
      }
      String title = action.title(context);
      actions.put(action.id, new ReaderAction(action.id, new ActionPredicate(this, 6, action)));
      actionList.put(action.id, title);
    }
    for (SwipeGesture gesture : SwipeGesture.values()) {
      if (!service.supportsVoiceSwipe(gesture)) {
        continue;
      }
      String title = context.getString(gesture.labelRes);
      actions.put(gesture.name(), new ReaderAction(gesture.name(), new ActionPredicate(this, 7, gesture)));
      actionList.put(gesture.name(), title);
    }
    String speechRate = context.getString(R.string.tts_speed_title);
    putAction(
        actions,
        actionList,
        "speech_rate_increase",
        speechRate,
        "INCREASE_ONE_STEP",
        new SpeechRatePredicate(this, 0));
    putAction(
        actions,
        actionList,
        "speech_rate_decrease",
        speechRate,
        "DECREASE_ONE_STEP",
        new SpeechRatePredicate(this, 1));
    TtsOutputStreamManager.OutputStream accessibility = TtsOutputStreamManager.OutputStream.ACCESSIBILITY;
    String accessibilityTitle = accessibility.getTitle(context);
    putAction(
        actions,
        actionList,
        VOLUME + "increase",
        accessibilityTitle,
        "INCREASE_VOLUME_ONE_STEP",
        new OutputStreamPredicate(this, context, 3));
    putAction(
        actions,
        actionList,
        VOLUME + "decrease",
        accessibilityTitle,
        "DECREASE_VOLUME_ONE_STEP",
        new OutputStreamPredicate(this, context, 0));
    String output = context.getString(R.string.tts_output_settings_title);
    putAction(
        actions,
        actionList,
        OUTPUT + "accessibility",
        output,
        "SELECT_" + accessibility.name(),
        new OutputStreamPredicate(this, context, 1));
    TtsOutputStreamManager.OutputStream media = TtsOutputStreamManager.OutputStream.MEDIA;
    putAction(
        actions,
        actionList,
        OUTPUT + "media",
        output,
        "SELECT_" + media.name(),
        new OutputStreamPredicate(this, context, 2));

    // A failing settings search only removes the setting candidates; the rest of the menu is still
    // offered.
    List<SettingsNavigationHelper.SearchEntry> settingEntries;
    try {
      settingEntries = SettingsAssistantHelper.voiceSearchCandidates(service, command);
    } catch (RuntimeException e) {
      settingEntries = Collections.emptyList();
    }
    for (int i = 0; i < settingEntries.size(); i++) {
      SettingsNavigationHelper.SearchEntry entry = settingEntries.get(i);
      // Every candidate gets operation 2. Boolean settings with a preference key also get
      // operations 3 and 4 under the same index.
      putSettingAction(actions, actionList, entry, i, 2);
      if (entry.booleanSetting && entry.preferenceKey != null) {
        putSettingAction(actions, actionList, entry, i, 3);
        putSettingAction(actions, actionList, entry, i, 4);
      }
    }
    return new ActionPlan(actions, actionList);
  }

  /**
   * Any parse error, empty plan, changed focus or thrown exception resets the controller and
   * announces the unavailable message.
   */
  public void applyPlan(
      long expectedGeneration,
      String rawPlan,
      LinkedHashMap<String, ReaderAction> actions,
      String arrayName) {
    if (generation != expectedGeneration) {
      return;
    }
    try {
      ArrayList<ReaderAction> parsedActions = parsePlan(rawPlan, arrayName, actions);
      if (parsedActions == null || parsedActions.isEmpty() || !isFocusUnchanged()) {
        abortWithError();
        return;
      }
      // Clicks are only allowed as the first action of a plan.
      for (int i = 1; i < parsedActions.size(); i++) {
        ReaderAction action = parsedActions.get(i);
        if ("perform_click".equals(action.id) || "perform_long_click".equals(action.id)) {
          abortWithError();
          return;
        }
      }
      pendingActions.addAll(parsedActions);
      runNextAction();
    } catch (JSONException | RuntimeException e) {
      abortWithError();
    }
  }

  /**
   * Executes the head action on the captured node. Clicks also need a non-empty captured label. A
   * failed check, a false predicate or any runtime exception aborts the remaining steps, including
   * NoSuchElementException from an empty queue.
   */
  public void runNextAction() {
    ReaderAction action;
    try {
      action = pendingActions.removeFirst();

      boolean focusUnchanged = isFocusUnchanged();

      boolean isClickAction =
          "perform_click".equals(action.id) || "perform_long_click".equals(action.id);

      if (!focusUnchanged
          || isClickAction && lastFocusText.isEmpty()
          || !action.predicate.test(focusNode)) {
        abortWithError();
        return;
      }
    } catch (RuntimeException ignored) {
      abortWithError();
      return;
    }
    // After the last step, reset clears the snapshot.
    if (pendingActions.isEmpty()) {
      reset();
      return;
    }
    long expectedGeneration = generation;
    handler.postDelayed(new GenerationRunnable(this, expectedGeneration, 4), ACTION_DELAY_MS);
  }

  /**
   * A missing KeyguardManager counts as unlocked.
   */
  public boolean isDeviceUnlocked() {
    KeyguardManager keyguardManager = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager == null || !keyguardManager.isDeviceLocked();
  }

  /**
   * Checks are ordered so that refresh of the saved copy runs only after the window, node equality
   * and label checks pass. Two null nodes count as equal.
   */
  public boolean isFocusUnchanged() {
    if (!isDeviceUnlocked() || windowId == NO_WINDOW) {
      return false;
    }
    AccessibilityNodeInfo activeRoot = service.getRootInActiveWindow();
    try {
      if (windowId != (activeRoot == null ? NO_WINDOW : activeRoot.getWindowId())) {
        return false;
      }
    } finally {
      if (activeRoot != null) {
        activeRoot.recycle();
      }
    }
    AccessibilityNodeInfo currentFocus = service.getFocusView();
    return Objects.equals(focusNode, currentFocus)
        && lastFocusText.equals(getNodeLabel(currentFocus))
        && (focusNode == null || focusNode.refresh());
  }

  public void abortWithError() {
    reset();
    announcer.accept(SpeechRecognitionPreferences.localizedContext(
            service, SpeechRecognitionPreferences.speechLocale(service))
        .getString(R.string.ai_settings_unavailable));
  }

  /**
   * Returns false when there is no active window, leaving windowId at NO_WINDOW. With a window but
   * no focus it returns true with a null node and an empty label, so later clicks are refused.
   */
  public boolean captureFocus() {
    if (focusNode != null) {
      focusNode.recycle();
      focusNode = null;
    }
    AccessibilityNodeInfo activeRoot = service.getRootInActiveWindow();
    try {
      windowId = activeRoot == null ? NO_WINDOW : activeRoot.getWindowId();
    } finally {
      if (activeRoot != null) {
        activeRoot.recycle();
      }
    }
    if (windowId == NO_WINDOW) {
      return false;
    }
    AccessibilityNodeInfo currentFocus = service.getFocusView();
    if (currentFocus != null) {
      focusNode = AccessibilityNodeInfo.obtain(currentFocus);
    }
    lastFocusText = getNodeLabel(currentFocus);
    return true;
  }

  /**
   * Steps the accessibility stream by one and clamps it, so an increase at 15 of 15 stays 15. The
   * announced share is volume divided by max, so 7 of 15 reads about 47%. Math.max guards against
   * a max of 0.
   */
  public boolean adjustVolume(Context context, boolean increase) {
    TtsOutputStreamManager.OutputStream stream = TtsOutputStreamManager.OutputStream.ACCESSIBILITY;
    AccessiMindAccessibilityService service = this.service;
    int current = TtsOutputStreamManager.getStreamVolume(service, stream);
    int max = TtsOutputStreamManager.getStreamMaxVolume(service, stream);
    int min = TtsOutputStreamManager.getStreamMinVolume(service, stream);
    int volume = Math.max(min, Math.min(max, current + (increase ? 1 : -1)));
    if (!TtsOutputStreamManager.selectStreamVolume(service, stream, volume, false)) {
      return false;
    }
    NumberFormat percentFormat =
        NumberFormat.getPercentInstance(context.getResources().getConfiguration().getLocales().get(0));
    String percent = percentFormat.format((double) volume / Math.max(max, 1));
    announcer.accept(stream.getTitle(context) + ", " + percent);
    return true;
  }

  public boolean selectOutputStream(Context context, TtsOutputStreamManager.OutputStream stream) {
    if (!TtsOutputStreamManager.select(service, stream)) {
      return false;
    }
    String title = context.getString(R.string.tts_output_settings_title)
        + ", "
        + stream.getTitle(context);
    announcer.accept(title);
    return true;
  }
}
