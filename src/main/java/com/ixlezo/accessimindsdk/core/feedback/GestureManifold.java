/*
 * Runs a set of gesture matchers over each touch event and relays their results to a
 * GestureCallback. Matchers report back through onStateChanged: state 2 goes through
 * dispatchGesture, which wraps the event in an AccessibilityGestureEvent and cancels or suppresses
 * the other matchers, while states 1, 3 and 4 map directly to ended, started and cancelled. The
 * double tap, hold, passthrough, drag and side swipe matchers are active from construction; every
 * other created matcher joins the active list only after setEnabled(true). Matchers with ids 25 to
 * 28 can also be held out through setSystemSwipeSuppressed, which keeps both lists consistent
 * under the object lock.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixlezo.accessimindsdk.core.gesture.GestureSessionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppLog;
import unnamed.BackCompat;
import unnamed.GestureEventSupport;

public class GestureManifold implements GestureMatcher.MatcherListener {
    /**
     * The active list that processEvent iterates. Being copy-on-write, iteration works on a
     * snapshot, so other threads can change the list without a ConcurrentModificationException.
     */
    private final List<GestureMatcher> matchers = new CopyOnWriteArrayList<>();
    /**
     * Read-only live view of matchers: callers see enable and suppression changes but cannot alter
     * the list.
     */
    private final List<GestureMatcher> activeMatchers = Collections.unmodifiableList(matchers);
    /**
     * Regular matchers that setEnabled adds to or removes from matchers; while system swipes are
     * suppressed it excludes them.
     */
    private final List<GestureMatcher> allMatchers = new ArrayList<>();
    /**
     * The subset of allMatchers with gesture ids 25 to 28, moved in and out together by
     * setSystemSwipeSuppressed.
     */
    private final List<GestureMatcher> systemSwipeMatchers = new ArrayList<>();
    private final int sourceId;
    private final GestureCallback listener;
    private boolean debugLogging = false;
    private long lastSwipeTime = 0;
    private volatile boolean enabled = false;
    private volatile boolean systemSwipeSuppressed = false;

    public GestureManifold(Context context,
                           GestureCallback listener,
                           GestureSettings settings,
                           GestureMatcher.MatcherOptions options,
                           int id,
                           List<String> names) {
        List<GestureMatcher> specialResults = new ArrayList<>();
        this.listener = listener;
        sourceId = id;
        // Null results from the factory are skipped. The special matcher types bypass allMatchers,
        // so setEnabled never removes them.
        for (GestureMatcher result : GestureMatcherFactory.createMatchers(context, names, this, settings, options)) {
            if (result != null) {
                if (result instanceof DoubleTapMatcher
                        || result instanceof HoldMatcher
                        || result instanceof PassthroughMatcher
                        || result instanceof DragMatcher) {
                    specialResults.add(result);
                    continue;
                }
                allMatchers.add(result);
                int type = result.getGestureId();
                if (type == 26
                        || type == 27
                        || type == 28
                        || type == 25) {
                    systemSwipeMatchers.add(result);
                }
            }
        }
        // The side swipe matchers are created here rather than by the factory, and only when the
        // settings enable explore.
        if (settings.isExploreEnabled()) {
            specialResults.add(new SideSwipeMatcher(context,
                    2,
                    1,
                    -4,
                    this,
                    options));
            specialResults.add(new SideSwipeMatcher(context,
                    2,
                    2,
                    -5,
                    this,
                    options));
        }
        // Special matchers go in first, so they see each event before any regular matcher that
        // setEnabled appends later.
        matchers.addAll(specialResults);
    }

    /**
     * Ids 25 to 28 always count as swipes; any other id counts only if an active matcher with that
     * id has a class name containing "Swipe".
     */
    private boolean isSwipeGesture(int gestureId) {
        if (gestureId == 26
                || gestureId == 27
                || gestureId == 28
                || gestureId == 25) {
            return true;
        }
        for (GestureMatcher matcher : matchers) {
            if (matcher.getGestureId() == gestureId && matcher.getClass().getSimpleName().contains("Swipe")) {
                return true;
            }
        }
        return false;
    }

    private void dispatchGesture(int gestureId, MotionEvent event) {
        if (isSwipeGesture(gestureId)) {
            lastSwipeTime = SystemClock.uptimeMillis();
        }
        List<MotionEvent> events = new ArrayList<>();
        events.add(event);
        GestureEventSupport.check();
        AccessibilityGestureEvent ev = BackCompat.createGestureEvent(events, gestureId, sourceId);
        // After a match, only the winner should keep going: matchers with a different id are
        // cancelled, matchers sharing the winning id are left alone, and ids -3 and -8 suppress
        // each other instead of cancelling. For id -7, persistent matchers are skipped entirely.
        for (GestureMatcher matcher : matchers) {
            if (gestureId == -7) {
                if (matcher.isPersistent()) {
                    continue;
                }
            }
            if (gestureId == -3 && matcher.getGestureId() == -8) {
                matcher.setSuppressed(true);
            } else if (gestureId == -8 && matcher.getGestureId() == -3) {
                matcher.setSuppressed(true);
            } else if (matcher.getGestureId() != gestureId) {
                matcher.cancelGesture(event, false);
            }
        }
        // The callback fires only after the other matchers have been cancelled or suppressed.
        listener.onGestureCompleted(ev);
    }

    @Override
    public void onStateChanged(int gestureId, int state, MotionEvent event) {
        // Any state value other than 1 to 4 is ignored.
        if (state == 1) {
            listener.onGestureEnded(gestureId);
        } else if (state == 2) {
            dispatchGesture(gestureId, event);
        } else if (state == 3) {
            listener.onGestureStarted(gestureId);
        } else if (state == 4) {
            listener.onGestureCancelled(gestureId);
        }
    }

    /**
     * 重置所有的手势匹配器
     */
    public void reset() {
        for (GestureMatcher matcher : matchers) {
            matcher.reset();
        }
    }

    /**
     * 启用调试
     */
    public void enableDebugLogging() {
        debugLogging = true;
        for (GestureMatcher matcher : matchers) {
            matcher.enableDebugLogging();
        }
    }

    /**
     * 获取手势匹配器列表
     *
     * @return 手势匹配器列表
     */
    public List<GestureMatcher> getActiveMatchers() {
        return activeMatchers;
    }

    /**
     * 是否启用手势
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否遏制了系统滑动手势
     */
    public boolean isSystemSwipeSuppressed() {
        return systemSwipeSuppressed;
    }

    /**
     * 设置手势匹配器列表的上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        for (GestureMatcher matcher : matchers) {
            matcher.updateContext(context);
        }
    }

    /**
     * 处理触摸事件
     *
     * @param event  触摸事件信息
     * @param motion 触摸事件
     * @return 是否处理成功
     */
    public boolean processEvent(GestureSessionRegistry.GestureSessionHandle event, MotionEvent motion) {
        // The flag is read before the pass so that a change made during it can be detected.
        boolean previouslySuppressed = systemSwipeSuppressed;
        for (GestureMatcher pattern : matchers) {
            // Matchers already in state 3 receive no further events here.
            if (pattern.getState() != 3) {
                if (debugLogging)
                    AppLog.e("GestureManifold", pattern.toString());
                pattern.onMotionEvent(event, motion);
                if (debugLogging)
                    AppLog.e("GestureManifold", pattern.toString());
                // Stops at the first matcher that reaches state 2, so later matchers never see
                // this event; a change of the suppression flag during the pass also ends it early.
                // Returns false when no matcher reached state 2.
                if (pattern.getState() == 2 || previouslySuppressed != systemSwipeSuppressed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置手势匹配器列表的启用状态
     *
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        synchronized (this) {
            // A repeated call with the same value returns early, which keeps allMatchers from
            // being added to matchers twice.
            if (this.enabled == enabled)
                return;
            if (enabled) {
                // These are appended after the special matchers, which stay active whether this
                // manifold is enabled or not.
                matchers.addAll(allMatchers);
            } else {
                matchers.removeAll(allMatchers);
            }
            this.enabled = enabled;
        }
    }

    /**
     * 设置是否遏制系统滑动手势
     *
     * @param suppressed 是否遏制
     */
    public void setSystemSwipeSuppressed(boolean suppressed) {
        synchronized (this) {
            // The same early return guarantees systemSwipeMatchers is never added to allMatchers
            // while its members are already there.
            if (systemSwipeSuppressed == suppressed)
                return;
            if (suppressed) {
                // Also removed from allMatchers, so a later setEnabled(true) does not bring them
                // back.
                allMatchers.removeAll(systemSwipeMatchers);
                matchers.removeAll(systemSwipeMatchers);
            } else {
                allMatchers.addAll(systemSwipeMatchers);
                // Added to the active list only when enabled; otherwise setEnabled(true) adds them
                // later through allMatchers.
                if (enabled) {
                    matchers.addAll(systemSwipeMatchers);
                }
            }
            systemSwipeSuppressed = suppressed;
        }
    }

    /**
     * 设置是否使用旧的系统滑动手势匹配
     *
     * @param useLegacySystemSwipeMathcing 是否使用旧的系统滑动手势匹配
     */
    public void setLegacySystemSwipeMatching(boolean useLegacySystemSwipeMathcing) {
        // Passing true for legacy matching keeps the system swipe matchers active.
        setSystemSwipeSuppressed(!useLegacySystemSwipeMathcing);
    }

    /**
     * 设置是否是使用TalkBack模式
     *
     * @param isTalkBackMode 是否是使用TalkBack模式
     */
    public synchronized void setTalkBackMode(boolean isTalkBackMode) {
        // TalkBack mode true keeps system swipe matchers active and lets FingerJoinMatchers accept
        // movement while fingers join; false does the reverse. The nested lock taken in
        // setSystemSwipeSuppressed is the same monitor, which Java allows to be re-entered.
        setSystemSwipeSuppressed(!isTalkBackMode);
        for (GestureMatcher pattern : allMatchers) {
            if (pattern instanceof FingerJoinMatcher) {
                ((FingerJoinMatcher) pattern).setAllowMovementWhileFingersJoin(isTalkBackMode);
            }
        }
    }

    /**
     * By default sensitivity is 1 and every feature is off; this class reads only isExploreEnabled
     * and hands the settings on to the factory.
     */
    public interface GestureSettings {
        default float getSensitivity() {
            return 1f;
        }

        default boolean isTalkBackEnabled() {
            return false;
        }

        default boolean isSwipeEnabled() {
            return false;
        }

        default boolean isExploreEnabled() {
            return false;
        }

        default boolean isMultiFingerEnabled() {
            return false;
        }
    }

    public interface GestureCallback {
        void onGestureCompleted(AccessibilityGestureEvent event);

        void onGestureStarted(int gestureId);

        /**
         * Optional to implement; the default ignores cancellation.
         */
        default void onGestureCancelled(int gestureId) {
        }

        void onGestureEnded(int gestureId);
    }
}
