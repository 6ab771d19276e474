/*
 * Runs one reader planning request for a ReaderCommandController. It first handles a stop flag and
 * the confirm commands, then checks the spoken goal. If the goal passes, it builds an ActionPlan
 * and sends the goal with that plan's reader action IDs, as JSON, to AiCentralManager. The reply
 * goes to a PlanCallback. All lasting state lives on the controller: this task sets planPending,
 * arms timeoutTask and stores the cancellable request in aiRequest.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderPlanTask implements Runnable {
    public final ReaderCommandController planner;
    public final boolean stopped;
    public final Context context;
    public final String command;
    public final String goal;

    public ReaderPlanTask(ReaderCommandController planner, boolean stopped, Context context, String command, String goal) {
        this.planner = planner;
        this.stopped = stopped;
        this.context = context;
        this.command = command;
        this.goal = goal;
    }

    @Override
    public void run() {
        ReaderCommandController planner = this.planner;
        boolean stopped = this.stopped;
        Context context = this.context;
        String command = this.command;
        String goal = this.goal;
        // A stop request wins over every other input: the controller is reset and the announcement
        // is made even when command and goal are set.
        if (stopped) {
            planner.reset();
            planner.announcer.accept(context.getString(R.string.am_ui_bf908db492));
            return;
        }
        // Both confirm words return here without calling reset, so a pending plan is left
        // untouched. The unavailable message is spoken only when nothing is pending.
        if ("confirm".equals(command) || "onayla".equals(command)) {
            if (!planner.planPending) planner.announcer.accept(context.getString(R.string.ai_settings_unavailable));
            return;
        }
        // Earlier planner state is cleared before the goal is checked, so an empty or rejected
        // goal still leaves the controller reset.
        planner.reset();
        if (goal.isEmpty()) {
            AccessiMindAccessibilityService service = planner.service;
            // The prompt is read from a Context localized to the speech recognition locale, so it
            // is spoken in the recognition language rather than the UI language.
            planner.announcer.accept(SpeechRecognitionPreferences.localizedContext(service, SpeechRecognitionPreferences.speechLocale(service)).getString(R.string.am_ui_b8e02d285b));
            return;
        }
        // The checks short-circuit in order. A locked device or a 1201-character goal aborts
        // before captureFocus is ever called, while a 1200-character goal still reaches it.
        if (!planner.isDeviceUnlocked() || goal.length() > 1200 || !planner.captureFocus()) {
            planner.abortWithError();
            return;
        }
        // The generation is read before the request starts and is passed to PlanCallback together
        // with the plan that produced the action IDs.
        long generation = planner.generation;
        try {
            ActionPlan plan = planner.buildActions(goal);
            JSONObject input = new JSONObject().put("goal", goal).put("reader_actions", plan.readerActions);
            // The pending flag and the 45000 ms timeout are set before the query is issued, so a
            // reply or a timeout always finds the plan marked pending.
            planner.planPending = true;
            planner.handler.postDelayed(planner.timeoutTask, 45000L);
            String languageTag = SpeechRecognitionPreferences.speechLocale(planner.service).toLanguageTag();
            planner.aiRequest = AiCentralManager.getInstance(planner.service).queryCancellable("Plan screen-reader actions for the user's explicit request using only the supplied IDs. Return only a JSON object with an actions array of at most five IDs in execution order. Use an empty array if the request cannot be fulfilled with these actions. Do not invent IDs, substitute focused item actions for the main reader menu, or use clicks for an unspecified or future target. Only click the already focused item when the latest request explicitly asks to activate that item. Use SWIPE IDs only for a requested finger gesture. Use reader navigation or scroll IDs for semantic movement. Use a setting's open ID to open its page and its enable or disable ID only for an explicit requested switch change. Speech rate, media volume, accessibility volume and the speech output channel are separate settings. Use the matching control ID only when the user explicitly requests that adjustment. For absolute values that are not in the catalog, offer to open the setting instead of guessing a relative adjustment. Interpret the request in any language. Recognition language: " + languageTag, input.toString(), null, new PlanCallback(planner, generation, plan));
        } catch (JSONException | RuntimeException exception) {
            planner.abortWithError();
        }
    }
}
