/*
 * Runs a screen-reader agent that works toward a spoken or typed goal one action at a time, on the
 * main thread. A run begins in start, and each step reads the screen. The step asks the AI service
 * for one JSON action, optionally with a screenshot. The action is parsed and, after an optional
 * confirmation dialog, performed. Then the next step is scheduled after an accessibility event or
 * a delay. A generation counter, which stopInternal bumps, together with the single pendingPlan
 * slot, lets every late callback, dialog decision and timer see that its run has ended and do
 * nothing. Run limits come from AgentRunBudget.
 */
package com.ixlezo.accessimind.agent;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import unnamed.AppCommandMatcher;

/**
 * Multi-step, screen-reader-driven accessibility agent.
 */
public final class AgentController {
    /**
     * Delay before the first step of a run, and before a replan after the screen changed under a
     * pending action.
     */
    private static final long INITIAL_STEP_DELAY_MS = 250L;
    /**
     * Fallback wait after a performed action; a matching accessibility event usually cuts it down
     * to 180 ms in onAccessibilityEvent.
     */
    private static final long ACTION_SETTLE_DELAY_MS = 900L;
    private static final String PREF_AGENT_CONFIRM_EACH_STEP =
            "pref_agent_confirm_each_step_bool";
    private static final String PREF_AGENT_ALLOW_SCREENSHOTS =
            "pref_agent_allow_screenshots_bool";
    /**
     * A response that fails to parse gets this many re-requests that include the bad response. Any
     * later parse success resets the count.
     */
    private static final int MAX_REPAIR_ATTEMPTS = 1;

    /**
     * Process-wide instance, created on first getInstance; the static dispatchAccessibilityEvent
     * also reads it.
     */
    private static AgentController sInstance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final AgentProgressOverlay progressOverlay;
    /**
     * Main-thread handler: timers run here, and AI callbacks are re-posted here, so controller
     * state is touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One line per performed action or replan, such as "3. CLICK: ..."; it is sent to the model as
     * "previous steps" and cleared only when a run starts.
     */
    private final List<String> history = new ArrayList<>();

    private String goal = "";
    /**
     * Query from the last SEARCH_SCREEN action. It makes the next prompt include the matches and
     * filter screen nodes. It is cleared after any other action succeeds.
     */
    private String searchQuery = "";
    /**
     * Package that an OPEN_APP action should bring up; while set, step may wait for that window,
     * and only events from it wake the agent early.
     */
    private String expectedPackageName = "";
    /**
     * Short text of the last action, shown on the progress overlay.
     */
    private String lastSummary = "";
    private boolean confirmEachStep;
    private boolean allowScreenshots;
    private boolean running;
    /**
     * True after an action while the agent waits for the screen to react; only then do window or
     * content events trigger an early step.
     */
    private boolean waitingForEvent;
    /**
     * Bumped on every stopInternal. Callbacks capture it as an owner token and do nothing once it
     * has moved on, so a stale callback cannot touch a newer run.
     */
    private long generation;
    private AgentEventListener eventListener;
    private AgentRunBudget runBudget;
    private AgentAppCatalog appCatalog;
    private AlertDialog activeDialog;
    private GoogleVoiceRecognizer googleVoiceRecognizer;
    /**
     * The one plan being built, sent or confirmed; non-null blocks step and the public requestPlan
     * from starting another.
     */
    private PendingPlan pendingPlan;
    private int repairAttempts;
    /**
     * Consecutive steps spent waiting for the target app window; reset when the wait ends or a new
     * action runs.
     */
    private int windowWaitRetries;
    /**
     * Set when a search found nothing or an action failed, and passed to AgentVisionPolicy as a
     * hint for taking a screenshot next step.
     */
    private boolean lastVerificationBlocked;

    /**
     * Single Runnable instance, so removeCallbacks in scheduleStep and onAccessibilityEvent always
     * cancels the earlier pending step before posting a new one.
     */
    private final Runnable scheduledStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    /**
     * Stores the application context, so the singleton keeps no reference to the caller's own
     * Activity or service context.
     */
    public static synchronized AgentController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AgentController(context.getApplicationContext());
        }
        return sInstance;
    }

    private AgentController(Context context) {
        appContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        progressOverlay = new AgentProgressOverlay(appContext);
    }

    public void setEventListener(AgentEventListener listener) {
        eventListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isConfirmEachStepDefault() {
        return prefs.getBoolean(PREF_AGENT_CONFIRM_EACH_STEP, false);
    }

    public boolean isAllowScreenshotsDefault() {
        return prefs.getBoolean(PREF_AGENT_ALLOW_SCREENSHOTS, false);
    }

    
    /**
     * Prefers the running accessibility service as the context for dialogs and the recognizer, and
     * falls back to the application context when the service is not connected.
     */
    private Context resolveContext() {
        final AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        return service != null ? service : appContext;
    }

    /**
     * Persists both switches as defaults for the next prompt dialog; start calls this, so every
     * run updates them.
     */
    public void setPreferences(boolean confirmEachStep, boolean allowScreenshots) {
        prefs.edit()
                .putBoolean(PREF_AGENT_CONFIRM_EACH_STEP, confirmEachStep)
                .putBoolean(PREF_AGENT_ALLOW_SCREENSHOTS, allowScreenshots)
                .apply();
    }

    /**
     * Strips a "/ajan " or "ajan:" prefix before starting. Both prefixes are plain ASCII and the
     * text is trimmed first, so offsets found in the lowercased copy also fit the original. For
     * example, "/ajan YouTube aç" becomes "YouTube aç".
     */
    public void startFromChat(String text,
                              boolean confirmEachStep,
                              boolean allowScreenshots) {
        String goalText = text == null ? "" : text.trim();
        final String lower = goalText.toLowerCase(Locale.forLanguageTag("tr"));
        if (lower.startsWith("/ajan ")) {
            goalText = goalText.substring(6).trim();
        } else if (lower.startsWith("ajan:")) {
            goalText = goalText.substring(5).trim();
        }
        start(goalText, confirmEachStep, allowScreenshots);
    }

    public void showPromptDialog() {
        showPromptDialog("");
    }

    /**
     * Works as a toggle: while a run is active it stops the run and shows nothing else. Otherwise
     * it clears any leftover state and opens the goal dialog.
     */
    public void showPromptDialog(String initialText) {
        if (running) {
            stop("Ajan durduruldu");
            return;
        }
        stopInternal();
        // Captured after stopInternal bumped the counter, so any stop or new start before the user
        // answers makes the dialog's callbacks do nothing.
        final long owner = generation;

        Context context = resolveContext();

        activeDialog = AgentUi.createPromptDialog(
                context,
                initialText,
                isConfirmEachStepDefault(),
                isAllowScreenshotsDefault(),
                new AgentUi.StartCallback() {
                    @Override
                    public void onStart(String goalText,
                                        boolean confirmEachStep,
                                        boolean allowScreenshots) {
                        if (owner != generation) {
                            return;
                        }
                        start(goalText, confirmEachStep, allowScreenshots);
                    }

                    @Override
                    public void onVoiceStart(boolean confirmEachStep,
                                             boolean allowScreenshots) {
                        if (owner != generation) {
                            return;
                        }
                        startVoiceCommand(confirmEachStep, allowScreenshots);
                    }
                });
        AgentUi.showOverlayDialog(activeDialog);
    }

    /**
     * Starts speech capture for the goal. A recognized phrase starts a run, while empty text or an
     * error reopens the typed prompt dialog. Each callback checks the generation captured here, so
     * stopping meanwhile silences it.
     */
    public void startVoiceCommand(boolean confirmEachStep,
                                  boolean allowScreenshots) {
        stopInternal();

        final long owner = generation;
        GoogleVoiceRecognizer.enterVoiceInteractionMode(true);
        // Any recognizer still held is destroyed before a new one is created, so only one listens
        // at a time.
        if (googleVoiceRecognizer != null) {
            googleVoiceRecognizer.destroy();
            googleVoiceRecognizer = null;
        }

        Context uiContext = resolveContext();
        googleVoiceRecognizer = new GoogleVoiceRecognizer(uiContext);

        updateProgress(
                AgentProgress.Phase.STARTING,
                RHelper.trOrEn(appContext,
                        "Google Ses Tanıma dinliyor… Görevinizi söyleyin",
                        "Google Speech Recognition listening… Speak your task"));

        googleVoiceRecognizer.startListening(null,
                new GoogleVoiceRecognizer.VoiceCallback() {
                    @Override
                    public void onListeningStarted() {
                        if (owner != generation) {
                            return;
                        }
                        updateProgress(
                                AgentProgress.Phase.STARTING,
                                RHelper.trOrEn(appContext,
                                        "Dinleniyor (Google Ses Tanıma)…",
                                        "Listening (Google Speech Recognition)…"));
                    }

                    @Override
                    public void onPartialText(String text) {
                        if (owner != generation) {
                            return;
                        }
                        updateProgress(AgentProgress.Phase.STARTING,
                                RHelper.trOrEn(appContext,
                                        "Algılanan: ", "Recognized: ") + text);
                    }

                    @Override
                    public void onResult(String text) {
                        if (owner != generation) {
                            return;
                        }
                        // The overlay and recognizer are torn down before start, which itself
                        // calls stopInternal again and bumps the generation.
                        progressOverlay.hide();
                        destroyRecognizer();
                        if (TextUtils.isEmpty(text)) {
                            showPromptDialog("");
                            return;
                        }
                        start(text, confirmEachStep, allowScreenshots);
                    }

                    @Override
                    public void onError(String message) {
                        if (owner != generation) {
                            return;
                        }
                        progressOverlay.hide();
                        destroyRecognizer();
                        speak(message);
                        showPromptDialog("");
                    }
                });
    }

    /**
     * Resets all per-run state and schedules the first step; it does nothing beyond a spoken hint
     * for blank text, and shows an error dialog when the accessibility service is not running.
     */
    public void start(String goalText,
                      boolean confirmEachStep,
                      boolean allowScreenshots) {
        if (goalText == null || goalText.trim().isEmpty()) {
            speak(RHelper.trOrEn(appContext, "Lütfen bir ajan görevi girin.", "Please enter an agent task."));
            return;
        }

        AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            showResult(
                    RHelper.trOrEn(appContext, "Ajan Hatası", "Agent Error"),
                    RHelper.trOrEn(appContext,
                            "AccessiMind Erişilebilirlik Servisi aktif değil. Lütfen erişilebilirlik servisini açın.",
                            "AccessiMind Accessibility Service is not active. Please enable the accessibility service."));
            return;
        }

        // Ends any earlier run first, so its callbacks become stale before the new run's state is
        // written.
        stopInternal();
        setPreferences(confirmEachStep, allowScreenshots);
        goal = goalText.trim();
        this.confirmEachStep = confirmEachStep;
        this.allowScreenshots = allowScreenshots;
        searchQuery = "";
        expectedPackageName = "";
        lastSummary = "";
        lastVerificationBlocked = false;
        history.clear();
        // The installed-app list is captured once per run and reused by every prompt and by
        // OPEN_APP.
        appCatalog = AgentAppCatalog.capture(service);
        runBudget = new AgentRunBudget(SystemClock.elapsedRealtime());
        running = true;
        waitingForEvent = false;
        repairAttempts = 0;
        windowWaitRetries = 0;

        logStep(RHelper.trOrEn(appContext, "Görev başlatıldı: ", "Task started: ") + goal);
        updateProgress(AgentProgress.Phase.STARTING, RHelper.trOrEn(appContext, "Görev hazırlanıyor: ", "Preparing task: ") + goal);
        speak(RHelper.trOrEn(appContext, "Ajan başlatıldı: ", "Agent started: ") + goal);
        scheduleStep(INITIAL_STEP_DELAY_MS);
    }

    /**
     * One observe-and-plan cycle. It checks the budget and service, reads the screen, and may wait
     * for the expected app window. It then sets up a PendingPlan and sends it, with or without a
     * screenshot. It does nothing while a plan is already in flight or awaiting confirmation.
     */
    public void step() {
        if (!running || pendingPlan != null) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        if (runBudget == null || !runBudget.canStartStep(now)) {
            stop(limitMessage(now));
            return;
        }

        AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            stop(RHelper.trOrEn(appContext, "Erişilebilirlik servisi bağlantısı kesildi.", "Accessibility service disconnected."));
            return;
        }

        updateProgress(
                AgentProgress.Phase.OBSERVING,
                RHelper.trOrEn(appContext, "Aktif ekran ve odak inceleniyor", "Inspecting active screen and focus"));
        AgentScreen screen = AgentScreen.capture(service);
        // After OPEN_APP the new window may not be in front yet, so the step retries every 350 ms
        // and counts the tries. AgentWindowWait decides from the retry count when to give up
        // waiting.
        if (AgentWindowWait.shouldWaitForTargetWindow(
                expectedPackageName,
                screen.packageName(),
                screen.count(),
                windowWaitRetries)) {
            windowWaitRetries++;
            // Set so that an event from the target package can trigger the retry sooner than the
            // 350 ms timer.
            waitingForEvent = true;
            updateProgress(
                    AgentProgress.Phase.VERIFYING,
                    RHelper.trOrEn(appContext, "Hedef uygulama penceresinin açılması bekleniyor", "Waiting for target app window to open"));
            scheduleStep(350L);
            return;
        }
        windowWaitRetries = 0;
        if (!expectedPackageName.isEmpty()
                && expectedPackageName.equals(screen.packageName())) {
            // Clear expectation only when the target package is actually active.
            expectedPackageName = "";
        }
        // Stops only when there is nothing to act on at all: no screen nodes and no installed apps
        // to open.
        if (screen.count() == 0
                && (appCatalog == null || appCatalog.count() == 0)) {
            stop(RHelper.trOrEn(appContext, "Ekran okunamadı", "Could not read screen"));
            return;
        }

        String prompt = buildPrompt(screen, null);
        // The plan records the generation and the screen it was built from, so a response can
        // later be checked against both.
        PendingPlan plan = new PendingPlan(generation, screen);
        pendingPlan = plan;

        if (AgentVisionPolicy.shouldCaptureScreenshot(
                allowScreenshots,
                screen.hasPasswordField(),
                screen.count(),
                screen.meaningfulNodeCount(),
                lastVerificationBlocked)) {
            captureScreenshotAndRequestPlan(plan, prompt);
        } else {
            requestPlan(plan, prompt, null);
        }
    }

    /**
     * Needs API level 30 for takeScreenshot; on older devices, without the service, or when the
     * call throws, it falls back to a text-only request, so a plan is always sent or dropped.
     */
    private void captureScreenshotAndRequestPlan(final PendingPlan plan,
                                                  final String prompt) {
        final AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || service == null) {
            requestPlan(plan, prompt, null);
            return;
        }

        updateProgress(
                AgentProgress.Phase.OBSERVING,
                RHelper.trOrEn(appContext, "Ekran görüntüsü ile ek bağlam alınıyor", "Capturing additional context via screenshot"));
        try {
            service.takeScreenshot(
                    service.getMainExecutor(),
                    new AccessibilityService.TakeScreenshotCallback() {
                        @Override
                        public void onSuccess(AccessibilityService.ScreenshotResult result) {
                            Bitmap bitmap = null;
                            Bitmap hardwareBitmap = null;
                            HardwareBuffer buffer = null;
                            try {
                                buffer = result.getHardwareBuffer();
                                ColorSpace colorSpace = result.getColorSpace();
                                // No bitmap is built when the plan is already stale or was already
                                // requested. requestPlan is still called below and just returns in
                                // that case.
                                if (owns(plan)
                                        && !plan.requested
                                        && buffer != null) {
                                    hardwareBitmap
                                            = Bitmap.wrapHardwareBuffer(
                                            buffer,
                                            colorSpace);
                                    if (hardwareBitmap != null) {
                                        // Software copy so the hardware buffer can be released.
                                        bitmap = hardwareBitmap.copy(
                                                Bitmap.Config.ARGB_8888,
                                                false);
                                    }
                                }
                            } catch (RuntimeException ignored) {
                                // A decode failure still sends the plan, only without an image.
                                bitmap = null;
                            } finally {
                                // Both the hardware bitmap and the buffer are released in every
                                // path; only the software copy, if any, is handed on.
                                if (hardwareBitmap != null) {
                                    hardwareBitmap.recycle();
                                }
                                if (buffer != null) {
                                    buffer.close();
                                }
                            }
                            requestPlan(plan, prompt, bitmap);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            requestPlan(plan, prompt, null);
                        }
                    });
        } catch (Throwable error) {
            requestPlan(plan, prompt, null);
        }
    }

    /**
     * Any touch-interaction start stops the run at once, so the user can interrupt by touching the
     * screen, except while a dialog such as the confirmation dialog is open. Other events matter
     * only while waitingForEvent is set after an action or window wait.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!running || event == null) {
            return;
        }
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START && activeDialog == null) {
            stop(RHelper.trOrEn(appContext, "Dokunuş algılandı, ajan durduruldu", "Touch detected, agent stopped"));
            return;
        }
        if (!waitingForEvent) {
            return;
        }
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                || type == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            CharSequence packageName = event.getPackageName();
            // A null package or no expected package counts as a match; otherwise only events from
            // the app that OPEN_APP launched wake the agent early.
            if (expectedPackageName.isEmpty()
                    || packageName == null
                    || expectedPackageName.contentEquals(packageName)) {
                // Let the foreground window settle before reading the
                // next screen snapshot.
                waitingForEvent = false;
                handler.removeCallbacks(scheduledStep);
                handler.postDelayed(scheduledStep, 180L);
            }
        }
    }

    /**
     * Entry point for a fresh request from an already captured screen, used by the parse-repair
     * path after releasePlan. It drops and recycles the screenshot when no run is active or a plan
     * is still held.
     */
    public void requestPlan(AgentScreen screen, String prompt, Bitmap screenshot) {
        if (!running || pendingPlan != null) {
            if (screenshot != null) {
                screenshot.recycle();
            }
            return;
        }
        requestPlan(pendingPlan = new PendingPlan(generation, screen), prompt, screenshot);
    }

    /**
     * Sends the plan to the AI service. It recycles the screenshot and returns when the plan is
     * stale or already sent, and replans when the screen fingerprint changed since capture. A
     * refused request budget stops the run.
     */
    private void requestPlan(PendingPlan plan, String prompt, Bitmap screenshot) {
        if (!owns(plan) || plan.requested) {
            if (screenshot != null) {
                screenshot.recycle();
            }
            return;
        }
        if (!screenStillCurrent(plan.screen)) {
            if (screenshot != null) {
                screenshot.recycle();
            }
            replanChangedScreen();
            return;
        }

        // Marked before the budget check and the query, so a late screenshot callback for the same
        // plan cannot send it a second time.
        plan.requested = true;
        long now = SystemClock.elapsedRealtime();
        if (runBudget == null || !runBudget.tryConsumeRequest(now)) {
            if (screenshot != null) {
                screenshot.recycle();
            }
            stop(limitMessage(now));
            return;
        }
        updateProgress(
                AgentProgress.Phase.THINKING,
                RHelper.trOrEn(appContext, "Yapay zeka bir sonraki adımı planlıyor", "AI is planning the next step"));

        // The screenshot is sent as JPEG at quality 80 and the bitmap is recycled whatever
        // happens. A compression failure just leaves screenshotBytes null, and the request goes
        // out as text only.
        byte[] screenshotBytes = null;
        try {
            if (screenshot != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                screenshot.compress(Bitmap.CompressFormat.JPEG, 80, output);
                screenshotBytes = output.toByteArray();
            }
        } catch (Throwable ignored) {
        } finally {
            if (screenshot != null) {
                screenshot.recycle();
            }
        }

        try {
            AiRequestHandle handle =
                    AiCentralManager.getInstance(appContext).queryCancellable(
                            null,
                            prompt,
                            screenshotBytes,
                            new AiCentralManager.AiQueryCallback() {
                                @Override
                                public void onSuccess(final String response) {
                                    // Callbacks may arrive on another thread; posting to the main
                                    // handler keeps all state changes on one thread, and
                                    // deliverSuccess or deliverError checks ownership again there.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliverSuccess(plan, response);
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String error) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliverError(plan, error);
                                        }
                                    });
                                }
                            });
            // If the run ended while the query was being set up, the new request is cancelled at
            // once rather than kept on a stale plan.
            if (owns(plan)) {
                plan.request = handle;
            } else if (handle != null) {
                handle.cancel();
            }
        } catch (RuntimeException error) {
            if (owns(plan)) {
                stop(
                        RHelper.trOrEn(appContext, "Yapay zeka hatası: ", "AI error: ")
                                + error.getMessage());
            }
        }
    }

    /**
     * Acts on a model answer for the currently held plan. It re-checks the screen, then parses and
     * sanitizes the JSON against the node and app counts. DONE and ASK end the run. Other actions
     * are confirmed first or run at once. A parse failure gets one repair request that includes
     * the bad response.
     */
    public void handleResponse(AgentScreen screen, String response) {
        if (!owns(pendingPlan) || pendingPlan.screen != screen) {
            return;
        }
        if (!screenStillCurrent(screen)) {
            replanChangedScreen();
            return;
        }
        try {
            int appCount = appCatalog != null
                    ? appCatalog.count() : 0;
            AgentAction action = AgentAction.parse(
                    AgentAction.sanitizeModelResponse(
                            response,
                            screen.count(),
                            appCount,
                            goal,
                            screen.packageName(),
                            appCatalog),
                    screen.count(),
                    appCount);
            repairAttempts = 0;
            if (action.type == AgentAction.Type.DONE) {
                // A DONE claim counts as verified only when AppCommandMatcher sees the goal's
                // target window active. Otherwise the model's message is shown as unverified, and
                // both paths end the run.
                boolean targetActive
                        = AppCommandMatcher.isTargetWindowActive(
                                goal,
                                appCatalog,
                        AccessiMindAccessibilityService.getInstance());
                if (targetActive) {
                    finish(
                            RHelper.trOrEn(appContext, "Görev Tamamlandı", "Task Completed"),
                            RHelper.trOrEn(appContext, 
                                    "Hedef uygulamanın açık olduğu gözlendi.",
                                    "The target app was observed open."));
                } else {
                    finish(
                            RHelper.trOrEn(appContext, "Sonuç doğrulanamadı", "Result not verified"),
                            RHelper.trOrEn(appContext, 
                                            "Ajanın bildirdiği sonuç (doğrulanmadı): ",
                                            "Agent-reported result (unverified): ")
                                    + action.message + RHelper.trOrEn(appContext, 
                                            "\nGörevin tamamının sonucunu bağımsız olarak doğrulayamadım.",
                                            "\nI could not independently verify the outcome of the entire task."));
                }
                return;
            }
            if (action.type == AgentAction.Type.ASK) {
                finish(
                        RHelper.trOrEn(appContext, "Ajan Sorusu", "Agent Question"), action.message);
                return;
            }
            // The plan stays held while the confirmation dialog is open, so step cannot start a
            // second plan; it is released only in the dialog callback.
            if (confirmEachStep || action.confirmation) {
                confirmAndExecute(screen, action);
            } else {
                // Released before execute, so the step that execute schedules is not blocked by a
                // leftover plan.
                releasePlan();
                execute(screen, action);
            }
        } catch (IllegalArgumentException | JSONException error) {
            // With MAX_REPAIR_ATTEMPTS at 1, the first bad response triggers one re-request of the
            // same screen that includes the response. A second bad response in a row stops the
            // run. The re-request also consumes request budget.
            if (repairAttempts < MAX_REPAIR_ATTEMPTS) {
                repairAttempts++;
                releasePlan();
                requestPlan(screen, buildPrompt(screen, response), null);
            } else {
                stop(
                        RHelper.trOrEn(appContext, 
                                        "Model yanıtı anlaşılamadı: ",
                                        "Could not understand model response: ")
                                + (response != null ? response : ""));
            }
        }
    }

    /**
     * The delivered flag makes sure at most one of success or error is acted on per plan.
     */
    private void deliverError(PendingPlan plan, String error) {
        if (!owns(plan) || plan.delivered) {
            return;
        }
        plan.delivered = true;
        stop(RHelper.trOrEn(appContext, "Yapay zeka hatası: ", "AI error: ") + error);
    }

    private void deliverSuccess(PendingPlan plan, String response) {
        if (!owns(plan) || plan.delivered) {
            return;
        }
        plan.delivered = true;
        handleResponse(plan.screen, response);
    }

    /**
     * Shows the proposed action with its step number, completed actions plus one out of 40, and
     * waits for the user. The callback does nothing once the run has stopped or this plan was
     * replaced.
     */
    private void confirmAndExecute(
            final AgentScreen screen,
            final AgentAction action) {
        final PendingPlan plan = pendingPlan;
        dismissDialog();
        int completed = runBudget != null ? runBudget.actions() : 0;
        updateProgress(
                AgentProgress.Phase.THINKING,
                RHelper.trOrEn(appContext, "Kullanıcı onayı bekleniyor: ", "Waiting for user confirmation: ") + action.message);
        speak(action.message + RHelper.trOrEn(appContext, ". Onay bekleniyor.", ". Waiting for confirmation."));
        Context uiContext = resolveContext();
        activeDialog = AgentUi.createConfirmDialog(
                uiContext,
                action,
                completed + 1,
                40,
                new AgentUi.ConfirmCallback() {
                    @Override
                    public void onDecision(boolean allowed) {
                        if (!owns(plan)) {
                            return;
                        }
                        activeDialog = null;
                        releasePlan();
                        if (allowed) {
                            execute(screen, action);
                        } else {
                            stop(RHelper.trOrEn(appContext, 
                                            "İşlem kullanıcı tarafından iptal edildi",
                                            "Operation cancelled by user"));
                        }
                    }
                });
        AgentUi.showOverlayDialog(activeDialog);
    }

    /**
     * Performs one parsed action. It first re-captures the screen and replans if the fingerprint
     * no longer matches the planned screen. Each action, including a screen search, consumes one
     * unit of action budget. Success sets up waiting for the screen to react and schedules the
     * next step after 900 ms. Failure stops the run.
     */
    public void execute(AgentScreen screen, AgentAction action) {
        if (!running) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (runBudget == null) {
            stop(RHelper.trOrEn(appContext, "Ajan bütçesi başlatılamadı", "Could not initialize agent budget"));
            return;
        }
        AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            stop(RHelper.trOrEn(appContext, "Erişilebilirlik servisi bağlantısı kesildi.", "Accessibility service disconnected."));
            return;
        }
        AgentScreen currentForExecution = AgentScreen.capture(service);
        if (!screen.fingerprint().equals(currentForExecution.fingerprint())) {
            replanChangedScreen();
            return;
        }
        runBudget.onStablePlanObservation();

        // A screen search changes nothing on screen: it only records the query and match count for
        // the next prompt and re-plans after 200 ms without waiting for events.
        if (action.type == AgentAction.Type.SEARCH_SCREEN) {
            if (!runBudget.tryConsumeAction(now)) {
                stop(limitMessage(now));
                return;
            }
            searchQuery = action.text.trim();
            int matchCount = currentForExecution.search(searchQuery).length();
            lastSummary = action.type.name()
                    + " (" + searchQuery + ") -> "
                    + matchCount + RHelper.trOrEn(appContext, " eşleşme", " matches");
            history.add(runBudget.actions() + ". " + lastSummary);
            logStep(RHelper.trOrEn(appContext, "Adım ", "Step ")
                    + runBudget.actions() + ": " + action.message
                    + " (" + matchCount + RHelper.trOrEn(appContext, " eşleşme", " matches") + ")");
            // Zero matches, e.g. "Ayarlar" not found, marks verification as blocked, which
            // AgentVisionPolicy may use to take a screenshot next step.
            lastVerificationBlocked = matchCount == 0;
            updateProgress(
                    AgentProgress.Phase.SEARCHING,
                    RHelper.isTurkishLocale()
                            ? "\"" + searchQuery + "\" için ekranda "
                            + matchCount + " eşleşme bulundu"
                            : "Found " + matchCount + " matches on screen for \"" + searchQuery + "\"");
            speak(action.message);
            scheduleStep(200L);
            return;
        } else if (!runBudget.tryConsumeAction(now)) {
            stop(limitMessage(now));
            return;
        }

        updateProgress(AgentProgress.Phase.ACTING, action.message);
        boolean actionSucceeded;
        switch (action.type) {
            case BACK:
                expectedPackageName = "";
                windowWaitRetries = 0;
                actionSucceeded = service.performGlobalAction(
                        AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case HOME:
                expectedPackageName = "";
                windowWaitRetries = 0;
                actionSucceeded = service.performGlobalAction(
                        AccessibilityService.GLOBAL_ACTION_HOME);
                break;
            case OPEN_APP:
                // The expected package comes from the app catalog entry the model chose, so step
                // can wait for that app's window; it is empty when no catalog exists.
                expectedPackageName =
                        appCatalog != null
                                ? appCatalog.packageName(action.target) : "";
                windowWaitRetries = 0;
                actionSucceeded = appCatalog != null && appCatalog.launch(service, action.target);
                break;
            case SEARCH_SCREEN:
            case CLICK:
            case LONG_CLICK:
            case SET_TEXT:
            case SCROLL_FORWARD:
            case SCROLL_BACKWARD:
            // Node actions run on the freshly captured screen whose fingerprint was just checked,
            // so node ids still point at the nodes the model saw.
            default:
                expectedPackageName = "";
                windowWaitRetries = 0;
                actionSucceeded = currentForExecution.execute(action);
                break;
        }
        if (!actionSucceeded) {
            // The expectation is cleared and the blocked flag set before stop, so no later step
            // waits for a window that did not open.
            expectedPackageName = "";
            windowWaitRetries = 0;
            lastVerificationBlocked = true;
            stop(RHelper.trOrEn(appContext, "Adım uygulanamadı: ", "Could not execute step: ") + action.message);
            return;
        }

        searchQuery = "";
        lastVerificationBlocked = false;
        lastSummary = action.type.name() + ": " + action.message;
        history.add(runBudget.actions() + ". " + lastSummary);
        logStep(RHelper.trOrEn(appContext, "Adım ", "Step ")
                + runBudget.actions() + " [" + action.type.name() + "]: "
                + action.message);
        // From here an accessibility window or scroll event can end the 900 ms wait early.
        waitingForEvent = true;
        updateProgress(
                AgentProgress.Phase.VERIFYING,
                RHelper.trOrEn(appContext, "Eylem sonrası ekran değişimi bekleniyor", "Waiting for screen change after action"));
        speak(action.message);
        scheduleStep(ACTION_SETTLE_DELAY_MS);
    }

    /**
     * Drops the current plan and asks the budget whether another replan is allowed. If so, it
     * records the replan in history and tries again after 250 ms. Otherwise the run stops because
     * the screen keeps changing.
     */
    private void replanChangedScreen() {
        releasePlan();
        if (runBudget != null && runBudget.onScreenChangedBeforeExecute()) {
            history.add(RHelper.trOrEn(appContext, 
                            "Ekran değişti, adım yeniden planlandı",
                            "Screen changed, step replanned"));
            updateProgress(
                    AgentProgress.Phase.VERIFYING,
                    RHelper.trOrEn(appContext, "Ekran değişti, adım yeniden planlanıyor", "Screen changed, replanning step"));
            scheduleStep(INITIAL_STEP_DELAY_MS);
        } else {
            stop(RHelper.trOrEn(appContext, 
                            "Ekran sürekli değiştiği için işlem güvenli şekilde durduruldu",
                            "Operation safely stopped because the screen kept changing"));
        }
    }

    private void scheduleStep(long delayMs) {
        handler.removeCallbacks(scheduledStep);
        handler.postDelayed(scheduledStep, delayMs);
    }

    /**
     * Compares fingerprints of a stored screen and a fresh capture; reports false when the service
     * is gone, which leads callers into a replan.
     */
    private boolean screenStillCurrent(AgentScreen expected) {
        AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();
        return service != null
                && expected.fingerprint().equals(
                AgentScreen.capture(service).fingerprint());
    }

    /**
     * A plan is live only while the run is running, it is still the held plan, and it was made in
     * the current generation; every async path checks this before acting.
     */
    private boolean owns(PendingPlan plan) {
        return running
                && plan != null
                && pendingPlan == plan
                && generation == plan.owner;
    }

    /**
     * Clears the slot before cancelling, so a callback triggered by cancel sees no owner and does
     * nothing.
     */
    private void releasePlan() {
        PendingPlan plan = pendingPlan;
        pendingPlan = null;
        if (plan != null && plan.request != null) {
            plan.request.cancel();
        }
    }

    /**
     * Picks the message by asking the budget whether time ran out; any other refusal is reported
     * as the step limit.
     */
    private String limitMessage(long nowMs) {
        if (runBudget != null && runBudget.isExpired(nowMs)) {
            return RHelper.trOrEn(appContext, "Ajan zaman sınırına ulaştı", "Agent reached time limit");
        }
        return RHelper.trOrEn(appContext, "Adım sınırına ulaşıldı", "Step limit reached");
    }

    /**
     * Builds the model prompt in Turkish or English. It includes the goal, the action count out of
     * 40, the package and password flag, history, and search matches. It also includes the app and
     * node JSON, the action schema and the rules. When previousError holds a rejected response, it
     * is appended with a request for valid JSON only.
     */
    private String buildPrompt(AgentScreen screen, String previousError) {
        StringBuilder prompt = new StringBuilder();
        
        if (RHelper.isTurkishLocale()) {
            prompt.append("Sen Android ekran okuyucu içindeki çok adımlı bir erişilebilirlik ajanısın.\n")
                    .append("Kullanıcı hedefi: ")
                    .append(goal)
                    .append("\nGerçekleştirilen eylem sayısı: ")
                    .append(runBudget != null ? runBudget.actions() : 0)
                    .append("/40")
                    .append("\nAktif uygulama paketi: ")
                    .append(screen.packageName())
                    .append("\nŞifre alanı var mı: ")
                    .append(screen.hasPasswordField() ? "evet" : "hayır")
                    .append("\nÖnceki adımlar: ")
                    .append(history.isEmpty() ? "Yok" : history.toString())
                    .append("\n");
            if (!searchQuery.isEmpty()) {
                prompt.append("Aktif ekran araması: ")
                        .append(searchQuery)
                        .append("\nArama eşleşmeleri JSON: ")
                        .append(screen.search(searchQuery))
                        .append("\n");
            }
            prompt.append("Yüklü uygulamalar JSON: ")
                    .append(appCatalog != null ? appCatalog.promptData(goal) : "[]")
                    .append("\nMevcut ekran düğümleri JSON: ")
                    .append(screen.promptData(searchQuery))
                    .append("\nSadece tek bir JSON nesnesi döndür. Markdown veya açıklama ekleme.\n")
                    .append("Şema: {\"action\":\"CLICK|LONG_CLICK|SET_TEXT|SCROLL_FORWARD|SCROLL_BACKWARD|BACK|HOME|DONE|ASK|OPEN_APP|SEARCH_SCREEN\",\"target\":0,\"text\":\"\",\"message\":\"Türkçe kısa açıklama\",\"confirmation\":false}\n")
                    .append("Kurallar:\n")
                    .append("- CLICK, LONG_CLICK, SET_TEXT, SCROLL_FORWARD, SCROLL_BACKWARD için target mevcut ekran düğümü id'si olmalı.\n")
                    .append("- OPEN_APP için target yüklü uygulamalar listesindeki id olmalı. Hedef uygulama zaten açık değilse doğrudan OPEN_APP kullan.\n")
                    .append("- SEARCH_SCREEN için target -1 olmalı ve text alanına ekranda aranacak ifade yazılmalı.\n")
                    .append("- BACK, HOME, DONE, ASK için target -1 olmalı.\n")
                    .append("- SET_TEXT dışında ve SEARCH_SCREEN dışında text boş olmalı.\n")
                    .append("- Görev tamamlandıysa DONE, kullanıcıdan bilgi veya şifre gerekiyorsa ASK döndür.\n")
                    .append("- Satın alma, silme, para transferi, mesaj gönderme veya geri alınamaz işlemlerde confirmation true olmalı.\n");
            if (previousError != null) {
                prompt.append("Önceki geçersiz yanıtın: ")
                        .append(previousError)
                        .append("\nLütfen yalnızca geçerli JSON nesnesi döndür.");
            }
        } else {
            // The English prompt asks for the message in the device language's English name, e.g.
            // "German" for a German locale.
            String lang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
            prompt.append("You are a multi-step accessibility agent inside an Android screen reader.\n")
                    .append("User goal: ")
                    .append(goal)
                    .append("\nActions performed: ")
                    .append(runBudget != null ? runBudget.actions() : 0)
                    .append("/40")
                    .append("\nActive app package: ")
                    .append(screen.packageName())
                    .append("\nHas password field: ")
                    .append(screen.hasPasswordField() ? "yes" : "no")
                    .append("\nPrevious steps: ")
                    .append(history.isEmpty() ? "None" : history.toString())
                    .append("\n");
            if (!searchQuery.isEmpty()) {
                prompt.append("Active screen search: ")
                        .append(searchQuery)
                        .append("\nSearch matches JSON: ")
                        .append(screen.search(searchQuery))
                        .append("\n");
            }
            prompt.append("Installed apps JSON: ")
                    .append(appCatalog != null ? appCatalog.promptData(goal) : "[]")
                    .append("\nCurrent screen nodes JSON: ")
                    .append(screen.promptData(searchQuery))
                    .append("\nReturn ONLY a single JSON object. Do not add Markdown or explanation.\n")
                    .append("Schema: {\"action\":\"CLICK|LONG_CLICK|SET_TEXT|SCROLL_FORWARD|SCROLL_BACKWARD|BACK|HOME|DONE|ASK|OPEN_APP|SEARCH_SCREEN\",\"target\":0,\"text\":\"\",\"message\":\"Short description in ")
                    .append(lang)
                    .append("\",\"confirmation\":false}\n")
                    .append("Rules:\n")
                    .append("- For CLICK, LONG_CLICK, SET_TEXT, SCROLL_FORWARD, SCROLL_BACKWARD, target must be a current screen node id.\n")
                    .append("- For OPEN_APP, target must be an id from the installed apps list. Use OPEN_APP directly if the target app is not open.\n")
                    .append("- For SEARCH_SCREEN, target must be -1 and text must contain the query to search on screen.\n")
                    .append("- For BACK, HOME, DONE, ASK, target must be -1.\n")
                    .append("- Except for SET_TEXT and SEARCH_SCREEN, text must be empty.\n")
                    .append("- Return DONE if the task is complete, or ASK if user input or password is required.\n")
                    .append("- Set confirmation to true for purchases, deletions, money transfers, sending messages, or irreversible actions.\n");
            if (previousError != null) {
                prompt.append("Your previous invalid response: ")
                        .append(previousError)
                        .append("\nPlease return only a valid JSON object.");
            }
        }
        return prompt.toString();
    }

    /**
     * Ends the run with a titled result, then shows, speaks and reports it. stopInternal runs
     * before showResult, so the result dialog is not dismissed by the teardown.
     */
    private void finish(String title, String message) {
        logStep(title + ": " + message);
        stopInternal();
        showResult(title, message);
        speak(message);
        if (eventListener != null) {
            eventListener.onFinished(title, message);
        }
    }

    /**
     * Tears the run down, and reports the reason only when a non-empty message is given; shutdown
     * relies on this by passing null.
     */
    public void stop(String message) {
        stopInternal();
        if (message == null || message.isEmpty()) {
            return;
        }
        logStep(message);
        String title = RHelper.trOrEn(appContext, "Ajan", "Agent");
        showResult(title, message);
        speak(message);
        if (eventListener != null) {
            eventListener.onFinished(title, message);
        }
    }

    /**
     * Bumping the generation first makes every pending callback, dialog and overlay action stale
     * before the rest is cleared. The in-flight AI request is then cancelled, the timer removed,
     * and the recognizer, overlay and dialog closed.
     */
    private void stopInternal() {
        generation++;
        running = false;
        releasePlan();
        waitingForEvent = false;
        expectedPackageName = "";
        windowWaitRetries = 0;
        handler.removeCallbacks(scheduledStep);
        destroyRecognizer();
        progressOverlay.hide();
        dismissDialog();
    }

    public void destroyRecognizer() {
        if (googleVoiceRecognizer != null) {
            googleVoiceRecognizer.destroy();
            googleVoiceRecognizer = null;
        }
    }

    public void shutdown() {
        stop(null);
        destroyRecognizer();
    }

    /**
     * Dismiss may throw if the dialog's window is already gone; the reference is cleared either
     * way.
     */
    private void dismissDialog() {
        if (activeDialog != null) {
            try {
                activeDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            activeDialog = null;
        }
    }

    private void showResult(String title, String message) {
        dismissDialog();
        activeDialog = AgentUi.createResultDialog(
                resolveContext(),
                title,
                message);
        AgentUi.showOverlayDialog(activeDialog);
    }

    public void speak(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        GoogleVoiceRecognizer.speakVoiceReply(message);
    }

    /**
     * Shows the phase on the overlay as step actions plus one out of 40, with the last action
     * summary. The overlay's stop action captures the current generation, so pressing it after the
     * run has already ended does nothing.
     */
    public void updateProgress(
            AgentProgress.Phase phase,
            String detail) {
        final long owner = generation;
        int currentAction = runBudget != null ? runBudget.actions() : 0;
        final AgentProgress progress = new AgentProgress(
                phase,
                detail,
                currentAction + 1,
                40,
                lastSummary);
        progressOverlay.update(
                progress,
                new Runnable() {
                    @Override
                    public void run() {
                        if (owner != generation) {
                            return;
                        }
                        stop(RHelper.trOrEn(appContext,
                                        "Ajan kullanıcı tarafından durduruldu",
                                        "Agent stopped by user"));
                    }
                });
        if (eventListener != null) {
            eventListener.onProgress(progress);
        }
    }

    private void logStep(String message) {
        if (eventListener != null) {
            eventListener.onStepLogged(message);
        }
    }

    /**
     * Static hook for the accessibility service; it forwards events only while a run is active.
     */
    public static void dispatchAccessibilityEvent(AccessibilityEvent event) {
        if (sInstance != null && sInstance.running) {
            sInstance.onAccessibilityEvent(event);
        }
    }

    /**
     * Decides whether chat text should go to the agent: an explicit prefix or any marker contained
     * anywhere in the text. Lowercasing with the Turkish locale maps "I" to "ı", so "AYARLARI AÇ"
     * becomes "ayarları aç" and matches its marker.
     */
    public static boolean looksLikeAgentCommand(String text) {
        if (text == null) {
            return false;
        }
        final String normalized = text.trim().toLowerCase(
                Locale.forLanguageTag("tr"));
        if (normalized.startsWith("/ajan ")
                || normalized.startsWith("ajan:")
                || normalized.startsWith("ajan ")) {
            return true;
        }
        
        final String[] explicitMarkers = new String[] {
            "uygulamasını aç",
            "uygulamasini ac",
            "aç ve ",
            "ac ve ",
            "tıkla",
            "tikla",
            " bas ",
            "yaz ve gönder",
            "yazıp gönder",
            "mesaj gönder",
            "mesaj yaz",
            "ara ve ",
            "ekranda ara",
            "ayarları aç",
            "ayarlari ac",
            "youtube'u aç",
            "whatsapp'ı aç",
            "whatsapp'ta ",
            "instagram'ı aç",
            "chrome'u aç",
            "kamerayı aç",
            "kaydır",
            "geri git",
            "ana ekrana dön",
            "ana ekrana git"
        };
        
        for (final String marker : explicitMarkers) {
            if ((" " + normalized + " ").contains(marker)) {
                return true;
            }
        }
        return false;
    }

    public interface AgentEventListener {
        void onStepLogged(String message);
        void onProgress(AgentProgress progress);
        void onFinished(String title, String message);
    }

    /**
     * One planning round tied to a generation and the screen it was built from. requested guards
     * against sending twice, delivered against handling two AI callbacks, and request lets
     * releasePlan cancel the call.
     */
    public static final class PendingPlan {
        final long owner;
        final AgentScreen screen;
        AiRequestHandle request;
        boolean requested;
        boolean delivered;

        public PendingPlan(long owner, AgentScreen screen) {
            this.owner = owner;
            this.screen = screen;
        }
    }
}
