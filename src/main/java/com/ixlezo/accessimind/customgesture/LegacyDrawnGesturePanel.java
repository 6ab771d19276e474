/*
 * Shows a full-screen dialog with a drawing canvas. The user draws single-finger strokes there,
 * either to teach a new drawn gesture (draw it twice) or to run a stored one, and confirms each
 * step with a two-finger double tap. DrawingView collects the points, normalizes them through
 * LegacyDrawnPath and reports them to Session.stroke, which advances the Stage. Session.confirm
 * then either hands both drawings to the Capture callback or schedules the matched action on a
 * delayed handler post. The static current, pendingDispatch and epoch fields allow only one open
 * panel at a time and let open or close() cancel a dispatch that is still waiting.
 */
package com.ixlezo.accessimind.customgesture;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DisplayContexts;

public final class LegacyDrawnGesturePanel {

    /**
     * Teaching runs FIRST_DRAW, FIRST_CONFIRM, SECOND_DRAW, SECOND_CONFIRM; running alternates
     * between RUN_DRAW and RUN_CONFIRM. A Session with a null callback starts in RUN_DRAW and
     * never enters the teaching stages.
     */
    public enum Stage {
        FIRST_DRAW,
        FIRST_CONFIRM,
        SECOND_DRAW,
        SECOND_CONFIRM,
        RUN_DRAW,
        RUN_CONFIRM
    }

    // Detects a quick two-finger double tap that stays within the touch slop.
    public static final class TwoFingerConfirmation {

        /**
         * Each finger may drift up to twice the touch slop from its own down position for the
         * whole tap, including historical samples.
         */
        private final int slop;
        private final int doubleSlop;
        /**
         * Largest allowed gap between the first tap's final UP time and the second tap's DOWN
         * time.
         */
        private final int doubleTimeout;
        /**
         * DOWN time of the tap in progress; the whole tap must end within 300 ms of it.
         */
        private long began;
        /**
         * -1 means no first tap is waiting; otherwise it is the UP time of the earlier tap, and
         * previousX/previousY hold that tap's midpoint.
         */
        private long previous = -1L;
        private float previousX;
        private float previousY;
        /**
         * candidate stays true only while the current tap still qualifies; hadPair records that a
         * second finger has already joined once.
         */
        private boolean candidate;
        private boolean hadPair;
        /**
         * Pointer ids and down positions of the two fingers; each pointer's movement is measured
         * from its own start.
         */
        private int firstId;
        private int secondId;
        private float firstX;
        private float firstY;
        private float secondX;
        private float secondY;

        public TwoFingerConfirmation(ViewConfiguration configuration) {
            slop = 2 * configuration.getScaledTouchSlop();
            doubleSlop = configuration.getScaledDoubleTapSlop();
            doubleTimeout = ViewConfiguration.getDoubleTapTimeout();
        }

        /**
         * Forgets any waiting first tap; the pointer ids and positions are left as they are
         * because the next DOWN overwrites them.
         */
        public void reset() {
            previous = -1L;
            candidate = false;
            hadPair = false;
        }

        /**
         * Returns true only on the final UP of a second qualifying tap; every other event returns
         * false after updating state.
         */
        public boolean onTouch(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A new tap that starts too late after the recorded first tap drops that first
                // tap, so the new tap can become a fresh first tap.
                if (event.getEventTime() - previous > doubleTimeout) previous = -1L;
                began = event.getEventTime();
                candidate = true;
                hadPair = false;
                firstId = event.getPointerId(0);
                firstX = event.getX(); firstY = event.getY();
            }
            // A third finger or a cancel ends the attempt, including any waiting first tap.
            if (action == MotionEvent.ACTION_CANCEL || event.getPointerCount() > 2) {
                reset(); return false;
            }
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // A second POINTER_DOWN within the same gesture (a finger lifted and put down
                // again) disqualifies the tap.
                if (hadPair || event.getPointerCount() != 2) candidate = false;
                else {
                    hadPair = true;
                    int index = event.getActionIndex();
                    secondId = event.getPointerId(index);
                    secondX = event.getX(index); secondY = event.getY(index);
                }
            }
            // Any pointer whose id is neither tracked finger, or any current or historical sample
            // beyond the slop, disqualifies the tap.
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.getPointerId(i);
                float startX = id == firstId ? firstX : secondX;
                float startY = id == firstId ? firstY : secondY;
                if ((id != firstId && id != secondId)
                        || Math.hypot(event.getX(i) - startX, event.getY(i) - startY) > slop) {
                    candidate = false;
                }
                for (int h = 0; h < event.getHistorySize(); h++) {
                    if (Math.hypot(event.getHistoricalX(i, h) - startX,
                            event.getHistoricalY(i, h) - startY) > slop) {
                        candidate = false;
                    }
                }
            }
            // POINTER_UP of one finger is not decisive; only the last finger's UP evaluates the
            // tap.
            if (action != MotionEvent.ACTION_UP) return false;
            // A tap counts only if it stayed still, used exactly two fingers and lasted at most
            // 300 ms from DOWN to final UP.
            if (!candidate || !hadPair || event.getEventTime() - began > 300L) {
                reset(); return false;
            }
            // The tap position is the midpoint of the two down positions; for example, fingers at
            // (100,200) and (300,200) give (200,200), and the second tap's midpoint must fall
            // within doubleSlop of the first.
            float currentX = (firstX + secondX) / 2f;
            float currentY = (firstY + secondY) / 2f;
            // For example, a first tap UP at 1000 ms and a second DOWN at 1200 ms with a 300 ms
            // timeout gives 200 ≤ 300, so the pair confirms.
            boolean result = previous >= 0L && began - previous <= doubleTimeout
                    && Math.hypot(currentX - previousX, currentY - previousY) <= doubleSlop;
            // On success the state resets so a third tap cannot chain into another confirmation;
            // otherwise this tap is stored as the first of a pair.
            if (result) reset();
            else { previous = event.getEventTime(); previousX = currentX; previousY = currentY; }
            return result;
        }
    }

    /**
     * The open session, or null; open refuses to create another while this is set.
     */
    private static Session current;
    /**
     * Session whose confirmed action is waiting in its delayed post; at most one exists, since a
     * newer one cancels the older one.
     */
    private static Session pendingDispatch;
    /**
     * Incremented by every successful open and by close(); a delayed dispatch runs only if the
     * value is unchanged since it was confirmed.
     */
    private static long epoch;

    /**
     * Receives the two normalized drawings of a completed teaching session.
     */
    public interface Capture { void captured(float[] first, float[] second); }

    /**
     * Receives a normalized stroke, or null when the stroke was rejected.
     */
    public interface Stroke { void finished(float[] points); }

    /**
     * Owns the dialog, canvas, screen-off receiver, timeout and capture lease of one panel; a null
     * callback selects run mode. Every exit (cancel, timeout, screen off, lease revoked) ends in
     * cleanup.
     */
    public static final class Session implements ReaderCaptureLease.Owner {
        final Context context;
        final AccessiMindAccessibilityService service;
        final Dialog dialog;
        final TextView status;
        final DrawingView canvas;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Capture callback;
        Stage stage;
        /**
         * first and second hold the teaching drawings; pendingAction, pendingIdentity and
         * pendingRecord hold the matched gesture's action, its id and its full JSON text, which is
         * compared again before dispatch.
         */
        float[] first, second;
        JSONObject pendingAction;
        String pendingIdentity, pendingRecord;
        /**
         * closed makes cleanup idempotent and turns stroke, confirm and updateRegion into no-ops
         * once the panel is gone.
         */
        boolean closed, receiverRegistered;
        /**
         * Dismissing fires the dismiss listener, so the timeout still goes through cleanup.
         */
        final Runnable timeout = new SessionActionRunnable(this, 2);
        final BroadcastReceiver screenOff = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { dialog.dismiss(); }
        };

        public Session(Context dialogContext, AccessiMindAccessibilityService service, Capture callback) {
            this.context = dialogContext; this.service = service; this.callback = callback;
            stage = callback == null ? Stage.RUN_DRAW : Stage.FIRST_DRAW;
            dialog = new Dialog(dialogContext, android.R.style.Theme_Material_Light_NoActionBar);
            // A non-Activity context, such as the display context from recognize, needs an
            // accessibility overlay window type; an Activity context becomes the dialog's owner
            // instead.
            if (!(dialogContext instanceof Activity)) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            else dialog.setOwnerActivity((Activity) dialogContext);
            dialog.setTitle(R.string.drawn_gesture_title);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(d -> cleanup());

            android.content.Context ui = dialog.getContext();
            LinearLayout root = new LinearLayout(ui);
            root.setOrientation(LinearLayout.VERTICAL); root.setBackgroundColor(0xfff7f8fa);
            int spacing = Math.round(dialogContext.getResources().getDisplayMetrics().density * 8f);
            root.setPadding(spacing, spacing, spacing, spacing);
            // The system bar insets are added to the 8 dp base padding and then consumed; for
            // example, at density 2 with a 48 px status bar, the top padding is 16 + 48 = 64 px.
            root.setOnApplyWindowInsetsListener((v, insets) -> {
                Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                root.setPadding(spacing + bars.left, spacing + bars.top, spacing + bars.right, spacing + bars.bottom);
                return WindowInsets.CONSUMED;
            });
            status = new TextView(ui);
            status.setTextAppearance(android.R.style.TextAppearance_Material_Medium);
            status.setTextColor(0xff17212b);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            status.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            status.setIncludeFontPadding(false);
            status.setPadding(0, 0, 0, 0);
            // A polite live region lets status changes be announced; inform also speaks them
            // through the service.
            status.setAccessibilityLiveRegion(android.view.View.ACCESSIBILITY_LIVE_REGION_POLITE);
            status.setMaxLines(2); status.setEllipsize(TextUtils.TruncateAt.END);
            status.setText(callback == null ? R.string.drawn_gesture_draw_to_run : R.string.drawn_gesture_first);
            root.addView(status, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Math.round(dialogContext.getResources().getDisplayMetrics().density * 64f)));
            // Completed strokes go to stroke, and two-finger double taps go to confirm.
            canvas = new DrawingView(ui, this::stroke, new SessionActionRunnable(this, 3));
            canvas.setId(R.id.drawn_gesture_canvas);
            canvas.setContentDescription(dialogContext.getString(R.string.drawn_gesture_canvas));
            canvas.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            root.addView(canvas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            // Any layout change, such as a rotation or resize, moves the canvas on screen, so the
            // capture region is recomputed.
            canvas.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, orr, ob) -> {
                if (!closed) updateRegion();
            });

            LinearLayout buttons = new LinearLayout(ui);
            buttons.setOrientation(LinearLayout.HORIZONTAL); buttons.setBaselineAligned(false);
            Button retry = new Button(ui);
            retry.setText(R.string.drawn_gesture_restart_short);
            retry.setContentDescription(dialogContext.getString(R.string.drawn_gesture_retry));
            compactButton(retry);
            // Discards both drawings and any pending action and returns to the mode's starting
            // stage.
            retry.setOnClickListener(v -> {
                first = second = null; pendingAction = null;
                stage = callback == null ? Stage.RUN_DRAW : Stage.FIRST_DRAW;
                canvas.clear(); canvas.resetConfirmation();
                inform(callback == null ? R.string.drawn_gesture_draw_to_run : R.string.drawn_gesture_first);
            });
            int buttonHeight = Math.round(dialogContext.getResources().getDisplayMetrics().density * 56f);
            buttons.addView(retry, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
            Button close = new Button(ui); close.setText(android.R.string.cancel); compactButton(close);
            close.setOnClickListener(v -> dialog.dismiss());
            buttons.addView(close, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
            root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight));
            dialog.setContentView(root);
        }

        /**
         * open calls this only after the capture lease is acquired. It arms a two-minute timeout,
         * updates the capture region once the canvas is laid out, and posts the first prompt so it
         * is announced after the dialog appears.
         */
        public void show() {
            dialog.show(); dialog.getWindow().setLayout(-1, -1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF), Context.RECEIVER_NOT_EXPORTED);
            else context.registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            // Set only after registration succeeds, so cleanup unregisters only a receiver that
            // was actually registered.
            receiverRegistered = true;
            handler.postDelayed(timeout, 120_000L); canvas.post(new SessionActionRunnable(this, 0));
            handler.post(new SessionActionRunnable(this, 1));
        }

        private void dialogDismiss() {
            dialog.dismiss();
        }

        static void updateRegionFor(Session session) { session.updateRegion(); }

        static void runInitialInform(Session session) { session.initialInform(); }

        static void runDeferredDismiss(Session session) { session.dialogDismiss(); }

        /**
         * Removes minimum heights and vertical padding so the label fits inside the fixed 56 dp
         * button row.
         */
        private void compactButton(Button button) {
            button.setTextColor(0xff17212b);
            button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            button.setIncludeFontPadding(false);
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            button.setMinHeight(0); button.setMinimumHeight(0);
            button.setPadding(button.getPaddingLeft(), 0, button.getPaddingRight(), 0);
        }

        private void initialInform() {
            inform(callback == null ? R.string.drawn_gesture_draw_to_run
                    : R.string.drawn_gesture_first);
        }

        // Restricts the touch capture to the drawing canvas on screen.
        private void updateRegion() {
            // Before the canvas is attached, or while it has zero size, there is no meaningful
            // region; a later layout change calls this again.
            if (closed || !canvas.isAttachedToWindow()) return;
            int[] location = new int[2]; canvas.getLocationOnScreen(location);
            if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) return;
            try {
                // Screen coordinates: a 1080×1600 canvas at (0,160) gives Region(0,160,1080,1760).
                // A refusal or an exception closes the panel instead of leaving capture over the
                // wrong area.
                if (!ReaderCaptureLease.setRegion(service, this, new Region(location[0], location[1],
                        location[0] + canvas.getWidth(), location[1] + canvas.getHeight()))) dialog.dismiss();
            } catch (RuntimeException e) { dialog.dismiss(); }
        }

        /**
         * A null stroke steps a confirm stage back to its draw stage and drops only that stage's
         * drawing; during SECOND_CONFIRM the first drawing is kept.
         */
        public void stroke(float[] points) {
            if (closed) return;
            if (points == null) {
                pendingAction = null;
                if (stage == Stage.RUN_CONFIRM) stage = Stage.RUN_DRAW;
                if (stage == Stage.SECOND_CONFIRM) { second = null; stage = Stage.SECOND_DRAW; }
                if (stage == Stage.FIRST_CONFIRM) { first = null; stage = Stage.FIRST_DRAW; }
                inform(R.string.drawn_gesture_invalid_stroke); return;
            }
            if (callback == null) runStroke(points); else teachStroke(points);
        }

        /**
         * A stroke drawn in FIRST_DRAW or FIRST_CONFIRM replaces the first drawing. In the second
         * stages the stroke must be within distance 0.13 of the first; a redraw during
         * SECOND_CONFIRM replaces the second drawing.
         */
        private void teachStroke(float[] points) {
            if (stage == Stage.FIRST_DRAW || stage == Stage.FIRST_CONFIRM) {
                first = points; stage = Stage.FIRST_CONFIRM; canvas.resetConfirmation();
                inform(R.string.drawn_gesture_confirm_first); return;
            }
            if (LegacyDrawnPath.distance(first, points) <= 0.13d) {
                second = points; stage = Stage.SECOND_CONFIRM; canvas.resetConfirmation();
                inform(R.string.drawn_gesture_confirm_second);
            } else { second = null; stage = Stage.SECOND_DRAW;
                inform(R.string.drawn_gesture_mismatch); canvas.clear(); }
        }

        private void runStroke(float[] points) {
            try {
                // Matches against only the stored drawn gestures; a null result means nothing was
                // close enough.
                JSONObject match = LegacyDrawnPath.match(effectiveGestures(service), points);
                if (match == null) {
                    pendingAction = null; stage = Stage.RUN_DRAW;
                    inform(R.string.drawn_gesture_not_recognized); canvas.clear(); return;
                }
                // getJSONObject and getString throw JSONException when a key is missing, and the
                // catch below treats that as not recognized.
                String actionValue = match.getJSONObject("action").getString("actionValue");
                String actionType = match.getJSONObject("action")
                        .optString("actionType", "screen_reader");
                CustomGestureAction parsed = CustomGestureAction.fromJson(match.getJSONObject("action"));
                // Entries with the legacy_addon origin are resolved through ReaderActionRegistry
                // and LegacyDrawnAppAction; other origins use plain checks on the action value.
                boolean legacyAddon = "legacy_addon".equals(parsed.getActionOrigin());
                ReaderActionRegistry.Entry readerAction = legacyAddon
                        ? ReaderActionRegistry.resolve(actionValue) : null;
                String targetLabel = readerAction == null ? parsed.getDisplayLabel() : readerAction.title(context);
                if (targetLabel.isEmpty()) targetLabel = actionValue;
                boolean available = false;
                // A screen-reader action needs a supported registry entry in the legacy case, and
                // otherwise only a non-empty value.
                if ("screen_reader".equals(actionType))
                    available = legacyAddon ? readerAction != null && readerAction.isSupported(service)
                            : !actionValue.isEmpty();
                else if ("system_global".equals(actionType)) {
                    // The value must be the decimal id of one of the service's current system
                    // actions; for example, "4" matches an action whose getId() is 4, and that
                    // action's label is shown.
                    for (AccessibilityNodeInfo.AccessibilityAction action : service.getSystemActions())
                        if (actionValue.equals(Integer.toString(action.getId()))) {
                            available = true;
                            targetLabel = action.getLabel() == null
                                    ? context.getString(R.string.drawn_gesture_system_action)
                                    : action.getLabel().toString();
                        }
                } else if ("launch_app".equals(actionType))
                {
                    // Availability depends on whether the package resolves to something
                    // launchable; the label is wrapped in the app-label format either way.
                    available = legacyAddon
                        ? LegacyDrawnAppAction.resolve(context, actionValue) != null
                        : context.getPackageManager().getLaunchIntentForPackage(actionValue) != null;
                    targetLabel = context.getString(R.string.drawn_gesture_app_label,
                        legacyAddon ? LegacyDrawnAppAction.label(context, actionValue)
                            : actionValue);
                } else if (!legacyAddon && ("voice_command".equals(actionType)
                        || "smart_dictation".equals(actionType)
                        || "wizard_agent".equals(actionType)))
                    available = !actionValue.isEmpty();
                // Unlike a non-match, the canvas is not cleared here, and the app-failed message
                // is used only for launch actions.
                if (!available) {
                    pendingAction = null; stage = Stage.RUN_DRAW;
                    inform("launch_app".equals(actionType)
                            ? R.string.drawn_gesture_app_failed : R.string.drawn_gesture_not_recognized);
                    return;
                }
                // The id and the full record text are kept so the dispatch can check that the
                // stored gesture is unchanged.
                pendingAction = match.getJSONObject("action"); pendingIdentity = match.getString("id");
                pendingRecord = match.toString(); stage = Stage.RUN_CONFIRM;
                canvas.resetConfirmation();
                // The prompt names the gesture and its target; nothing runs until the two-finger
                // double tap calls confirm.
                inform(context.getString(R.string.drawn_gesture_confirm_run,
                        match.getString("name"), targetLabel));
            } catch (JSONException e) { pendingAction = null; stage = Stage.RUN_DRAW;
                inform(R.string.drawn_gesture_not_recognized); }
        }

        // True if the matched gesture still exists unchanged in the store.
        private boolean pendingStillCurrent() {
            // The record must equal the string form of the freshly loaded entry exactly, so any
            // edit to the stored gesture blocks the dispatch; an error while loading also yields
            // false.
            try {
                JSONArray actions = effectiveGestures(service);
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject value = actions.getJSONObject(i);
                    if (pendingIdentity.equals(value.optString("id")) && pendingRecord.equals(value.toString()))
                        return true;
                }
            } catch (JSONException | IllegalArgumentException | IllegalStateException ignored) {}
            return false;
        }

        /**
         * DrawingView calls this on a two-finger double tap; in stages without a pending
         * confirmation it does nothing.
         */
        public void confirm() {
            if (closed) return;
            if (stage == Stage.FIRST_CONFIRM) {
                stage = Stage.SECOND_DRAW; canvas.clear(); canvas.resetConfirmation();
                inform(R.string.drawn_gesture_second); return;
            }
            if (stage == Stage.SECOND_CONFIRM) {
                // Cleanup runs before the callback, so by the time the callback runs, current is
                // cleared and the lease is released.
                float[] finalFirst = first, finalSecond = second; cleanup();
                callback.captured(finalFirst, finalSecond); return;
            }
            if (stage != Stage.RUN_CONFIRM || pendingAction == null) return;
            String actionType = pendingAction.optString("actionType", "screen_reader");
            String actionValue = pendingAction.optString("actionValue", "");
            // cleanup removes every callback on this handler, so the dispatch has to be posted
            // after it or it would be discarded.
            cleanup();
            // An open or close() during the next 300 ms increments epoch and so stops this
            // dispatch.
            long confirmedEpoch = epoch;
            // An older waiting dispatch is cancelled, so only the latest confirmation can run.
            if (pendingDispatch != null) cancelPendingSession(pendingDispatch);
            pendingDispatch = this;
            // Run the action shortly after the panel closes, only if nothing changed meanwhile.
            handler.postDelayed(() -> {
                try {
                    KeyguardManager keyguard = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
                    PowerManager power = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
                    // Stops if a newer session took over or the epoch moved since confirmation.
                    if (pendingDispatch != this || confirmedEpoch != epoch) return;
                    // Also requires the same running service instance, touch mode, no pause, no
                    // capture lease held, an unlocked keyguard, an interactive screen and an
                    // unchanged stored gesture.
                    if (AccessiMindAccessibilityService.getInstance() != service
                        || !service.isTouchMode() || service.isPauseGesture()
                        || ReaderCaptureLease.isHeld(service)
                        || keyguard.isKeyguardLocked()
                        || !power.isInteractive() || !pendingStillCurrent()) return;
                    CustomGestureAction action = CustomGestureAction.fromJson(pendingAction);
                    // A false result from the manager is reported to the user by speech.
                    if (!CustomGestureManager.getInstance(service).executeActionInternal(action))
                    service.asyncSpeak(context.getString(R.string.drawn_gesture_action_failed));
                } finally {
                    // Clears the marker only if no newer session replaced it while this ran.
                    if (pendingDispatch == this) pendingDispatch = null;
                }
            }, 300L);
        }

        public void inform(int message) { inform(context.getString(message)); }
        /**
         * The status text always updates; speech happens only while this session's service is the
         * current instance.
         */
        public void inform(String text) {
            status.setText(text);
            if (AccessiMindAccessibilityService.getInstance() == service) service.asyncSpeak(text);
        }

        /**
         * Losing the capture lease closes the panel through the same path as any other exit.
         */
        @Override public void onCaptureRevoked() { cleanup(); }

        /**
         * Setting closed first makes the re-entrant call from the dismiss listener return at once.
         * The rest cancels the timeout and queued posts, unregisters the receiver, releases the
         * lease, clears current if it points here and dismisses the dialog.
         */
        public void cleanup() {
            if (closed) return; closed = true;
            handler.removeCallbacksAndMessages(null);
            if (receiverRegistered) { context.unregisterReceiver(screenOff); receiverRegistered = false; }
            ReaderCaptureLease.release(service, this);
            if (current == this) current = null;
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Records a single-finger stroke as a flat x,y list, draws it, and reports the normalized
     * points or null when the finger lifts. Gestures with two or more fingers are routed to
     * TwoFingerConfirmation and never report a stroke.
     */
    public static final class DrawingView extends View {
        /**
         * Counts floats, so a stroke holds at most 4096 points; exceeding it invalidates the
         * stroke.
         */
        private static final int POINT_LIMIT = 8192;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final List<Float> coordinates = new ArrayList<>();
        private final Stroke listener;
        private final Runnable confirmation;
        private final TwoFingerConfirmation taps;
        private boolean valid, multiplePointers;
        private long started;

        /**
         * Uses a no-op confirmation, so two-finger taps are ignored.
         */
        public DrawingView(Context context, Stroke listener) {
            this(context, listener, new DrawingViewResetTask());
        }

        static void noOpConfirmation() {}

        public DrawingView(Context context, Stroke listener, Runnable confirmation) {
            super(context);
            this.listener = listener;
            this.confirmation = confirmation;
            taps = new TwoFingerConfirmation(ViewConfiguration.get(context));
            setBackgroundColor(0xff101820); paint.setColor(0xff72e4ff);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f * getResources().getDisplayMetrics().density);
            setMinimumHeight(Math.round(160f * getResources().getDisplayMetrics().density));
        }

        public void clear() { path.reset(); coordinates.clear(); invalidate(); }
        public void resetConfirmation() { taps.reset(); }
        @Override public void onDraw(Canvas canvas) { super.onDraw(canvas); canvas.drawPath(path, paint); }
        /**
         * Always consumes the event so that the whole gesture keeps arriving at this view.
         */
        @Override public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            boolean insideTouch = true;
            // A touch with any pointer outside the view's bounds cannot confirm and clears any
            // waiting first tap.
            for (int i = 0; i < event.getPointerCount(); i++)
                if (event.getX(i) < 0f || event.getX(i) > getWidth() || event.getY(i) < 0f
                        || event.getY(i) > getHeight()) insideTouch = false;
            boolean confirm = insideTouch && taps.onTouch(event);
            if (!insideTouch) taps.reset();
            // Each new gesture erases the previous drawing and starts a new path at the touch
            // point.
            if (action == MotionEvent.ACTION_DOWN) {
                multiplePointers = false; clear(); valid = true;
                started = event.getEventTime(); path.moveTo(event.getX(), event.getY());
            }
            // Once a second finger appears, the gesture stays multi-pointer until the next DOWN
            // and returns early, so a confirming double tap never produces a null stroke that
            // would undo a confirm stage.
            if (event.getPointerCount() > 1 || action == MotionEvent.ACTION_POINTER_DOWN) multiplePointers = true;
            if (multiplePointers) { valid = false;
                if (confirm) { confirmation.run(); return true; }
                return true; }
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_CANCEL) valid = false;
            // A stroke held longer than 10 seconds is invalid.
            if (event.getPointerCount() != 1 || event.getEventTime() - started > 10_000L) valid = false;
            if (valid) {
                // Historical samples are added in order before the current one, so the path
                // follows the finger smoothly.
                for (int i = 0; i < event.getHistorySize(); i++) add(event.getHistoricalX(i), event.getHistoricalY(i));
                add(event.getX(), event.getY());
            }
            invalidate();
            // The length is the sum of segment lengths; for example, (0,0) to (30,40) to (30,100)
            // gives 50 + 60 = 110 px, which passes the 96 px minimum at density 2.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                float length = 0f;
                for (int i = 2; i < coordinates.size(); i += 2)
                    length += Math.hypot(coordinates.get(i) - coordinates.get(i - 2),
                            coordinates.get(i + 1) - coordinates.get(i - 1));
                float[] normalized = null;
                // Only a valid, long-enough stroke is normalized; a normalization failure also
                // yields null.
                if (valid && length >= 48f * getResources().getDisplayMetrics().density) {
                    try { normalized = LegacyDrawnPath.normalize(coordinates); }
                    catch (IllegalArgumentException ignored) {}
                }
                // Every single-finger gesture ends with exactly one report, and clearing valid
                // stops later events from adding points until the next DOWN.
                valid = false; listener.finished(normalized);
            }
            return true;
        }
        /**
         * A point outside the view or past the limit invalidates the whole stroke instead of being
         * clipped; the path drawn so far stays on screen.
         */
        private void add(float x, float y) {
            if (coordinates.size() >= POINT_LIMIT || x < 0f || x > getWidth()
                    || y < 0f || y > getHeight()) valid = false;
            else { coordinates.add(x); coordinates.add(y); path.lineTo(x, y); }
        }
    }

    private LegacyDrawnGesturePanel() {}

    public static Session getCurrent() { return current; }
    public static long getEpoch() { return epoch; }
    public static Session getPendingDispatch() { return pendingDispatch; }
    /**
     * Only drops the reference; it does not close the session.
     */
    public static void clearCurrent() { current = null; }
    public static void setPendingDispatch(Session session) {
        pendingDispatch = session;
    }
    /**
     * Removes all of the session's queued callbacks, including its delayed dispatch.
     */
    private static void cancelPending(Session session) {
        session.handler.removeCallbacksAndMessages(null);
        if (pendingDispatch == session) pendingDispatch = null;
    }
    public static void cancelPendingSession(Session session) {
        cancelPending(session);
    }

    /**
     * Requires API 30 or higher, a service and no open panel; a locked keyguard refuses silently.
     * The order is: build the session, acquire the lease, cancel any waiting dispatch, increment
     * epoch, register as current, then show. Each failure cleans up the half-built session and
     * shows a toast.
     */
    public static boolean open(Context context, AccessiMindAccessibilityService service, Capture callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || service == null || current != null) {
            Toast.makeText(context, R.string.drawn_gesture_unavailable, Toast.LENGTH_LONG).show(); return false;
        }
        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) return false;
        Session opened = null;
        try {
            opened = new Session(context, service, callback);
            if (!ReaderCaptureLease.tryAcquire(service, opened)) {
                opened.cleanup();
                Toast.makeText(context, R.string.drawn_gesture_unavailable, Toast.LENGTH_LONG).show();
                return false;
            }
            if (pendingDispatch != null) cancelPending(pendingDispatch);
            epoch++; current = opened; opened.show(); return true;
        } catch (RuntimeException e) {
            if (opened != null) opened.cleanup();
            Toast.makeText(context, R.string.drawn_gesture_unavailable, Toast.LENGTH_LONG).show(); return false;
        }
    }

    /**
     * Opens in teaching mode with the running service instance; a null instance makes open refuse.
     */
    public static boolean capture(Activity activity, Capture callback) {
        return open(activity, AccessiMindAccessibilityService.getInstance(), callback);
    }

    /**
     * Opens in run mode on a context for the default display, but only if at least one stored
     * entry has kind "drawn"; otherwise a toast is shown instead.
     */
    public static boolean recognize(AccessiMindAccessibilityService service) {
        if (service == null) return false;
        try {
            JSONArray actions = effectiveGestures(service); boolean any = false;
            for (int i = 0; i < actions.length(); i++)
                if ("drawn".equals(actions.getJSONObject(i).optString("kind"))) any = true;
            if (!any) { Toast.makeText(service, R.string.drawn_gesture_no_active, Toast.LENGTH_LONG).show(); return false; }
        } catch (JSONException ignored) { return false; }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        Display display = ((DisplayManager) service.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) return false;
        try { return open(DisplayContexts.createForDisplay(service, display), service, null); }
        catch (RuntimeException e) { Toast.makeText(service, R.string.drawn_gesture_unavailable, Toast.LENGTH_LONG).show(); return false; }
    }

    /**
     * Increments epoch even when nothing is waiting, so any dispatch already queued will also
     * refuse to run.
     */
    public static void close() {
        epoch++; if (pendingDispatch != null) cancelPending(pendingDispatch);
        if (current != null) current.cleanup();
    }

    /**
     * Matches by context identity and leaves epoch unchanged.
     */
    public static void close(Activity activity) {
        if (pendingDispatch != null && pendingDispatch.context == activity)
            cancelPending(pendingDispatch);
        if (current != null && current.context == activity) current.cleanup();
    }

    /**
     * Closes and cancels only sessions bound to the given service.
     */
    public static void closeForService(AccessiMindAccessibilityService service) {
        if (service == null) return;
        if (pendingDispatch != null && pendingDispatch.service == service)
            cancelPending(pendingDispatch);
        if (current != null && current.service == service) current.cleanup();
    }

    /**
     * Builds a new JSON array from a newly created store on each call and keeps only gestures of
     * type legacy_addon_drawn, so callers see what the store returns at that moment.
     */
    public static JSONArray effectiveGestures(Context context) throws JSONException {
        JSONArray actions = new JSONArray();
        for (CustomGesture gesture : new CustomGestureStore(context).getEffectiveGestures())
            if ("legacy_addon_drawn".equals(gesture.getGestureType())) actions.put(gesture.toJson());
        return actions;
    }
}
