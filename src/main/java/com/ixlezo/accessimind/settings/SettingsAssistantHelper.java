/*
 * Runs the settings assistant from question to action. It gathers candidate settings, reader
 * actions and native reader commands, sends them to the AI service as a numbered JSON catalog,
 * checks the JSON reply against that same candidate list, shows the explanation and any
 * alternatives in a dialog, and finally executes the chosen operation. Catalog ids are indices
 * into the candidate list, so the list built for a query must be the one later passed to parsing
 * and clarification. A toggle cannot be flipped directly: executeResult opens the settings screen
 * and parks a PendingToggle in a static slot, which applyPendingToggle consumes once that screen
 * has its preferences.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.icu.text.BreakIterator;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.voice.ScreenReaderActionCatalog;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssistantAnswer;
import unnamed.AssistantResponseCallback;
import unnamed.AssistantSession;
import unnamed.CancelListener;
import unnamed.ClickDispatcher;
import unnamed.CodePointPredicate;
import unnamed.DialogClickListener;
import unnamed.ErrorReporter;
import unnamed.ExtractorFunction;
import unnamed.IndexedListener;
import unnamed.IndexedToIntFunction;
import unnamed.MatchPredicate;
import unnamed.NodeBounds;
import unnamed.PendingToggle;
import unnamed.ScoreMapper;
import unnamed.SearchEntryIntentResolver;
import unnamed.SearchResultScorer;
import unnamed.StringJoiner2;

public abstract class SettingsAssistantHelper {
    /**
     * Upper bound on the best-scoring candidates sent in the catalog; registered reader actions
     * ranked beyond it are still appended.
     */
    private static final int MAX_CANDIDATES = 160;
    /**
     * Holds one in-flight assistant session per activity, and a new query on the same activity
     * cancels the previous one; weak keys let a destroyed activity's entry be dropped without
     * explicit removal.
     */
    public static final WeakHashMap<Activity, AssistantSession> activeSessions = new WeakHashMap<>();
    // Toggle requested by the assistant, applied once its settings screen is shown.
    public static PendingToggle pendingToggle;

    /**
     * Carries out a validated answer and returns whether it was started. Operation 5 runs the
     * target at once through the accessibility service; other operations need a settings search
     * entry and navigate within this app, and operations 3 and 4 also park a toggle for the opened
     * screen. Operation 1 never executes. Nothing runs while the device is locked or when the
     * target does not allow the operation.
     */
    public static boolean executeResult(Context context, AssistantAnswer result) {
        if (result == null)
            return false;
        ReaderMenuResolver target = (ReaderMenuResolver) result.target;
        if (target == null)
            return false;
        ReaderActionRegistry.Entry readerAction = target.registryEntry;
        int operation = result.operation;
        if (!target.isItemAllowed(operation) || !isDeviceUnlocked(context))
            return false;
        // Drops any stale toggle from an earlier answer so it cannot fire on an unrelated screen.
        pendingToggle = null;
        if (operation == 5) {
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            // A registered reader action is preferred; otherwise the native command is sent
            // through service.execute, both against the current focus view. A missing service
            // counts as failure, and only failure is announced here.
            boolean ok = service != null && (readerAction != null ? (readerAction.isSupported(service) && readerAction.perform(service, service.getFocusView())) : target.actionEntry != null && service.execute(target.actionEntry.getExecuteCommand(), service.getFocusView()));
            if (!ok) announceResult(context, false);
            return ok;
        }
        SettingsNavigationHelper.SearchEntry searchEntry = target.searchEntry;
        // Only intents whose component belongs to this package may be launched, which also
        // guarantees getComponent is non-null further down.
        if (searchEntry == null || operation == 1 || !isOwnPackageIntent(context, searchEntry.intent))
            return false;
        // The hook may supply a different intent for the preference key. When it returns null, a
        // copy of the entry's own intent is used, and the result is checked again because the
        // hook's intent could name another package.
        Intent targetIntent = ReaderSettingsHooks.searchIntent(context, searchEntry.intent, searchEntry.preferenceKey);
        if (targetIntent == null) targetIntent = new Intent(searchEntry.intent);
        if (!isOwnPackageIntent(context, targetIntent))
            return false;
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity))
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set before launching so the toggle is already waiting when the screen builds its
        // preferences. It is matched later by the component's class name and the key; operation 3
        // requests the checked state and operation 4 the unchecked one.
        if (operation == 3 || operation == 4)
            pendingToggle = new PendingToggle(targetIntent.getComponent().getClassName(), searchEntry.preferenceKey, operation == 3);
        try {
            // Operation 2 goes through openSearchResult and returns its result; the prepared
            // targetIntent is only launched for the other operations.
            if (operation == 2)
                return SettingsNavigationHelper.openSearchResult(context, searchEntry);
            else
                context.startActivity(targetIntent);
            return true;
        } catch (RuntimeException ex) {
            // A failed launch must not leave a toggle behind that would fire the next time that
            // screen opens.
            pendingToggle = null;
            announceResult(context, false);
            return false;
        }
    }

    /**
     * Called by a settings screen once its preference hierarchy exists. The parked toggle is
     * consumed only on the matching activity, within its expiry and while unlocked; a non-matching
     * activity leaves it in place for the right screen. The change goes through the preference's
     * change listener as a tap would. On success, settings are flushed and snapshotted and the
     * service reloads its profile preferences. The outcome is announced unless the toggle was
     * discarded for a locked device.
     */
    public static void applyPendingToggle(Activity activity, PreferenceScreen screen) {
        PendingToggle pending = pendingToggle;
        if (pending == null)
            return;
        // Expiry is checked before the activity match, so a toggle that never reached its screen
        // is reported as failed by whichever screen next calls in.
        if (SystemClock.uptimeMillis() > pending.expiresAt) {
            pendingToggle = null;
            if (activity != null)
                announceResult(activity, false);
            return;
        }
        if (activity == null || !pending.activityClassName.equals(activity.getClass().getName()))
            return;
        if (!isDeviceUnlocked(activity)) {
            pendingToggle = null;
            return;
        }
        Preference preference = screen == null ? null : screen.findPreference((String) pending.preferenceKey);
        // Cleared before applying so a toggle is attempted at most once, even if the listener
        // throws.
        pendingToggle = null;
        boolean applied = false;
        // Only enabled two-state preferences qualify. A preference already in the requested state
        // counts as applied without calling the listener.
        if (preference instanceof TwoStatePreference && preference.isEnabled()) {
            TwoStatePreference toggle = (TwoStatePreference) preference;
            applied = true;
            if (toggle.isChecked() != pending.enable) {
                try {
                    Preference.OnPreferenceChangeListener listener = toggle.getOnPreferenceChangeListener();
                    // A listener returning false vetoes the change, and the check below then
                    // reports it as not applied.
                    if (listener == null || listener.onPreferenceChange(toggle, pending.enable))
                        toggle.setChecked(pending.enable);
                    // Reading the stored value with the opposite state as the default makes a
                    // missing key count as failure. Example: when enabling with nothing stored,
                    // getBoolean returns false, so applied stays false.
                    applied = toggle.isChecked() == pending.enable
                            && (!toggle.isPersistent() || (toggle.getSharedPreferences() != null && toggle.getSharedPreferences().getBoolean(toggle.getKey(), !pending.enable) == pending.enable));
                } catch (RuntimeException ignored) {
                    applied = false;
                }
            }
        }
        if (applied) {
            SettingsPreservationManager.flushAndSnapshot(activity);
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null)
                service.refreshProfilePreferences(false);
        }
        announceResult(activity, applied);
    }

    /**
     * Builds the candidate list whose indices become catalog ids. It takes in-package search index
     * entries, registered reader actions the service supports, and built-in native commands with a
     * non-empty command. A native command is skipped when a registered action already resolves it,
     * so no command is listed twice, and native commands are only added while the service runs.
     */
    public static List<ReaderMenuResolver> buildCandidates(Activity activity, String question) {
        List<ReaderMenuResolver> candidates = new ArrayList<>();
        for (SettingsNavigationHelper.SearchEntry entry : SettingsNavigationHelper.querySearchIndex(activity, ""))
            if (isOwnPackageIntent(activity, entry.intent))
                candidates.add(new ReaderMenuResolver(entry, null, null));
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        for (ReaderActionRegistry.Entry action : ReaderActionRegistry.entries())
            if (action.isSupported(service))
                candidates.add(new ReaderMenuResolver(null, action, null));
        if (service != null)
            for (ScreenReaderActionCatalog.ActionEntry action : ScreenReaderActionCatalog.getAllBuiltInScreenReaderActions(activity))
                if (!action.getExecuteCommand().isEmpty() && ReaderActionRegistry.resolve(action.getExecuteCommand()) == null)
                    candidates.add(new ReaderMenuResolver(null, null, action));
        // Candidates are ranked by SearchResultScorer against the whitespace-separated words of
        // the normalized question, highest score first.
        String[] words = SettingsNavigationHelper.normalizeForSearch(question).split("\\s+");
        candidates.sort(Comparator.comparingInt(new SearchResultScorer(activity, words)).reversed());
        // Best matches first; registered reader actions are always kept.
        List<ReaderMenuResolver> prioritized = new ArrayList<>(candidates.subList(0, Math.min(MAX_CANDIDATES, candidates.size())));
        // Example: with 200 candidates and registered actions ranked 170th and 185th, the result
        // holds the top 160 plus those two, 162 in all. The returned list is unmodifiable, so ids
        // stay stable while a query is in flight.
        for (ReaderMenuResolver candidate : candidates)
            if (candidate.registryEntry != null && !prioritized.contains(candidate))
                prioritized.add(candidate);
        return Collections.unmodifiableList(prioritized);
    }

    /**
     * Shows the assistant's explanation and one button per alternative. dialogHolder lets the
     * button listeners reach the dialog, which only exists once show returns. An apply button
     * appears only for a targeted answer whose operation is not 1. A plain OK appears only when
     * there is neither that nor any alternative, so a clarification offers just its choices and
     * cancel.
     */
    public static void showResultDialog(Activity activity, AssistantAnswer result, String question) {
        TextView message = new TextView(activity);
        message.setText((String) result.explanation);
        message.setTextSize(18);
        // Density converts the 16 dp padding and the 48 dp button height to pixels; 48 dp is the
        // common minimum touch target size.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setTextIsSelectable(true);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        AlertDialog[] dialogHolder = new AlertDialog[1];
        List<ReaderMenuResolver> alternatives = (List<ReaderMenuResolver>) result.alternatives;
        for (ReaderMenuResolver alternative : alternatives) {
            Button button = new Button(activity);
            SettingsNavigationHelper.SearchEntry entry = alternative.searchEntry;
            // Titles fall back from the search entry to the registered action to the native
            // command label, the same order the catalog uses.
            String alternativeTitle = entry != null ? entry.title
                    : alternative.registryEntry != null ? alternative.registryEntry.title(activity)
                    : alternative.actionEntry.getDisplayLabel();
            button.setText(alternativeTitle);
            button.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
            button.setOnClickListener(new DialogClickListener(dialogHolder, activity, question, alternative, 2));
            layout.addView(button);
        }
        ScrollView dialogScrollView = new ScrollView(activity);
        dialogScrollView.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.ask_ai).setView(dialogScrollView).setNegativeButton(android.R.string.cancel, null);
        if ((ReaderMenuResolver) result.target != null && result.operation != 1)
            builder.setPositiveButton(R.string.ai_settings_apply, new ClickDispatcher(activity, 17, result));
        else if (alternatives.isEmpty())
            builder.setPositiveButton(android.R.string.ok, null);
        dialogHolder[0] = builder.show();
    }

    /**
     * True only for an intent with an explicit component in this app's package; implicit intents
     * are rejected.
     */
    public static boolean isOwnPackageIntent(Context context, Intent intent) {
        return intent != null && intent.getComponent() != null
                && context.getPackageName().equals(intent.getComponent().getPackageName());
    }

    /**
     * A missing KeyguardManager is treated as unlocked.
     */
    public static boolean isDeviceUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager == null || !keyguardManager.isDeviceLocked();
    }

    /**
     * Shows a long toast and, when the accessibility service is running, also speaks the same
     * text.
     */
    public static void announceResult(Context context, boolean success) {
        String message = context.getString(success ? R.string.saved : R.string.ai_settings_unavailable);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null)
            service.speak(message);
    }

    /**
     * Checks the AI's reply against the candidates it was built from. Anything out of bounds is
     * reported and yields null, while malformed JSON or a missing id, operation or explanation key
     * throws JSONException instead. The reply is capped at 16000 characters and the explanation at
     * 6000.
     */
    public static AssistantAnswer parseAssistantResponse(String content, List<ReaderMenuResolver> candidates) throws JSONException {
        if (content == null || content.length() > 16000) {
            ErrorReporter.report("Invalid response size");
            return null;
        }
        String body = content.trim();
        // Strip a Markdown code fence around the JSON.
        if (body.startsWith("```")) {
            // The fence's whole first line, including any language tag, is dropped along with the
            // closing three backticks. Example: a three-line fenced reply keeps only its middle
            // JSON line.
            int firstLine = body.indexOf('\n');
            if (firstLine < 0 || !body.endsWith("```")) {
                ErrorReporter.report("Invalid JSON");
                return null;
            }
            body = body.substring(firstLine + 1, body.length() - 3).trim();
        }
        JSONObject json = new JSONObject(body);
        Object rawId = json.get("id");
        // The id must be an integral number from -1 to size minus 1: 3.0 passes as 3, 2.5 fails,
        // and -1 means no catalog item.
        if (!(rawId instanceof Number) || ((Number) rawId).doubleValue() != Math.rint(((Number) rawId).doubleValue())
                || ((Number) rawId).longValue() < -1 || ((Number) rawId).longValue() >= candidates.size()) {
            ErrorReporter.report("Invalid identity");
            return null;
        }
        int id = ((Number) rawId).intValue();
        int op;
        try {
            op = StringJoiner2.parseOperation(json.getString("operation"));
        } catch (IllegalArgumentException ex) {
            ErrorReporter.report("Unknown operation");
            return null;
        }
        String explanation = json.getString("explanation").trim();
        if (explanation.isEmpty() || explanation.length() > 6000) {
            ErrorReporter.report("Invalid explanation");
            return null;
        }
        List<ReaderMenuResolver> alternatives = new ArrayList<>();
        if (json.has("alternatives")) {
            JSONArray alternativeIds = json.getJSONArray("alternatives");
            // An empty list is allowed, but a clarification needs 2 to 5 choices, so a list of
            // exactly one is rejected.
            if (alternativeIds.length() > 5 || alternativeIds.length() == 1) {
                ErrorReporter.report("Invalid alternatives");
                return null;
            }
            for (int i = 0; i < alternativeIds.length(); ++i) {
                Object rawAlternativeId = alternativeIds.get(i);
                // Alternative ids follow the same rule as id, except that -1 is not allowed.
                if (!(rawAlternativeId instanceof Number) || ((Number) rawAlternativeId).doubleValue() != Math.rint(((Number) rawAlternativeId).doubleValue())
                        || ((Number) rawAlternativeId).longValue() < 0 || ((Number) rawAlternativeId).longValue() >= candidates.size()) {
                    ErrorReporter.report("Invalid alternative identity");
                    return null;
                }
                ReaderMenuResolver alternative = candidates.get(((Number) rawAlternativeId).intValue());
                // contains uses ReaderMenuResolver equality, so two ids naming equal candidates
                // also count as a repeat.
                if (alternatives.contains(alternative)) {
                    ErrorReporter.report("Repeated alternative");
                    return null;
                }
                alternatives.add(alternative);
            }
        }
        // Alternatives are valid only on a pure clarification, meaning id -1 with operation 1; any
        // other pairing is refused.
        if (!alternatives.isEmpty()) {
            if (id == -1 && op == 1)
                return new AssistantAnswer(null, op, explanation, alternatives);
            ErrorReporter.report("Clarification cannot execute");
            return null;
        }
        if (id == -1 && op == 1)
            return new AssistantAnswer(null, op, explanation);
        // Rechecked because id -1 with any operation other than 1 reaches this point. The chosen
        // candidate must also allow the operation.
        if (id < 0 || id >= candidates.size() || !candidates.get(id).isItemAllowed(op)) {
            ErrorReporter.report("Action not in catalog");
            return null;
        }
        return new AssistantAnswer(candidates.get(id), op, explanation);
    }

    /**
     * Serializes the candidates as the catalog the assistant sees. Each item's id is its index in
     * candidates. Its operations are the names of the ordinals from NodeBounds.ordinals(5) that
     * the candidate allows, so the model is offered exactly the operations that
     * parseAssistantResponse and executeResult accept for it.
     */
    public static String buildCatalogJson(Activity activity, String question, List<ReaderMenuResolver> candidates) throws JSONException {
        JSONArray catalog = new JSONArray();
        for (int i = 0; i < candidates.size(); ++i) {
            ReaderMenuResolver assistantAction = candidates.get(i);
            JSONObject item = new JSONObject();
            item.put("id", i);
            SettingsNavigationHelper.SearchEntry entry = assistantAction.searchEntry;
            ReaderActionRegistry.Entry readerAction = assistantAction.registryEntry;
            item.put("title", entry != null ? entry.title
                    : readerAction != null ? readerAction.title(activity)
                    : assistantAction.actionEntry.getDisplayLabel());
            if (entry != null) {
                item.put("kind", "setting");
                item.put("path", entry.breadcrumb);
                String summary = entry.summary;
                // Summaries are cut to 240 characters; a missing summary becomes an empty
                // description.
                item.put("description", summary == null ? "" : summary.substring(0, Math.min(summary.length(), 240)));
            } else if (readerAction != null) {
                item.put("kind", "registered_reader_action");
                item.put("semantic_id", readerAction.id);
                // Two menu-opening actions get fixed scopes and descriptions so the model can tell
                // the main menu from the focused item's actions. These scope strings are the same
                // ones withMenuClarification compares against resolveMenuKey.
                if ("talkback_breakout".equals(readerAction.id)) {
                    item.put("scope", "MAIN_READER_MENU");
                    item.put("description", "Opens the screen reader main/global context menu with reading, navigation, AI and settings groups. This is not the focused item's custom actions.");
                } else if ("show_custom_actions".equals(readerAction.id)) {
                    item.put("scope", "FOCUSED_NODE_ACTIONS");
                    item.put("description", "Shows actions specific to the currently focused item. This does not open the screen reader main/global context menu.");
                } else {
                    item.put("scope", "READER_COMMAND");
                }
            } else {
                item.put("kind", "native_reader_command");
                // A native command gets a scope only when resolveMenuKey returns one.
                if (assistantAction.resolveMenuKey(activity) != null) item.put("scope", assistantAction.resolveMenuKey(activity));
            }
            JSONArray operations = new JSONArray();
            for (int operation : NodeBounds.ordinals(5))
                if (assistantAction.isItemAllowed(operation))
                    operations.put(StringJoiner2.operationName(operation));
            item.put("operations", operations);
            catalog.put(item);
        }
        JSONObject root = new JSONObject();
        // The question is cut to 1200 characters, and the reply language follows the system's
        // primary locale.
        root.put("question", question.substring(0, Math.min(question.length(), 1200)));
        root.put("response_language", ContextMenuLocalizer.getSystemPrimaryLocale().toLanguageTag());
        root.put("catalog", catalog);
        return root.toString();
    }

    // Turns an invoke of a reader menu into a choice between the main menu and the focused item's actions.
    public static AssistantAnswer withMenuClarification(Context context, AssistantAnswer result, List<ReaderMenuResolver> candidates, boolean userSelectedFeature) {
        // Applies only when the user has not already picked a feature, the answer has no
        // alternatives, and it invokes a candidate that has a menu scope. For the main menu a
        // registered action is preferred over other matches; for focused actions the last match
        // wins. If either menu is missing, the original answer is returned unchanged.
        ReaderMenuResolver target = (ReaderMenuResolver) result.target;
        if (!userSelectedFeature && ((List<?>) result.alternatives).isEmpty() && target != null && result.operation == 5 && target.resolveMenuKey(context) != null) {
            ReaderMenuResolver globalMenu = null;
            ReaderMenuResolver focusedMenu = null;
            for (ReaderMenuResolver candidate : candidates) {
                String scope = candidate.resolveMenuKey(context);
                if ("MAIN_READER_MENU".equals(scope) && (globalMenu == null || candidate.registryEntry != null)) globalMenu = candidate;
                if ("FOCUSED_NODE_ACTIONS".equals(scope)) focusedMenu = candidate;
            }
            if (globalMenu != null && focusedMenu != null)
                return new AssistantAnswer(null, 1, context.getString(R.string.select), java.util.Arrays.asList(globalMenu, focusedMenu));
        }
        return result;
    }

    /**
     * Starts an assistant round trip. Without a question it asks for one in an input dialog and
     * stops there. Otherwise it cancels any earlier session for the activity, shows a cancellable
     * loading dialog with a timeout, builds the candidates and catalog, and sends a cancellable
     * request whose callback receives the same candidates to map ids back. Nothing happens on a
     * finishing, destroyed or locked activity.
     */
    public static void queryAssistant(Activity activity, String preSelectedQuestion, ReaderMenuResolver userSelectedFeature) {
        if (activity.isFinishing() || activity.isDestroyed() || !isDeviceUnlocked(activity))
            return;
        if (preSelectedQuestion == null || preSelectedQuestion.trim().isEmpty()) {
            EditText input = new EditText(activity);
            input.setHint(R.string.ai_settings_hint);
            input.setMinLines(2);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.ask_ai)
                    .setView(input)
                    .setPositiveButton(R.string.ask_ai, new ClickDispatcher(activity, 16, input))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        String question = preSelectedQuestion.trim();
        AssistantSession existing = activeSessions.get(activity);
        if (existing != null)
            existing.cancel();
        AssistantSession session = new AssistantSession(activity);
        activeSessions.put(activity, session);
        // Cut to 1200 characters, the same limit the catalog applies.
        question = question == null ? "" : question.substring(0, Math.min(question.length(), 1200));
        Activity sessionActivity = session.activity;
        session.dialog = new AlertDialog.Builder(sessionActivity).setTitle(R.string.ask_ai).setMessage(R.string.loading)
                .setNegativeButton(android.R.string.cancel, new IndexedListener(14, session)).create();
        session.dialog.setOnCancelListener(new CancelListener(4, session));
        session.dialog.show();
        // The timeout is posted before the request is sent, so a request that never answers still
        // ends the session after 45000 ms.
        session.handler.postDelayed(session.timeout, 45000L);
        try {
            // A feature the user already chose becomes the only candidate, id 0, and the flag
            // added below tells the model its identity is settled.
            List<ReaderMenuResolver> candidates = userSelectedFeature == null ? SettingsAssistantHelper.buildCandidates(sessionActivity, question)
                    : Collections.singletonList(userSelectedFeature);
            JSONObject rawCatalog = new JSONObject(SettingsAssistantHelper.buildCatalogJson(sessionActivity, question, candidates));
            if (userSelectedFeature != null) rawCatalog.put("user_selected_feature", true);
            AiRequestHandle request = AiCentralManager.getInstance(sessionActivity).queryCancellable(
                    "You are AccessiMind's feature assistant. Use only the supplied catalog as data. Explain the matching feature, its real path and how to use it in response_language, including non-English and RTL languages. Return one JSON object: {\"id\": integer catalog id or -1, \"operation\": \"NONE|OPEN|ENABLE|DISABLE|INVOKE\", \"explanation\": localized text, \"alternatives\": []}. Choose ENABLE/DISABLE/INVOKE only when the user requests that action; otherwise NONE or OPEN. Only choose operations listed for that id. Explain what applying the action will do; never claim it already happened. If multiple features plausibly match, do not guess: use id -1, NONE, and alternatives containing 2 to 5 distinct catalog IDs, with a localized question explaining their difference. A generic context-menu request is ambiguous between MAIN_READER_MENU and FOCUSED_NODE_ACTIONS; ask which one, unless the user explicitly says main/global AccessiMind menu or actions for the focused item. Never substitute one menu scope for the other. user_selected_feature means the user has resolved feature identity, not granted a different operation. If absent from the catalog, use id -1, NONE, alternatives [] and explain the limitation. Do not invent keys, features, links or successful actions. The user reviews your explanation before applying the concrete action.",
                    rawCatalog.toString(), null, new AssistantResponseCallback(session, candidates, userSelectedFeature, question));
            session.request = request;
            // The session may have been cancelled while the request was being created.
            if (session.cancelled && request != null) request.cancel();
        } catch (RuntimeException | JSONException ex) {
            // Any failure while building or sending the request ends the session through fail.
            session.fail();
        }
    }

    /**
     * Each term found whole adds its length, and a term of at least four characters whose first
     * four characters appear adds 1. Example: for the value "speech rate" with terms "speech" and
     * "rating", the score is 6 plus 1 for "rati", giving 7. Terms from voiceSearchCandidates go
     * through the same normalization as the value.
     */
    public static int scoreMatches(String value, HashSet<String> terms) {
        value = Normalizer.normalize(value, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT)
                .replace("\u0307", "");
        int score = 0;
        for (String term : terms)
            if (value.contains(term))
                score += term.length();
            else if (term.length() >= 4 && value.contains(term.substring(0, 4)))
                ++score;
        return score;
    }

    /**
     * Finds settings entries for a spoken phrase. The normalized phrase is split into words with
     * the speech locale's word breaker, and only words passing the code point checks are kept.
     * Each index entry for that locale that passes the filter is scored, and the best 24 are
     * returned, highest first.
     */
    public static List<SettingsNavigationHelper.SearchEntry> voiceSearchCandidates(Context context, String value) {
        Locale locale = SpeechRecognitionPreferences.speechLocale(context);
        value = Normalizer.normalize(value, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT)
                .replace("\u0307", "");
        BreakIterator words = BreakIterator.getWordInstance(locale);
        words.setText(value);
        // A set, so a word spoken twice is scored once.
        HashSet<String> terms = new HashSet<>();
        int wordStart = words.first();
        for (int wordEnd = words.next(); wordEnd != BreakIterator.DONE;
             wordStart = wordEnd, wordEnd = words.next()) {
            String word = value.substring(wordStart, wordEnd);
            if (word.codePoints().anyMatch(new CodePointPredicate(4))
                    && (word.length() >= 2 || word.codePoints().anyMatch(new CodePointPredicate(3))))
                terms.add(word);
        }
        List<SettingsNavigationHelper.SearchEntry> results = SettingsNavigationHelper.voiceSearchIndex(context, locale).stream()
                .filter((java.util.function.Predicate<SettingsNavigationHelper.SearchEntry>) new MatchPredicate(18, context))
                .map(new ScoreMapper(5, terms))
                .sorted(Comparator.comparingInt(new IndexedToIntFunction(2)).reversed())
                .limit(24)
                .map((java.util.function.Function<SearchEntryKey, SettingsNavigationHelper.SearchEntry>) new ExtractorFunction(19))
                .collect(java.util.stream.Collectors.toList());
        // Speech locale differs from the UI locale: swap in the entries of the system-locale index.
        if (!locale.equals(ContextMenuLocalizer.getSystemPrimaryLocale())) {
            // Each result is mapped through SearchEntryIntentResolver against the system-locale
            // entries; order and count stay the same.
            List<SettingsNavigationHelper.SearchEntry> richPaths = SettingsNavigationHelper.querySearchIndex(context, "");
            results.replaceAll(new SearchEntryIntentResolver(richPaths));
        }
        return results;
    }
}
