/*
 * The members of ReaderHost (the older reader-host design) that need the older classes or build
 * its session: the constructor that wires RecognitionController, FocusMenuSupplier, the menu,
 * selection, braille, keyboard and timer controllers; the ServiceSession, ReaderAddonActions and
 * RecognitionController fields; findGestureActionId, stopActiveOutput, startSession,
 * applySessionState, isOwnNode, teardownSession and close. Nothing builds ReaderHost (the running
 * program hosts its reader in ReaderContext, built by ReaderLifecycleListener, with FeatureGate,
 * AiRecognitionController and ContinuousReader), and ServiceSession, ReaderAddonActions,
 * RecognitionController and RecognitionRunnable need types absent from the tree (ReaderAiSession),
 * so these members were taken out of ReaderHost as they were written; ReaderHost keeps the fields
 * and static helpers other files use. Nothing calls this class and it stays out of the build.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureAction;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;

import unnamed.AppLog;
import unnamed.BrailleHostController;
import unnamed.BrailleImeForReader;
import unnamed.BrailleInputController;
import unnamed.BrailleInputJob;
import unnamed.BrailleInputSession;
import unnamed.BrailleSession;
import unnamed.ChangeListener;
import unnamed.ChangeListenerHolder;
import unnamed.CloseAction;
import unnamed.DictationHolder;
import unnamed.EventHolder;
import unnamed.FocusMenuSupplier;
import unnamed.FocusToolsController;
import unnamed.HostCallback;
import unnamed.HostNotification;
import unnamed.InstanceHolder;
import unnamed.KeyboardHolder;
import unnamed.KeyboardSession;
import unnamed.MultiActionHandler;
import unnamed.NodeInfoRecycler;
import unnamed.NodeLocator;
import unnamed.ReaderAddonActions;
import unnamed.ReaderSelectionController;
import unnamed.ReaderTimerController;
import unnamed.RecognitionController;
import unnamed.RecognitionRunnable;
import unnamed.RecognitionTask;
import unnamed.ServiceAdapter;
import unnamed.ServiceHolder;
import unnamed.ServiceSession;
import unnamed.SessionFactory;
import unnamed.SoundResourceProvider;
import unnamed.SpeechQueue;
import unnamed.SpeechQueueCallback;
import unnamed.VoiceDictationController;

public final class ReaderHostUnplacedRoles extends ReaderHostService implements AutoCloseable {

    public final SessionFactory sessionFactory;
    public final SpeechQueue speechQueue;
    public final VoiceDictationController dictationController;
    public final RecognitionController recognitionController;
    public final ReaderMenuController menuController;
    public final ReaderSelectionController selectionController;
    public final ServiceHolder serviceHolder;
    public final BrailleInputSession brailleInputSession;
    public final BrailleSession brailleSession;
    public final ReaderTimerController timerController;


    public volatile KeyboardSession keyboardSession;
    public volatile ServiceSession session;
    public ReaderAddonActions addonActions;

    /**
     * Must run on the main thread. The speech queue and dictation controller are built first
     * because the recognition controller and menu suppliers below depend on them.
     */
    public ReaderHostUnplacedRoles(AccessiMindAccessibilityService service, SessionFactory sessionFactory) {
        super(service);
        checkMainThread();
        this.sessionFactory = sessionFactory;
        SpeechQueue holder = new SpeechQueue(service, new Handler(Looper.getMainLooper()),
                new SpeechQueueCallback(1, this));
        speechQueue = holder;
        VoiceDictationController holder2 =
                new VoiceDictationController(this);
        dictationController = holder2;
        // The speech queue and the dictation controller refer to each other, so this link can only
        // be set once both exist.
        holder.activeSession = holder2;
        recognitionController = new RecognitionController(this, new MultiActionHandler(22, holder));
        FocusMenuSupplier focusMenu =
                new FocusMenuSupplier(
                        this, new HostCallback(0, this), recognitionController);
        this.menuController = new ReaderMenuController(this,
                focusMenu, new HostCallback(1, focusMenu));
        selectionController =
                new ReaderSelectionController(
                        this, menuController);
        serviceHolder = new ServiceHolder(this);
        brailleInputSession = new BrailleInputSession(this,
                new NodeLocator(this));
        brailleSession = new BrailleSession(brailleInputSession);
        timerController = new ReaderTimerController(this,
                this, new Handler(Looper.getMainLooper()));
    }


    /**
     * Returns the registry id of the first non-path custom gesture whose mapped gesture equals
     * rawGesture. Returns null when the host is locked or disabled, when no gesture matches, when
     * that gesture has no legacy addon action, or when the entry is missing or unsupported.
     */
    public final String findGestureActionId(int rawGesture) {
        if (!isUnlockedAndEnabled()) return null;
        for (CustomGesture gesture : CustomGestureManager.getInstance(this).getStore().getGestures()) {
            if (gesture == null || gesture.isContinuousPath()) continue;
            int mapped = CustomGesture.mapDirectionSignatureToPlatformGesture(
                    gesture.getFingerCount(),
                    gesture.getDirectionSignature());
            // A signature that maps to 0 falls back to the platform gesture id stored on the
            // gesture.
            if (mapped == 0) mapped = gesture.getPlatformGestureId();
            if (mapped != rawGesture)
                continue;

            CustomGestureAction action = gesture.getAction();
            if (action != null && action.isLegacyAddon()) {
                ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(action.getActionValue());
                return entry != null && entry.isSupported(service) ? entry.id : null;
            }
            // The first match decides, so a later gesture bound to the same raw gesture is never
            // consulted.
            return null;
        }
        return null;
    }

    /**
     * A null id stops everything. Recognition ids leave recognition running, and reading or pause
     * ids leave the reader running.
     */
    public final void stopActiveOutput(String actionId) {
        // Recognition actions leave the running recognition task alone.
        if (actionId == null
                || (!actionId.startsWith("ai.recognition.")
                        && !"describe_image".equals(actionId))) {
            RecognitionController recognition = recognitionController;
            RecognitionTask task = recognition.activeTask;
            if (task != null) {
                task.cancelled = true;
                // The cancel flag is set before finishing. Off the main thread the finish is
                // handed to the recognition handler.
                if (Looper.myLooper() == Looper.getMainLooper()) task.finish();
                else recognition.handler.post(new RecognitionRunnable(task, 0));
            }
        }
        ServiceSession session = this.session;
        if (session == null || session.closed
                || "read_from_top".equals(actionId)
                || "read_from_current".equals(actionId)
                || "pause_or_resume_feedback".equals(actionId)) {
            return;
        }
        NodeInfoRecycler reader = session.reader;
        // On the main thread the reader, feedback, pass-through and learning controls all stop
        // synchronously. From other threads only the reader is stopped, asynchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reader.stop();
            session.feedback.cancel();
            PassThroughController passThroughController = session.passThrough;
            PassThroughController.ensureMainThread();
            passThroughController.active = false;
            Dialog dialog = passThroughController.dialog;
            // The field is cleared before dismiss, so any code reached during dismissal no longer
            // sees the dialog.
            passThroughController.dialog = null;
            if (dialog != null) dialog.dismiss();
            passThroughController.stopPassThrough(false);
            LearningControls gestureController = session.learningControls;
            LearningControls.requireMainThread();
            gestureController.release();
        } else reader.stopAsync();
    }

    /**
     * Makes this host the single active session, destroying any previous one. It then applies the
     * session state and registers the timer preference listener once.
     */
    public final void startSession() {
        checkMainThread();
        if (closed) {
            AppLog.fail("Reader session closed");
            return;
        }
        ReaderHostService active = ReaderHostService.activeSession;
        if (active != this) {
            if (active != null) active.destroy();
            ReaderHostService.activeSession = this;
            EventHolder.update(this);
            FocusToolsController stateListener = InstanceHolder.controller;
            if (stateListener != null) {
                try {
                    stateListener.onSessionStateChanged(this, isActive());
                } catch (RuntimeException exception) {
                    ReaderHostService.reportFailure(exception);
                }
            }
        }
        ChangeListener holder = ChangeListenerHolder.instance;
        if (holder != null) {
            holder.post(new HostNotification(holder, this, 0));
        }
        applySessionState();
        ReaderTimerController sleepTimerController = timerController;
        // The flag keeps repeated starts from registering the preference listener twice.
        if (!sleepTimerController.running) {
            sleepTimerController.running = true;
            sleepTimerController.prefs.registerOnSharedPreferenceChangeListener(
                    sleepTimerController.prefsListener);
            sleepTimerController.applyTimers();
        }
    }

    /**
     * Aligns the session objects with isActive(): it creates them when active and tears them down
     * otherwise. Each object is created only when null, so repeated calls never duplicate them.
     */
    public final void applySessionState() {
        checkMainThread();
        if (closed) return;
        if (ReaderHostService.activeSession
                == this) {
            boolean active = isActive();
            // Speech is shut down before listeners hear that the session became inactive.
            if (!active) shutdownSpeech();
            FocusToolsController stateListener = InstanceHolder.controller;
            if (stateListener != null) {
                try {
                    stateListener.onSessionStateChanged(this, active);
                } catch (RuntimeException exception) {
                    ReaderHostService.reportFailure(exception);
                }
            }
            EventHolder.update(this);
        }
        if (isActive()) {
            DictationHolder.active = dictationController;
            if (session == null) {
                session =
                        new ServiceSession(this);
            }
            if (addonActions == null) {
                ReaderAddonActions extras = new ReaderAddonActions(this, brailleSession, session);
                addonActions = extras;
                ReaderActionRegistry.setExtras(extras);
            }
            if (keyboardSession == null) {
                keyboardSession = new KeyboardSession(this, dictationController);
                KeyboardSession input = keyboardSession;
                KeyboardHolder.active = input;
            }
            BrailleSession inputCapture = brailleSession;
            BrailleHostController brailleKeyboard = inputCapture.renderer;
            BrailleSession.checkMainThread();
            // Braille input starts once. started is set only after start() returns without
            // throwing.
            if (!inputCapture.closed
                    && !inputCapture.dirty
                    && inputCapture.context.host.isActive()) {
                brailleKeyboard.prepare();
                SoundResourceProvider provider = inputCapture.listener;
                MultiActionHandler onFinished = new MultiActionHandler(0, inputCapture);
                BrailleInputSession inputSession = provider.host;
                BrailleInputJob inputOptions = new BrailleInputJob(
                        inputSession.host.service,
                        (ServiceAdapter) brailleKeyboard.adapter,
                        (BrailleInputController) brailleKeyboard.inputController, onFinished);
                inputCapture.pending = inputOptions;
                try {
                    BrailleImeForReader reader = brailleKeyboard.readerListener;
                    if (reader != null) reader.onReaderResumed();
                    inputOptions.start();
                    inputCapture.dirty = true;
                } catch (RuntimeException | Error failure) {
                    inputCapture.dirty = false;
                    inputCapture.pending = null;
                    try {
                        inputOptions.cancel();
                    } catch (RuntimeException | Error cleanupFailure) {
                        failure.addSuppressed(cleanupFailure);
                    }
                    throw failure;
                }
            }
        } else teardownSession();
    }

    /**
     * True only for the node the reader currently tracks, with the same window, an equal node and
     * the same key, while the reader is not paused and its mode is not 1.
     */
    public final boolean isOwnNode(AccessibilityNodeInfo found) {
        ServiceSession session = this.session;
        if (session == null || session.closed) return false;
        NodeInfoRecycler reader = session.reader;
        return !reader.paused
                && reader.mode != 1
                && found != null
                && reader.node != null
                && found.getWindowId() == reader.windowId
                && reader.node.equals(found)
                && reader.nodeKey.equals(NodeInfoRecycler.keyOf(found));
    }

    /**
     * Each field is cleared before its close call. A global holder is reset only if it still
     * points at this host's object, even when close throws.
     */
    public final void teardownSession() {
        recognitionController.cancelAll();
        dictationController.stop(0);
        VoiceDictationController inDictationCallback = dictationController;
        if (DictationHolder.active
                == inDictationCallback) {
            DictationHolder.active = null;
        }
        KeyboardSession callback = keyboardSession;
        if (callback != null) {
            keyboardSession = null;
            try {
                callback.close();
            } finally {
                if (KeyboardHolder.active == callback) KeyboardHolder.active = null;
            }
        }
        ReaderAddonActions extras = addonActions;
        if (extras != null) {
            addonActions = null;
            try {
                extras.close();
            } finally {
                ReaderActionRegistry.clearExtras(extras);
            }
        }
        // Closed quietly so a failing session close still lets the braille session stop.
        if (session != null) closeQuietly(session);
        session = null;
        brailleSession.flushPending();
    }

    @Override
    public final void close() {
        // Repeated calls return early because closed is set first. Each resource closes quietly so
        // one failure does not skip the rest. The notification, dialog-state cleanup and destroy
        // run even if something throws.
        checkMainThread();
        if (closed) return;
        closed = true;
        try {
            closeQuietly(recognitionController);
            closeQuietly(timerController);
            closeQuietly(new CloseAction(0, this));
            closeQuietly(new CloseAction(1, this.dictationController));
            closeQuietly(brailleSession);
            closeQuietly(brailleInputSession);
            closeQuietly(menuController);
            closeQuietly(speechQueue);
        } finally {
            try {
                ChangeListener holder = ChangeListenerHolder.instance;
                if (holder != null)
                    holder.post(
                            new HostNotification(
                                    holder, this, 1));
            } finally {
                ReaderDialogState.forget(service);
                destroy();
            }
        }
    }
}
