/*
 * Reads on-screen content aloud continuously for the accessibility service. A read request records
 * a ReadSession, a single-threaded background runner loads node text, and the main thread speaks
 * that text in chunks of up to 2000 characters. When a node is done, the reader moves to the next
 * node in a snapshot and, once the snapshot runs out, scrolls the nearest scrollable ancestor. The
 * int state field holds the current phase, while generation and chunkId are tokens that every
 * delayed or asynchronous callback must still match, so finish() cancels all in-flight work by
 * bumping them. open() must run first so that preferences and the wake lock exist, and every
 * finish() releases them again.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.concurrent.LatestTaskRunner;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Continuous Reader */
public final class ContinuousReader implements AutoCloseable {

    /**
     * Upper bound on the characters passed to one speak call; speakNextChunk may end a chunk one
     * char earlier so a surrogate pair is never split.
     */
    private static final int CHUNK_SIZE_IN_CHARS = 2000;
    /**
     * Cap on how many ancestors are climbed when looking for a container to scroll after the last
     * snapshot node.
     */
    private static final int BACKGROUND_NODE_BATCH_SIZE = 96;
    /**
     * Cap on the node copies kept in nodeHashes and recycledNodes; past it the earliest inserted
     * copy is evicted.
     */
    private static final int LRU_HASH_CACHE_LIMIT = 4096;
    /**
     * Reader phases stored in state; IDLE means nothing is in flight and is the value finish()
     * restores.
     */
    private static final int IDLE = 1;
    private static final int READ_LOADING = 2;
    private static final int READ_BACKGROUND_NODE = 3;
    private static final int SPEAKING_NODE_TEXT = 4;
    private static final int SPEAKING_CONTEXT = 5;
    private static final int WINDOW_LOADING = 6;
    private static final int SCROLLING = 7;

    public final ThreadPoolExecutor executor;
    public final AbstractReaderHost host;
    public final AccessiMindAccessibilityService service;
    public final FeatureGate hostContext;
    public final DispatchTask2 onFinished;
    public final LatestTaskRunner taskRunner;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that threads other than the main one, for example callers of isActive(), see the
     * latest phase.
     */
    public volatile int state = IDLE;
    public String readText = "";
    public AlertDialog dialog;
    public NodeSnapshot snapshot;
    public ReadSession session;
    public AccessibilityNodeInfo currentNode, scrollableNode;
    public String targetPackage = "";
    public int windowId = -1;
    /**
     * nodeIndex starts at -1 because findNextReadable pre-increments it before indexing
     * snapshot.nodes, so the first node read is index 0.
     */
    public int chunkStart, speakStart, speakEnd, nodeIndex = -1;
    public String wakeLockKey;
    public SharedPreferences prefs, profilePrefs;
    public String profilesKey;
    public PowerManager.WakeLock wakeLock;
    public volatile boolean stopRequested;
    /**
     * generation rises with each new read and each finish(); chunkId rises with each spoken chunk
     * and each finish(). Callbacks capture both and do nothing once either differs.
     */
    public long generation, chunkId;
    /**
     * -1 means no pending id; finish() puts it back to -1.
     */
    public long pendingId = -1;
    public long sessionStart, sessionEnd, lastActionTime;
    public boolean isSpeakingChunk, isGettingSpeakText, closed, ignoreSystemUi;
    public final PreferenceChangeDispatcher prefsListener = new PreferenceChangeDispatcher(7, this);
    /**
     * Maps owned node copies to a content hash so a node whose content is unchanged can be skipped
     * when skipCached is set; recycledNodes keeps the same copies in insertion order for eviction
     * and recycling.
     */
    public final HashMap<AccessibilityNodeInfo, Integer> nodeHashes = new HashMap<>();
    public final ArrayList<AccessibilityNodeInfo> recycledNodes = new ArrayList<>();

    public ContinuousReader(ReaderContext context, FeatureGate hostContext, DispatchTask2 onFinished) {
        ThreadPoolExecutor executor;
        // One worker thread with a one-slot queue and discard-oldest policy: if a task is already
        // waiting when another arrives, the waiting one is dropped, so only the newest pending
        // read survives. The idle worker exits after 30 seconds.
        executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(1), new ThreadFactoryDispatcher(3),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        Handler handler = new Handler(Looper.getMainLooper());
        this.host = Objects.requireNonNull(context);
        this.service = context.service;
        this.hostContext = hostContext;
        this.executor = executor;
        this.onFinished = onFinished;
        this.taskRunner = new LatestTaskRunner<>(
                this.executor,
                new StringConsumer(8, handler),
                (java.util.function.Consumer<NodeSnapshot>) NodeSnapshot::close,
                new StringConsumer(5, this)
        );
    }

    /**
     * Preferences are loaded only when prefs is null, which is true on the first call and again
     * after finish() has run releaseResources(); the wake lock is re-evaluated on every call.
     */
    public final void open() {
        if (prefs == null) {
            Context applicationContext = this.host.getApplicationContext();
            profilesKey = applicationContext.getString(R.string.profiles);
            wakeLockKey = applicationContext.getString(R.string.use_wake_lock);
            (prefs = AccessibilityPrefs.defaultPrefs(applicationContext))
                    .registerOnSharedPreferenceChangeListener(prefsListener);
            updatePreferences();
        }
        updateWakeLock();
    }

    /**
     * An empty profiles value means the default prefs serve as the profile. A non-empty value
     * opens that profile's prefs and adds the listener there as well. On a switch, the old
     * profile's listener is removed unless that profile was the default prefs, whose listener
     * stays for the lifetime of open().
     */
    public final void updatePreferences() {
        SharedPreferences appPrefs, profileToOpen;
        appPrefs = this.prefs;
        String currentProfilesKey = profilesKey;
        String activeProfilesKey = appPrefs.getString(currentProfilesKey, "");
        if (TextUtils.isEmpty(activeProfilesKey)) {
            profileToOpen = appPrefs;
        } else {
            profileToOpen = AccessibilityPrefs.profilePrefs(this.host.getApplicationContext(), activeProfilesKey);
        }

        if (this.profilePrefs != profileToOpen) {
            if (this.profilePrefs != null && this.profilePrefs != appPrefs)
                this.profilePrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            this.profilePrefs = profileToOpen;
            if (profileToOpen != appPrefs) profileToOpen.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    @Override
    public final void close() {
        ThreadPoolExecutor executor = this.executor;
        // Reset sits in try so that closed is still set and the executor still shut down if
        // finishing throws; afterwards isReadyToRead() always returns false.
        assertMainThread();
        try {
            resetTransientReaderState();
        } finally {
            closed = true;
            if (executor != null) executor.shutdownNow();
        }
    }

    /**
     * READ_BACKGROUND_NODE and SPEAKING_CONTEXT are not counted as active here.
     */
    public final boolean isActive() {
        int state = this.state;
        return state == READ_LOADING || state == SPEAKING_NODE_TEXT || state == SCROLLING || state == WINDOW_LOADING;
    }

    public final void resetTransientReaderState() {
        assertMainThread();
        finish(true);
    }

    /**
     * True only when the reader is open, the host is active, this reader's service is still the
     * current service instance, and no call is busy, in progress or ringing.
     */
    public final boolean isReadyToRead() {
        if (!closed && host.isActive()) {
            AccessiMindAccessibilityService current = AccessiMindAccessibilityService.getInstance();
            if (current == this.service && host.isActive() && !CallStateChecker.isBusy(this.service)) {
                return !this.service.isInCalling() && !this.service.isRinging();
            }
        }
        return false;
    }

    public final void onReadFailed() {
        resetTransientReaderState();
        if (isReadyToRead()) {
            host.speak(host.getString(R.string.addon_action_failed), true);
        }
    }

    /**
     * Unregisters the listener from the profile prefs (when distinct) and the default prefs, and
     * drops any held wake lock; nulling prefs makes the next open() reload everything.
     */
    public final void releaseResources() {
        SharedPreferences profile = profilePrefs;
        PreferenceChangeDispatcher listener = prefsListener;
        if (profile != null && profile != prefs)
            profile.unregisterOnSharedPreferenceChangeListener(listener);
        profile = prefs;
        if (profile != null)
            profile.unregisterOnSharedPreferenceChangeListener(listener);
        prefs = profilePrefs = null;
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    public final void updateWakeLock() {
        // Needs profilePrefs loaded by open(); calling this after finish() and before open() would
        // dereference null. The wake lock defaults to on and is acquired with a 10 * 60 * 1000 =
        // 600000 ms timeout, so it lapses by itself if never released.
        boolean useWakeLock = this.profilePrefs.getBoolean(wakeLockKey, true);
        if (!useWakeLock) {
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        } else {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) this.host.getSystemService("power");
                if (powerManager != null)
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "AccessiMind:continuous-reading");
            }
            if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    /**
     * True when the active root belongs to the given window and package. It is also true when the
     * root is an unfocused system UI window of type TYPE_SYSTEM (unless ignoreSystemUi is set) and
     * the given window still reports focus in getWindows(). The root and every window obtained
     * here are recycled in finally blocks.
     */
    public final boolean isSameWindowFocused(int windowId, String packageName) {
        AccessiMindAccessibilityService service = this.service;
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            recycleQuietly(root);
            return false;
        }
        try {
            if (root.getWindowId() == windowId && packageName.equals(getPackageNameOf(root)))
                return true;
            if (this.ignoreSystemUi || !TextUtils.equals("com.android.systemui", root.getPackageName()))
                return false;
            AccessibilityWindowInfo window = root.getWindow();
            if (window == null) return false;
            // An unfocused system UI window may hold the active root while the target window keeps focus.
            boolean unfocusedSystemWindow;
            try {
                unfocusedSystemWindow = window.getType() == AccessibilityWindowInfo.TYPE_SYSTEM && !window.isFocused();
            } finally {
                window.recycle();
            }
            if (!unfocusedSystemWindow) return false;
            List<AccessibilityWindowInfo> windows = service.getWindows();
            try {
                for (AccessibilityWindowInfo targetWindow : windows) {
                    if (targetWindow.getId() == windowId)
                        return targetWindow.isFocused();
                }
            } finally {
                for (AccessibilityWindowInfo targetWindow : windows) {
                    targetWindow.recycle();
                }
            }
        } finally {
            root.recycle();
        }
        return false;
    }

    /**
     * With readFromInput the read starts at the accessibility-focused node and fails if there is
     * none; otherwise a null node goes to startReadingNode.
     */
    public final boolean startReadingFocus(boolean readFromInput) {
        assertMainThread();
        if (!isReadyToRead() || !host.hasCompletionSupport()) return false;

        resetTransientReaderState();
        AccessibilityNodeInfo node = readFromInput ? service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) : null;
        if (readFromInput && node == null) return false;
        return startReadingNode(node, false);
    }

    /**
     * On success the node belongs to the new ReadSession; if the host refuses to stop its current
     * reading, the node is recycled and false is returned.
     */
    public final boolean startReadingNode(AccessibilityNodeInfo node, boolean fromBeginning) {
        resetTransientReaderState();
        ReaderMenuHooks.ReadingWindow windowInfo = ReaderMenuHooks.ReadingWindow.capture(this.service, node);
        if (fromBeginning && windowInfo == null) return false;
        if (!this.hostContext.host.stopContinuousReading()) {
            recycleQuietly(node);
            return false;
        }

        this.session = new ReadSession(node, windowInfo, fromBeginning);
        state = READ_LOADING;
        this.lastActionTime = SystemClock.uptimeMillis();
        // Pre-incrementing gives this read a new generation, so work left over from any earlier
        // read is dropped by scheduleRead and the other generation checks.
        scheduleRead(++this.generation, this.session, 0, false);
        return true;
    }

    public final void scheduleRead(long gen, ReadSession snapshot, int port, boolean headerRead) {
        // A stale generation is dropped here, before anything reaches the task runner.
        if (gen != this.generation) return;
        taskRunner.submit(this::collectSnapshot, new ReadJob(this, gen, snapshot, port, headerRead), new NoOpRunnable(6));
    }

    /**
     * Runs on the worker thread: copies the active window's nodes in reading order (depth first,
     * parents before children). Like the other climbs it stops at 96 levels and 4096 nodes; the
     * snapshot owns every copy.
     */
    public final NodeSnapshot collectSnapshot() {
        AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
        if (root == null) throw new IllegalStateException("No window to read");
        ArrayList<AccessibilityNodeInfo> nodes = new ArrayList<>();
        ArrayList<AccessibilityNodeInfo> stack = new ArrayList<>();
        ArrayList<Integer> depths = new ArrayList<>();
        stack.add(root);
        depths.add(0);
        while (!stack.isEmpty()) {
            AccessibilityNodeInfo node = stack.remove(stack.size() - 1);
            int depth = depths.remove(depths.size() - 1);
            if (nodes.size() >= LRU_HASH_CACHE_LIMIT) {
                node.recycle();
                continue;
            }
            nodes.add(node);
            if (depth >= BACKGROUND_NODE_BATCH_SIZE) continue;
            // Children go on the stack last to first so the first child is read next.
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    stack.add(child);
                    depths.add(depth + 1);
                }
            }
        }
        return new NodeSnapshot(nodes);
    }

    /**
     * True only while the reader is still speaking this exact chunk of this exact read; if reading
     * has become impossible it ends the read with finish(false), leaving the current speech alone.
     */
    public final boolean stillReading(long gen, long id) {
        assertMainThread();
        if (closed || state != SPEAKING_NODE_TEXT || generation != gen || chunkId != id)
            return false;
        if (!isReadyToRead()) {
            finish(false);
            return false;
        }
        return true;
    }

    public final void speakNextChunk() {
        if (state != SPEAKING_NODE_TEXT || !isReadyToRead() || this.currentNode == null || !isSameWindowFocused(this.windowId, this.targetPackage)) {
            resetTransientReaderState();
            return;
        }
        // Example: readText of 4500 chars with speakStart 0 gives speakEnd 2000; if index 2000 is
        // a low surrogate and 1999 a high one, speakEnd becomes 1999 so the pair goes whole into
        // the next chunk.
        speakEnd = Math.min(readText.length(), speakStart + CHUNK_SIZE_IN_CHARS);
        if (speakEnd < readText.length() && speakEnd > speakStart && Character.isLowSurrogate(readText.charAt(speakEnd)) && Character.isHighSurrogate(readText.charAt(speakEnd - 1))) {
            speakEnd--;
        }
        // An empty range means this node's text is used up, so reading moves to the next node.
        if (speakEnd <= speakStart) {
            findNextReadable(false);
            return;
        }
        long gen = generation;
        // A fresh chunk id makes callbacks from the previous chunk stop matching in stillReading.
        long id = ++chunkId;
        chunkStart = speakStart;
        isSpeakingChunk = true;
        String textToSpeak = readText.substring(speakStart, speakEnd);
        SpeechProgressListener progressListener = new SpeechProgressListener(this, gen, id, speakEnd - speakStart, speakStart);
        SpeechCompletionHandler completionHandler = new SpeechCompletionHandler(this, gen, id);
        ReaderContext readerContext = this.hostContext.host;
        AtomicBoolean completed = new AtomicBoolean();
        OnceCompletion doneCallback = new OnceCompletion(completed, completionHandler, 1);
        boolean spoken;
        // Speech is started only on the main looper while the service, TTS and completion support
        // are available and voice recognition is not blocking. Otherwise the done callback is
        // completed at once, so the completion handler still runs.
        if (Looper.myLooper() == Looper.getMainLooper() && readerContext.isServiceReady()
                && readerContext.service.isTTSEnabled() && readerContext.hasCompletionSupport()
                && !GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) {
            spoken = readerContext.getSpeechController().speak(textToSpeak, false, "continuous_reading", true, false,
                    doneCallback, false, false, true, progressListener);
        } else {
            doneCallback.complete(5);
            spoken = false;
        }
        // If speech was refused and this chunk is still current, reading ends without stopping
        // other speech.
        if (!spoken && stillReading(gen, id))
            finish(false);
    }

    /**
     * With skipCached, nodes whose stored hash equals their current hash are passed over, and no
     * scrolling is tried when the snapshot runs out.
     */
    public final void findNextReadable(boolean skipCached) {
        assertMainThread();
        if (state != SPEAKING_NODE_TEXT || !isReadyToRead()) {
            resetTransientReaderState();
            return;
        }

        // Resumes after nodeIndex. Nodes that fail refresh, are hidden or are disabled are
        // skipped, but a node from another window or package ends reading entirely.
        while (snapshot != null && ++nodeIndex < snapshot.nodes.size()) {
            AccessibilityNodeInfo node = (AccessibilityNodeInfo) snapshot.nodes.get(nodeIndex);
            if (!node.refresh() || !node.isVisibleToUser() || !node.isEnabled())
                continue;

            if (node.getWindowId() != windowId || !targetPackage.equals(getPackageNameOf(node))) {
                resetTransientReaderState();
                return;
            }

            // The node is copied so currentNode is owned apart from the snapshot; the previous
            // currentNode is recycled before being replaced.
            AccessibilityNodeInfo copy = AccessibilityNodeInfo.obtain(node);
            recycleQuietly(currentNode);
            currentNode = copy;

            String speakText = getSpeakText(copy);
            if (speakText != null && !speakText.isEmpty() &&
                    // skipCached is for predicate to select nodes not already spoken.
                    !(skipCached &&
                            nodeHashes.containsKey(currentNode) && nodeHashes.get(currentNode) == computeNodeHash(currentNode))) {
                // Reading continues only if the node already has accessibility focus or a focus
                // action on it succeeds; otherwise the reader resets.
                if (!currentNode.isAccessibilityFocused() &&
                        !(((ReaderContext) host).isServiceReady() && currentNode.refresh() && currentNode.isVisibleToUser()
                                && currentNode.isEnabled()
                                && currentNode.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS))) {
                    resetTransientReaderState();
                    return;
                }
                this.readText = speakText;
                chunkStart = speakStart = 0;
                speakNextChunk();
                return;
            }
        }

        // Past the last snapshot node, the reader climbs from the current node toward the root to
        // find something that will scroll forward.
        if (!skipCached && currentNode != null) {
            AccessibilityNodeInfo traversalNode = AccessibilityNodeInfo.obtain(currentNode);
            HashSet<AccessibilityNodeInfo> seen = new HashSet<>();
            int iterations = 0;
            try {
                // seen.add stops the climb if a node repeats, and iterations caps it at 96 steps;
                // leaving the target window or package also stops it.
                while (traversalNode != null && iterations < BACKGROUND_NODE_BATCH_SIZE && seen.add(traversalNode)) {
                    if (traversalNode.getWindowId() != windowId || !targetPackage.equals(getPackageNameOf(traversalNode))) {
                        break;
                    }

                    if ((traversalNode.isScrollable() || traversalNode.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD)) &&
                            traversalNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
                        // The scrolled node moves to scrollableNode and traversalNode is nulled so
                        // the finally block does not recycle it; finish() recycles it later.
                        scrollableNode = traversalNode;
                        traversalNode = null;
                        state = SCROLLING;
                        long gen = generation;
                        // The follow-up runs after 1.5 s with the captured generation; finish()
                        // also removes it, since it clears every mainHandler callback.
                        mainHandler.postDelayed(new ScheduledStateTask(this, gen, 1), 1500L);
                        return;
                    }

                    // The parent is fetched before the child is recycled; the loop then works on
                    // the parent instance.
                    AccessibilityNodeInfo parent = traversalNode.getParent();
                    traversalNode.recycle();
                    traversalNode = parent;
                    iterations++;
                }
            } finally {
                recycleQuietly(traversalNode);
            }
        }
        // Nothing readable and nothing scrolled, so reading ends without interrupting speech.
        finish(false);
    }

    public final void internalStopReading() {
        // Acts only in SPEAKING_CONTEXT or WINDOW_LOADING; the stop task runs inline on the main
        // thread and is posted to it from other threads.
        if (state != SPEAKING_CONTEXT && state != WINDOW_LOADING) return;
        stopRequested = true;
        long gen = generation;
        long id = chunkId;
        StateTask task = new StateTask(this, gen, id, 1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            this.mainHandler.post(task);
        }
    }

    /**
     * Polls every 50 ms until the session window is stable or the deadline passes, then restarts
     * reading from a fresh copy of the session node. A timeout, a lost read, or a node that is no
     * longer visible leads to onReadFailed().
     */
    public final void waitForStableNode(long expectedGeneration, long deadline) {
        if (expectedGeneration != this.generation || this.state != READ_BACKGROUND_NODE) return;
        if (!isReadyToRead() || SystemClock.uptimeMillis() >= deadline) {
            onReadFailed();
            return;
        }
        if (!this.session.window.isStable(this.service, this.host.isDialogShowing())) {
            this.mainHandler.postDelayed(new StateTask(this, expectedGeneration, deadline, 0), 50L);
            return;
        }

        AccessibilityNodeInfo targetNode = this.session.node;
        if (targetNode.refresh() && targetNode.isVisibleToUser()) {
            assertMainThread();
            if (isReadyToRead() && host.hasCompletionSupport()
                    && startReadingNode(AccessibilityNodeInfo.obtain(targetNode), false)) {
                return;
            }
        }
        onReadFailed();
    }

    public final void finish(boolean stopSpeaking) {
        // Notification depends on the phase before reset, so a second finish() in a row does not
        // call onFinished again.
        boolean shouldNotify = this.state != IDLE;
        // Tokens are bumped first so that any callback firing during the cleanup below already
        // sees a mismatch.
        generation++;
        chunkId++;
        this.taskRunner.cancel();
        this.mainHandler.removeCallbacksAndMessages(null);
        state = IDLE;
        // The host's reading is stopped only when asked and a chunk was actually being spoken.
        boolean shouldStop = stopSpeaking && isSpeakingChunk;
        isSpeakingChunk = false;
        try {
            if (shouldStop) this.hostContext.host.stopContinuousReading();
        } finally {
            if (dialog != null) {
                AlertDialog previousDialog = dialog;
                dialog = null;
                previousDialog.dismiss();
            }
            recycleQuietly(currentNode);
            currentNode = null;
            recycleQuietly(scrollableNode);
            scrollableNode = null;
            if (snapshot != null) {
                snapshot.close();
                snapshot = null;
            }
            for (AccessibilityNodeInfo node : recycledNodes) {
                recycleQuietly(node);
            }
            recycledNodes.clear();
            nodeHashes.clear();
            readText = "";
            chunkStart = 0;
            nodeIndex = -1;
            stopRequested = false;
            pendingId = -1;
            ignoreSystemUi = false;
            if (session != null) {
                session.close();
                session = null;
            }

            releaseResources();
            if (shouldNotify) this.onFinished.run();
        }
    }

    /**
     * A node already tracked only has its hash updated, without changing its eviction order.
     * Otherwise a copy is stored, and with 4096 copies held the 4097th insert evicts and recycles
     * the earliest.
     */
    public final void rememberNodeHash(AccessibilityNodeInfo node) {
        if (nodeHashes.containsKey(node)) {
            nodeHashes.put(node, computeNodeHash(node));
            return;
        }

        AccessibilityNodeInfo copy = AccessibilityNodeInfo.obtain(node);
        recycledNodes.add(copy);
        nodeHashes.put(copy, computeNodeHash(node));
        if (recycledNodes.size() > LRU_HASH_CACHE_LIMIT) {
            AccessibilityNodeInfo eldest = recycledNodes.remove(0);
            nodeHashes.remove(eldest);
            recycleQuietly(eldest);
        }
    }

    public final String getSpeakText(AccessibilityNodeInfo info) {
        // Password fields with a selection action never expose their text: they yield the
        // description, or a default label, followed by a count. For example, 5 typed chars give
        // the prefix, ", " and the quantity string for 5.
        if (info.isPassword() && info.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_SELECTION)) {
            CharSequence description = info.getContentDescription();
            String prefix = description != null && description.length() != 0 ? description.toString() : this.host.getString(R.string.reader_reading_password);
            int length = info.getText() == null ? 0 : info.getText().length();
            return length == 0 ? prefix : StringJoiner2.join(prefix, ", ").append(this.host.getResources().getQuantityString(
                    R.plurals.reader_reading_password_characters, length, length)).toString();
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        // The flag is raised only for the duration of the service call and is cleared even if the
        // call throws; the synthetic event is always recycled.
        this.isGettingSpeakText = true;
        try {
            return this.service.getSpeakSourceText(event, info);
        } finally {
            this.isGettingSpeakText = false;
            event.recycle();
        }
    }

    /**
     * For password text only the length counts, so editing without changing the length keeps the
     * hash. Example: no text or description and row 2, column 1 give 0 * 961 + 62 + 1 = 63; int
     * overflow simply wraps.
     */
    public static int computeNodeHash(AccessibilityNodeInfo info) {
        CharSequence text = info.getText();
        CharSequence description = info.getContentDescription();
        int result = (text == null ? 0 : info.isPassword() ? text.length() : text.toString().hashCode()) * 31 +
                (description == null ? 0 : description.toString().hashCode());
        AccessibilityNodeInfo.CollectionItemInfo itemInfo = info.getCollectionItemInfo();
        if (itemInfo != null)
            result = result * 31 * 31 + itemInfo.getRowIndex() * 31 + itemInfo.getColumnIndex();
        return result;
    }

    /**
     * Off the main looper this reports an error through ErrorReporter rather than checking
     * anything else.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            ErrorReporter.report("Reading requires main thread");
    }

    public static void recycleQuietly(AccessibilityNodeInfo node) {
        if (node != null) node.recycle();
    }

    /**
     * A null package name becomes an empty string so equals() comparisons against targetPackage
     * are always safe to call.
     */
    public static String getPackageNameOf(AccessibilityNodeInfo node) {
        CharSequence pkg = node.getPackageName();
        return pkg == null ? "" : pkg.toString();
    }
}
