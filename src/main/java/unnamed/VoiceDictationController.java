/*
 * Runs a voice dictation session that listens through Android's SpeechRecognizer and writes
 * recognized phrases into one editable accessibility node. startDictation picks and focuses the
 * target, cancels other recognizers and reading, and starts a loop of DictationTask callbacks
 * posted on mainHandler. commitNextText is the loop's step: it checks the target with getState,
 * commits queued phrases through the accessibility input connection or by SET_TEXT plus
 * SET_SELECTION, and creates a recognizer when the queue is empty. Recognized text reaches
 * pendingTexts through enqueueResult. sessionId is captured by scheduled tasks and listeners and
 * is incremented on every start, restart, retry and finish, and finishDictation is the single
 * teardown path.
 */
package unnamed;

import android.Manifest;
import android.accessibilityservice.InputMethod;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.SurroundingText;

import androidx.core.content.ContextCompat;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.voice.ReaderMicrophonePermissionActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;

public final class VoiceDictationController implements SpeechAvailability {

    /**
     * Once this many phrases are queued and not yet committed, enqueueResult ends the session with
     * an error instead of growing the queue.
     */
    private static final int MAX_PENDING_TEXTS = 32;
    /**
     * Used twice: as the window after start in which the target may still be taking focus, and as
     * the grace period getState allows while no node has input focus.
     */
    private static final long TARGET_ACTIVATION_TIMEOUT_MS = 2500L;
    private static final long MIN_COMMAND_GAP_MS = 250L;
    /**
     * Delay before checking again when getState says to wait or the speech coordinator is busy.
     */
    private static final long RECOGNIZER_WAIT_MS = 300L;
    /**
     * How long after a SET_TEXT the node may still show its old text before getState stops
     * treating the mismatch as a pending update.
     */
    private static final long TEXT_UPDATE_TIMEOUT_MS = 2000L;
    /**
     * Only on the path without an audio source: delay of the task posted after startListening.
     */
    private static final long RECOGNIZER_TIMEOUT_MS = 60000L;
    private static final long STOP_TIMEOUT_MS = 2500L;

    public final ReaderContext host;
    public final AccessiMindAccessibilityService service;
    public final AppLog scheduler;
    /**
     * Carries every scheduled check; finishDictation removes all of its callbacks at once with a
     * null token.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * FIFO of trimmed phrases waiting to be written, filled by enqueueResult and drained one per
     * commitNextText.
     */
    public final ArrayDeque<String> pendingTexts = new ArrayDeque<>();
    public final SpeechObserver listener = new SpeechObserver(this);
    /**
     * Created only when useAudioSource is true; it supplies the recognizer's audio input and is
     * closed and cleared by finishDictation.
     */
    public volatile AudioCapture audioRecorder;
    public volatile SpeechRecognizer recognizer;
    /**
     * Node owned by this controller for the session; it is recycled and cleared by finishDictation
     * or when the microphone permission is missing.
     */
    public AccessibilityNodeInfo target;
    /**
     * expectedText, expectedStart and expectedEnd hold the target's text and selection as last
     * read or written, so getState can tell whether the node still matches.
     */
    public String expectedText;
    public int expectedStart;
    public int expectedEnd;
    public int restartCount;
    public boolean active;
    public boolean retrying;
    public boolean stopping;
    /**
     * True from start until getState first sees the target focused with a selection or an input
     * connection; until targetDeadline a different focused node only means wait.
     */
    public boolean awaitingTarget;
    public long targetDeadline;
    public long setTextDeadline;
    /**
     * Uptime at which getState first found no input focus, or -1 while focus is present.
     */
    public long noFocusSince = -1L;
    /**
     * Reset to 0 at start; checkRecognizer reschedules the commit loop only while it is 0.
     */
    public int noSpeechCount;

    public volatile boolean stopRequested;
    public long sessionId;
    /**
     * Incremented on start and finish and passed to the DictationTask given to each new
     * AudioCapture.
     */
    public long generation;
    /**
     * The audio-source path needs API 33 or later; otherwise the recognizer opens the microphone
     * itself.
     */
    public final boolean useAudioSource;

    public VoiceDictationController(ReaderContext host) {
        this.host = host;
        service = host.service;
        useAudioSource = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        scheduler = new AppLog();
    }

    /**
     * Returns an empty list when the master dictation preference is off; otherwise every
     * DictationOption whose own preference is on, both defaulting to true, in declaration order.
     */
    public static ArrayList<DictationOption> enabledSources(Context context) {
        ArrayList<DictationOption> sources = new ArrayList<>();
        boolean master = PreferenceFactory.get(context).getBoolean(
                context.getString(R.string.pref_selector_voice_dictation_key), true);
        if (master) {
            for (DictationOption source : DictationOption.values()) {
                if (PreferenceFactory.get(context).getBoolean(source.key, true)) {
                    sources.add(source);
                }
            }
        }
        return sources;
    }

    /**
     * The dictation commands the reader menu offers for the focused node: none unless dictation is
     * active or the node is editable, else the enabled ones.
     */
    public ArrayList<DictationOption> getVoiceOptions(AccessibilityNodeWrapper focus) {
        if (!active && (focus == null || !focus.node.isEditable())) {
            return new ArrayList<>();
        }
        return enabledSources(service);
    }

    /**
     * Only the first alternative is used, trimmed; a null or empty list, a null first entry or
     * blank text is ignored. For example [" hello world ", "hello word"] queues "hello world".
     */
    public static void enqueueResult(VoiceDictationController controller,
                                     ArrayList<String> results) {
        ArrayDeque<String> pendingTexts = controller.pendingTexts;
        if (results == null || results.isEmpty() || results.get(0) == null) {
            return;
        }
        String text = results.get(0).trim();
        if (text.isEmpty()) {
            return;
        }
        if (pendingTexts.size() >= MAX_PENDING_TEXTS) {
            controller.finishDictation(R.string.dictation_error);
            return;
        }
        pendingTexts.addLast(text);
    }

    /**
     * A node without text yields an empty string, so the comparisons in getState never see null.
     */
    public static String textOf(AccessibilityNodeInfo node) {
        CharSequence text = node.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Returns true at once when already active. Checks run in this order: dictation allowed,
     * recognition available, editable target found, RECORD_AUDIO granted; any failure announces a
     * message and returns false with nothing started.
     */
    public boolean startDictation(AccessibilityNodeWrapper focus) {
        if (active) {
            return true;
        }
        if (!canDictate()) {
            showMessage(R.string.voice_dictation_unavailable);
            return false;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(service)) {
            showMessage(R.string.voice_dictation_unavailable);
            return false;
        }
        // An editable focused node is asked for input focus before the target lookup runs.
        NodeWrapper candidate = focus == null ? null : new NodeWrapper(focus.node);
        if (EditableFocusFinder.isEditableNode(candidate)) {
            focus.node.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
        }
        target = EditableFocusFinder.chooseFocusTarget(service, candidate);
        if (target == null) {
            showMessage(R.string.voice_dictation_unavailable);
            return false;
        }
        // Without the permission the target is released and the permission activity is launched as
        // a new task; the user must call startDictation again afterwards.
        if (ContextCompat.checkSelfPermission(service, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            target.recycle();
            target = null;
            showMessage(R.string.dictation_permission);
            host.startActivity(new Intent(host, ReaderMicrophonePermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return false;
        }
        target.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
        // From here getState tolerates another focused node until targetDeadline.
        awaitingTarget = true;
        targetDeadline = SystemClock.uptimeMillis() + TARGET_ACTIVATION_TIMEOUT_MS;
        AccessiMindAccessibilityService accessibilityService = host.service;
        // Custom voice commands, the service's own recognizer and GoogleVoiceRecognizer are all
        // stopped before this controller takes the microphone.
        CustomVoiceCommandManager.cancelForService(accessibilityService);
        if (accessibilityService.getSpeechRecognizer() != null) {
            accessibilityService.getSpeechRecognizer().cancel();
        }
        GoogleVoiceRecognizer.cancelForManagedDictation();
        active = true;
        stopping = false;
        noSpeechCount = 0;
        // New sessionId and generation values make ids captured by earlier callbacks stale.
        sessionId++;
        pendingTexts.clear();
        generation++;
        stopRequested = false;
        noFocusSince = -1L;
        // Gives the node the same 2 s window as after a SET_TEXT before a text mismatch counts as
        // an outside edit.
        setTextDeadline = SystemClock.uptimeMillis() + TEXT_UPDATE_TIMEOUT_MS;
        host.stopReading();
        Vibrator vibrator = (Vibrator) service.getSystemService(
                Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(60L);
        }
        // addIfAbsent keeps repeated starts from registering the listener twice; finishDictation
        // removes it.
        host.speechQueue.observers.addIfAbsent(listener);
        updateSpeechState(true);
        // First commit check after 150 ms, which will create the recognizer once the target is
        // confirmed.
        scheduleCheck(150L);
        mainHandler.postDelayed(new DeferredAction(25, this), 1000L);
        return true;
    }

    /**
     * When inactive it only announces the stop; a second call while stopping does nothing. The
     * audio input is finished first, then the session ends at once if no recognizer is running and
     * nothing is queued; otherwise queued text is drained and a task with the captured id is
     * posted for 2.5 s later.
     */
    public void stopDictation() {
        if (!active) {
            showMessage(R.string.voice_dictation_stopped);
            return;
        }
        if (stopping) {
            return;
        }
        stopping = true;
        if (audioRecorder != null) {
            audioRecorder.finish();
        }
        if (recognizer == null && pendingTexts.isEmpty()) {
            finishDictation(R.string.voice_dictation_stopped);
            return;
        }
        long id = sessionId;
        try {
            // Only the microphone path calls stopListening; on the audio-source path finishing
            // audioRecorder ends the input.
            if (recognizer != null && !useAudioSource) {
                recognizer.stopListening();
            } else if (recognizer == null) {
                // With queued text but no recognizer, a check runs at once; commitNextText ends
                // the session when the queue empties while stopping.
                scheduleCheck(0L);
            }
        } catch (RuntimeException ignored) {
            // A recognizer that throws while stopping ends the session rather than leaving it half
            // stopped.
            finishDictation(R.string.voice_dictation_stopped);
            return;
        }
        mainHandler.postDelayed(new DictationTask(this, id, 1),
                STOP_TIMEOUT_MS);
    }

    /**
     * Returns 1 when the target field is ready for text, 2 when the caller should wait,
     * and 3 when the target is lost.
     */
    public int getState() {
        if (!canDictate() || target == null) {
            return 3;
        }
        // A showing dialog pauses dictation without losing the target.
        if (host.isDialogShowing()) {
            return 2;
        }
        // Input focus from the service is preferred; EditableFocusFinder.findFocusInWindows is the
        // fallback.
        AccessibilityNodeInfo focused = EditableFocusFinder.findEditableAncestor(
                service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
        if (focused == null) {
            focused = EditableFocusFinder.findFocusInWindows(
                    service, AccessibilityNodeInfo.FOCUS_INPUT);
        }
        long uptime = SystemClock.uptimeMillis();
        // Missing focus means wait for up to 2.5 s from when it was first noticed: first noticed
        // at 1000 ms, a check at 3499 returns 2 and one at 3500 returns 3.
        if (focused == null) {
            if (noFocusSince < 0L) {
                noFocusSince = uptime;
            }
            return uptime - noFocusSince < TARGET_ACTIVATION_TIMEOUT_MS ? 2 : 3;
        }
        noFocusSince = -1L;
        try {
            // A different focused node is only tolerated while activation is still pending.
            if (!target.equals(focused)) {
                return awaitingTarget && uptime < targetDeadline ? 2 : 3;
            }
            if (!EditableFocusFinder.isEditableNode(
                    new NodeWrapper(focused))) {
                return 3;
            }
            if (awaitingTarget) {
                // Activation completes once the node reports a selection or an input connection
                // exists; the snapshot is then taken and the start message is announced only once.
                boolean controllerOwnsText =
                        (focused.getTextSelectionStart() >= 0
                                && focused.getTextSelectionEnd() >= 0)
                        || hasInputConnection();
                if (!controllerOwnsText) {
                    return uptime < targetDeadline ? 2 : 3;
                }
                expectedText = textOf(focused);
                expectedStart = focused.getTextSelectionStart();
                expectedEnd = focused.getTextSelectionEnd();
                awaitingTarget = false;
                showMessage(R.string.voice_dictation_started);
            }
            // With an input connection, text goes through the connection, so the snapshot is
            // refreshed on every check and the target counts as ready.
            if (hasInputConnection()) {
                expectedText = textOf(focused);
                expectedStart = focused.getTextSelectionStart();
                expectedEnd = focused.getTextSelectionEnd();
                return 1;
            }
            // Without one, the node must match the last written text and selection exactly; a
            // mismatch before setTextDeadline is taken as an update still landing.
            boolean verified = expectedText.equals(textOf(focused))
                    && focused.getTextSelectionStart() == expectedStart
                    && focused.getTextSelectionEnd() == expectedEnd;
            if (verified) {
                return 1;
            }
            if (uptime < setTextDeadline) {
                return 2;
            }
            if (!hasInputConnection()
                    || focused.getTextSelectionStart() < 0
                    || focused.getTextSelectionEnd() < 0) {
                return 3;
            }
            expectedText = textOf(focused);
            expectedStart = focused.getTextSelectionStart();
            expectedEnd = focused.getTextSelectionEnd();
            return 1;
        } finally {
            // The focused node is recycled on every return path; target is never recycled here.
            focused.recycle();
        }
    }

    /**
     * One step of the dictation loop: end on a lost target, wait and retry, commit one queued
     * phrase, or start a recognizer once the queue is empty. Each branch either finishes or
     * reschedules, except the stopping branch while a recognizer is alive.
     */
    public void commitNextText() {
        int state = getState();
        if (state == 3) {
            finishDictation(R.string.dictation_target_changed);
            return;
        }
        if (state == 2) {
            scheduleCheck(RECOGNIZER_WAIT_MS);
            return;
        }
        if (!pendingTexts.isEmpty()) {
            String pendingText = pendingTexts.removeFirst();
            // State is checked again after the phrase is dequeued; if the target is lost, the
            // phrase is dropped with the rest of the queue.
            if (getState() != 1) {
                finishDictation(R.string.dictation_target_changed);
                return;
            }
            if (hasInputConnection()) {
                InputMethod inputMethod = service.getInputMethod();
                InputMethod.AccessibilityInputConnection connection =
                        inputMethod.getCurrentInputConnection();
                String committed = pendingText;
                SurroundingText surrounding = BackCompat.getSurroundingText(connection);
                // A space is prepended when the character before the cursor is not whitespace and
                // the phrase starts with a letter or digit: with "Hello" before the cursor,
                // "world" is committed as " world".
                if (surrounding != null && surrounding.getSelectionStart() > 0) {
                    CharSequence before = surrounding.getText();
                    int index = surrounding.getSelectionStart() - 1;
                    if (index < before.length() && !Character.isWhitespace(before.charAt(index))
                            && !committed.isEmpty() && Character.isLetterOrDigit(committed.charAt(0))) {
                        committed = " " + committed;
                    }
                }
                AccessibilityApiCompat.commitTextCursorAfter(connection, committed);
            } else {
                // Splices at the cached selection. Example: "Hi there" with start=end=2 and phrase
                // "you" gives before "Hi", after " there", inserted " you"; after starts with a
                // space, so separator is empty, and the cursor is 2 + 4 = 6, just after "you".
                String currentText = expectedText;
                int start = expectedStart;
                int end = expectedEnd;
                TextEdit edit = null;
                // Splice only when the cached selection is valid and does not split a surrogate pair
                if (currentText != null && pendingText != null && start >= 0 && end >= start
                        && end <= currentText.length()
                        && (start <= 0 || start >= currentText.length()
                                || !Character.isLowSurrogate(currentText.charAt(start)))
                        && (end <= 0 || end >= currentText.length()
                                || !Character.isLowSurrogate(currentText.charAt(end)))) {
                    String before = currentText.substring(0, start);
                    String after = currentText.substring(end);
                    String inserted = (!before.isEmpty()
                            && !Character.isWhitespace(before.charAt(before.length() - 1))
                            && !pendingText.isEmpty()
                            && Character.isLetterOrDigit(pendingText.charAt(0)) ? " " : "")
                            .concat(pendingText);
                    // The separator is a space only when inserted ends and after begins with a
                    // letter or digit, so "Hi|there" plus "you" becomes before, " you", " " and
                    // "there", with the cursor still at 6, before the separator.
                    String separator = " ";
                    if (after.isEmpty() || inserted.isEmpty()
                            || !Character.isLetterOrDigit(after.charAt(0))
                            || !Character.isLetterOrDigit(inserted.charAt(inserted.length() - 1))) {
                        separator = "";
                    }
                    String joined = StringJoiner2.concat(before, inserted, separator, after);
                    int cursorPosition = inserted.length() + start;
                    inserted.concat(separator);
                    edit = new TextEdit(joined, cursorPosition);
                }
                // An unusable cached selection ends the session instead of guessing where to
                // insert.
                if (edit == null) {
                    finishDictation(R.string.dictation_target_changed);
                    return;
                }
                String updated = edit.text;
                int cursor = edit.cursor;
                // Refreshed before SET_TEXT so getState gives the node 2 s to show the new text.
                setTextDeadline = SystemClock.uptimeMillis() + TEXT_UPDATE_TIMEOUT_MS;
                Bundle setText = new Bundle();
                setText.putCharSequence(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                        updated);
                if (!target.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, setText)) {
                    finishDictation(R.string.dictation_target_changed);
                    return;
                }
                // The cursor is collapsed just after the inserted phrase so the next phrase
                // follows it.
                Bundle selection = new Bundle();
                selection.putInt(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, cursor);
                selection.putInt(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, cursor);
                if (!target.performAction(
                        AccessibilityNodeInfo.ACTION_SET_SELECTION, selection)) {
                    finishDictation(R.string.dictation_target_changed);
                    return;
                }
                // The snapshot becomes what was just written, which the next getState checks the
                // node against.
                expectedText = updated;
                expectedStart = cursor;
                expectedEnd = cursor;
            }
            // While stopping, the session ends once the queue is empty, except on the audio-source
            // path while a recognizer still exists.
            if (stopping && pendingTexts.isEmpty()
                    && (!useAudioSource || recognizer == null)) {
                finishDictation(R.string.voice_dictation_stopped);
            } else {
                scheduleCheck(MIN_COMMAND_GAP_MS);
            }
        } else if (stopping) {
            if (recognizer == null) {
                finishDictation(R.string.voice_dictation_stopped);
            }
        } else if (host.speechQueue.isBusy()) {
            scheduleCheck(RECOGNIZER_WAIT_MS);
        } else if (recognizer == null) {
            destroyRecognizer();
            final long id = ++sessionId;
            retrying = false;
            restartCount = 0;
            try {
                // An existing AudioCapture is reused; a new one is tied to the current generation.
                if (useAudioSource && audioRecorder == null) {
                    audioRecorder = new AudioCapture(
                            new DictationTask(this, generation, 2));
                }
                AccessiMindAccessibilityService accessibilityService = service;
                ComponentName speechService = TypeUtils2
                        .findRecognitionService(accessibilityService);
                // A resolved recognition service component is used when available, otherwise the
                // platform default.
                recognizer = speechService == null
                        ? SpeechRecognizer.createSpeechRecognizer(accessibilityService)
                        : SpeechRecognizer.createSpeechRecognizer(
                                accessibilityService, speechService);
                recognizer.setRecognitionListener(
                        new DictationRecognitionListener(this, id));
                Intent intent = TypeUtils2.createRecognizeIntent(service, 1, false);
                // On the audio-source path the recognizer reads 16-bit mono PCM at 16 kHz from
                // audioRecorder.source as a segmented session.
                if (useAudioSource) {
                    intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE,
                                    audioRecorder.source)
                            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING,
                                    AudioFormat.ENCODING_PCM_16BIT)
                            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE,
                                    16000)
                            .putExtra(RecognizerIntent.EXTRA_SEGMENTED_SESSION,
                                    RecognizerIntent.EXTRA_AUDIO_SOURCE)
                            .putExtra(
                                    RecognizerIntent.EXTRA_ENABLE_BIASING_DEVICE_CONTEXT,
                                    false);
                }
                recognizer.startListening(intent);
                if (useAudioSource) {
                    audioRecorder.muted = stopRequested
                            || host.isDialogShowing();
                    AudioCapture audioSession = audioRecorder;
                    // compareAndSet starts the pump thread at most once per AudioCapture and never
                    // after it has stopped; as a daemon it does not keep the process alive.
                    if (audioSession.started.compareAndSet(false, true)
                            && !audioSession.stopped.get()) {
                        Thread thread = new Thread(new RunnableDispatcher(11, audioSession),
                                "dictation-pcm");
                        thread.setDaemon(true);
                        thread.start();
                    }
                }
                if (!useAudioSource) {
                    mainHandler.postDelayed(
                            new DictationTask(this, id, 3),
                            RECOGNIZER_TIMEOUT_MS);
                }
            } catch (RuntimeException ignored) {
                finishDictation(R.string.dictation_error);
            }
        }
    }

    /**
     * The field is cleared first, so recognizer is null afterwards even if cancel or destroy
     * throws; those exceptions are swallowed.
     */
    public void destroyRecognizer() {
        SpeechRecognizer currentRecognizer = recognizer;
        recognizer = null;
        if (currentRecognizer != null) {
            try {
                currentRecognizer.cancel();
                currentRecognizer.destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Teardown always runs, but listener removal, the speech-state update and the message happen
     * only when the session was active, so a second call stays silent. A messageRes of 0
     * suppresses the message.
     */
    public void finishDictation(int messageRes) {
        boolean notify = active;
        active = false;
        stopping = false;
        awaitingTarget = false;
        sessionId++;
        // Drops every pending task on mainHandler, including the deferred action and stop or
        // timeout tasks.
        mainHandler.removeCallbacksAndMessages(null);
        generation++;
        if (audioRecorder != null) {
            audioRecorder.close();
            audioRecorder = null;
        }
        destroyRecognizer();
        if (notify) {
            host.speechQueue.observers.remove(listener);
        }
        if (target != null) {
            target.recycle();
            target = null;
        }
        expectedText = null;
        pendingTexts.clear();
        stopRequested = false;
        if (notify) {
            updateSpeechState(false);
        }
        if (notify && messageRes != 0) {
            showMessage(messageRes);
        }
    }

    /**
     * AccessibilityService input methods exist only from API 33, so older devices always use the
     * SET_TEXT path.
     */
    public boolean hasInputConnection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        InputMethod inputMethod = service.getInputMethod();
        return inputMethod != null && inputMethod.getCurrentInputConnection() != null;
    }

    /**
     * The task carries the sessionId current at scheduling time.
     */
    public void scheduleCheck(long delay) {
        long id = sessionId;
        mainHandler.postDelayed(new DictationTask(this, id, 0), delay);
    }

    /**
     * Does nothing unless the host is active. When the coordinator is not paused it reapplies its
     * state and releases the service recognizer on start; setSpeeching is called either way.
     */
    public void updateSpeechState(boolean dictationActive) {
        if (host.isActive()) {
            SpeechQueue speechService = host.speechQueue;
            SpeechQueue.checkMainThread();
            if (!speechService.closed) {
                if (dictationActive) {
                    speechService.notifyObservers(speechService.speaking);
                }
                speechService.dictating = dictationActive;
                if (dictationActive) {
                    if (speechService.service.getSpeechRecognizer() != null) {
                        speechService.service.getSpeechRecognizer().cancel();
                    }
                    GoogleVoiceRecognizer.cancelForManagedDictation();
                }
            }
            host.service.setSpeeching(dictationActive);
        }
    }

    /**
     * Only on the main thread and only on the microphone path with a live recognizer: it bumps
     * sessionId and destroys the recognizer, leaving the recognizer == null branch of
     * commitNextText to build a new one.
     */
    public void retryRecognizer() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ErrorReporter.report("Recognizer requires main thread");
            return;
        }
        if (useAudioSource || !active || stopping || recognizer == null) {
            return;
        }
        sessionId++;
        retrying = true;
        destroyRecognizer();
    }

    public void checkRecognizer() {
        if (!active) {
            return;
        }
        try {
            int state = getState();
            if (state == 3) {
                finishDictation(R.string.dictation_target_changed);
                return;
            }
            // On the audio-source path waiting only switches muted; on the microphone path
            // waiting destroys the recognizer so it is rebuilt once the target is ready.
            if (useAudioSource && audioRecorder != null) {
                audioRecorder.muted = state == 2 || stopRequested;
            } else if (state == 2 && recognizer != null) {
                sessionId++;
                retrying = true;
                destroyRecognizer();
            }
            // Restarts the commit loop when the target is ready, no recognizer exists and
            // noSpeechCount is still 0.
            if (state == 1 && recognizer == null && noSpeechCount == 0) {
                scheduleCheck(MIN_COMMAND_GAP_MS);
            }
        } catch (RuntimeException ignored) {
            finishDictation(R.string.dictation_target_changed);
        }
    }

    @Override
    public boolean toggle() {
        if (active) {
            stopDictation();
            return true;
        }
        AccessibilityNodeInfo focusInput = host.service.getFocusView();
        return startDictation(focusInput == null ? null
                : new AccessibilityNodeWrapper(focusInput));
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Returns true while active; otherwise it looks up an editable target without any other side
     * effect and recycles it.
     */
    @Override
    public boolean canStart() {
        if (active) {
            return true;
        }
        if (!canDictate()) {
            return false;
        }
        AccessibilityNodeInfo focusInput = host.service.getFocusView();
        NodeWrapper focus = focusInput == null
                ? null : new NodeWrapper(focusInput);
        AccessibilityNodeInfo target =
                EditableFocusFinder.chooseFocusTarget(service, focus);
        if (target == null) {
            return false;
        }
        target.recycle();
        return true;
    }

    /**
     * Allowed only while this service is the live instance, the host is active, CallStateChecker
     * does not block it and there is no ongoing or ringing call.
     */
    public boolean canDictate() {
        return AccessiMindAccessibilityService.getInstance() == service
                && host.isActive()
                && !CallStateChecker.isBusy(service)
                && !host.service.isInCalling()
                && !host.service.isRinging();
    }

    public void showMessage(int textRes) {
        SpeechRequest request = SpeechRequest.obtain();
        request.type = 28;
        host.dispatchAction(host.getString(textRes), 0, request);
    }

}
