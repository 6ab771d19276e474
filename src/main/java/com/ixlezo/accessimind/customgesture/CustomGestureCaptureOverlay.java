/*
 * Runs a full-screen, two-pass gesture recording flow on top of an accessibility service, along
 * with the static switches that let that service hand raw touches to the drawing canvas.
 * showTwoPassCaptureDialog builds the dialog and a GestureCanvasView, then wires the canvas to
 * bindTwoPassStrokeHandler. Each finished stroke is resampled and compared with the first pass,
 * and a matching second pass is reported through CaptureCallback.
 * suspendTouchExplorationForFullScreenCapture and applyPassthroughForViewRegion set shared static
 * state. restoreTouchExplorationAfterCapture clears it. shouldDelegateTouchToCaptureCanvas and
 * isCaptureActive read that state from the service side. Every entry point first checks
 * ReaderCaptureLease.isHeld and takes a short path when it is true.
 */
package com.ixlezo.accessimind.customgesture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CustomGestureCaptureOverlay {
    /**
     * Holds the inline canvas most recently registered by applyPassthroughForViewRegion. It is
     * cleared by restoreTouchExplorationAfterCapture or by a null or hidden view. The weak
     * reference lets a detached view be collected, and volatile makes writes visible to whichever
     * thread runs the delegation checks.
     */
    private static volatile WeakReference<View> activeInlineCanvasRef;

    public interface CaptureCallback {
        void onCancelled();

        /**
         * startEnd is not just two points: the two-pass handler passes the full normalized,
         * resampled point array of the confirming stroke as flat x,y pairs.
         */
        void onGestureCaptured(int fingers, float[] startEnd, String directionSignature, int inferredGesture);
    }

    /**
     * Records one stroke per touch sequence as a single pen path, even with several fingers down:
     * all pointers are reduced to their centroid, and only the centroid's movement advances the
     * pen.
     */
    public static final class GestureCanvasView extends View {
        public interface StrokeListener {
            /**
             * startEnd holds the raw stroke in view pixels as x0,y0,x1,y1,...; fingers is the
             * highest pointer count seen during the stroke, capped at 5.
             */
            void onStrokeFinished(int fingers, float[] startEnd);
        }

        private StrokeListener listener;
        private final Path path;
        private final Paint pathPaint;
        private final Paint borderPaint;
        private final Paint guidePaint;
        /**
         * Flat x,y list rebuilt on every ACTION_DOWN and copied into a primitive array when the
         * stroke ends.
         */
        private final List<Float> currentPoints = new ArrayList<>();
        private int maxPointersInStroke = 1;

        /**
         * When false, touch and hover events fall through to default View handling and the static
         * delegation checks treat the canvas as inactive.
         */
        private boolean directCaptureEnabled = true;

        public GestureCanvasView(Context context) {
            super(context);
            setBackgroundColor(0xFF1E293B);
            setClickable(true);
            setFocusable(true);
            setContentDescription(RHelper.trOrEn(context, "Geniş hareket oluşturma tuvali. Yeni hareket çizimini başlatmak için çift dokunun.", "Large gesture creation canvas. Double-tap to start drawing a new gesture."));

            pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pathPaint.setColor(0xFF38BDF8);
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(14f);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
            pathPaint.setStrokeJoin(Paint.Join.ROUND);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xFF38BDF8);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(5f);

            guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guidePaint.setColor(0x3394A3B8);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeWidth(2f);

            path = new Path();
        }

        public void setStrokeListener(StrokeListener listener) {
            this.listener = listener;
        }

        public void setDirectCaptureEnabled(boolean enabled) {
            this.directCaptureEnabled = enabled;
        }

        /**
         * maxPointersInStroke is left as is here; the next ACTION_DOWN resets it.
         */
        public void clearCanvas() {
            path.reset();
            currentPoints.clear();
            invalidate();
        }

        public boolean isDirectCaptureEnabled() {
            return directCaptureEnabled;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            
            // Border
            canvas.drawRect(3, 3, w - 3, h - 3, borderPaint);
            
            // Center guides (crosshair)
            canvas.drawLine(w / 2f, 0, w / 2f, h, guidePaint);
            canvas.drawLine(0, h / 2f, w, h / 2f, guidePaint);

            // Draw the user's continuous path
            canvas.drawPath(path, pathPaint);
        }

        /**
         * Keeps an enclosing scrolling parent from taking over the touch sequence halfway through
         * a drawn stroke; it is repeated on every event because a parent may reset the flag.
         */
        private void disallowParentIntercept() {
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }

        /**
         * While touch exploration is on, a single finger can arrive as hover events rather than
         * touches. Mapping enter, move and exit to down, move and up lets such a stroke draw the
         * same path. The obtained copy is recycled on every branch, including unmatched hover
         * actions.
         */
        @Override
        public boolean onHoverEvent(MotionEvent event) {
            if (!directCaptureEnabled) {
                return super.onHoverEvent(event);
            }
            int action = event.getActionMasked();
            MotionEvent hoverAsTouch = MotionEvent.obtain(event);
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                hoverAsTouch.setAction(MotionEvent.ACTION_DOWN);
                boolean ok = onTouchEvent(hoverAsTouch);
                hoverAsTouch.recycle();
                return ok;
            } else if (action == MotionEvent.ACTION_HOVER_MOVE) {
                hoverAsTouch.setAction(MotionEvent.ACTION_MOVE);
                boolean ok = onTouchEvent(hoverAsTouch);
                hoverAsTouch.recycle();
                return ok;
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                hoverAsTouch.setAction(MotionEvent.ACTION_UP);
                boolean ok = onTouchEvent(hoverAsTouch);
                hoverAsTouch.recycle();
                return ok;
            }
            hoverAsTouch.recycle();
            return super.onHoverEvent(event);
        }

        // The path follows the centroid's movement relative to its last position
        private int lastPointerCount = 0;
        /**
         * lastCentroid is the reference point for the next delta; it is rebased without drawing
         * whenever the finger count changes.
         */
        private float lastCentroidX = 0f, lastCentroidY = 0f;
        /**
         * virtualX/Y is the pen position actually drawn, built by summing centroid deltas so that
         * adding or lifting a finger never makes the line jump.
         */
        private float virtualX = 0f, virtualY = 0f;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!directCaptureEnabled) {
                return super.onTouchEvent(event);
            }
            disallowParentIntercept();
            int action = event.getActionMasked();
            // The floor of 1 guards the centroid division below against a zero count.
            int pointerCount = Math.max(1, event.getPointerCount());

            if (pointerCount > maxPointersInStroke) {
                // Example: a sixth finger arriving records 5, not 6.
                maxPointersInStroke = Math.min(5, pointerCount);
            }

            // Centroid of all pointers active on screen
            float sumX = 0f, sumY = 0f;
            for (int i = 0; i < pointerCount; i++) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            float centroidX = sumX / pointerCount;
            float centroidY = sumY / pointerCount;

            switch (action) {
                // A new sequence discards the previous stroke and starts the pen exactly at the
                // current centroid.
                case MotionEvent.ACTION_DOWN: {
                    path.reset();
                    currentPoints.clear();
                    maxPointersInStroke = Math.min(5, pointerCount);
                    
                    lastPointerCount = pointerCount;
                    lastCentroidX = centroidX;
                    lastCentroidY = centroidY;
                    virtualX = centroidX;
                    virtualY = centroidY;

                    path.moveTo(virtualX, virtualY);
                    currentPoints.add(virtualX);
                    currentPoints.add(virtualY);
                    invalidate();
                    return true;
                }
                // The centroid shifts when a finger lands or lifts without the hand moving.
                // Example: adding a finger at x=500 to one at x=100 moves it from 100 to 300.
                // Rebasing here with no path point prevents a 200px stray segment.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP: {
                    if (pointerCount > maxPointersInStroke) {
                        maxPointersInStroke = Math.min(5, pointerCount);
                    }
                    lastPointerCount = pointerCount;
                    lastCentroidX = centroidX;
                    lastCentroidY = centroidY;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move may report a new pointer count before the matching pointer event is
                    // seen; it is treated as a rebase in the same way.
                    if (pointerCount != lastPointerCount) {
                        lastPointerCount = pointerCount;
                        lastCentroidX = centroidX;
                        lastCentroidY = centroidY;
                        return true;
                    }

                    // Samples batched since the last move are replayed oldest first, so fast
                    // strokes keep their shape instead of becoming straight chords.
                    int historySize = event.getHistorySize();
                    for (int h = 0; h < historySize; h++) {
                        float hSumX = 0f, hSumY = 0f;
                        for (int i = 0; i < pointerCount; i++) {
                            hSumX += event.getHistoricalX(i, h);
                            hSumY += event.getHistoricalY(i, h);
                        }
                        float hCX = hSumX / pointerCount;
                        float hCY = hSumY / pointerCount;

                        // Example: lastCentroid (200,300) and a historical centroid (210,295) move
                        // the pen by (+10,-5).
                        virtualX += (hCX - lastCentroidX);
                        virtualY += (hCY - lastCentroidY);
                        lastCentroidX = hCX;
                        lastCentroidY = hCY;

                        path.lineTo(virtualX, virtualY);
                        currentPoints.add(virtualX);
                        currentPoints.add(virtualY);
                    }

                    virtualX += (centroidX - lastCentroidX);
                    virtualY += (centroidY - lastCentroidY);
                    lastCentroidX = centroidX;
                    lastCentroidY = centroidY;
                    
                    path.lineTo(virtualX, virtualY);
                    currentPoints.add(virtualX);
                    currentPoints.add(virtualY);
                    invalidate();
                    return true;
                }
                // The final delta is applied only if the pointer count still matches the last
                // rebase; otherwise the end point repeats the last pen position.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (pointerCount == lastPointerCount) {
                        virtualX += (centroidX - lastCentroidX);
                        virtualY += (centroidY - lastCentroidY);
                    }
                    currentPoints.add(virtualX);
                    currentPoints.add(virtualY);

                    // Resetting to 0 makes the next ACTION_DOWN the only thing that re-establishes
                    // a baseline.
                    lastPointerCount = 0;
                    invalidate();

                    // ACTION_DOWN then ACTION_UP already yields 4 entries, so even a tap reaches
                    // the listener with two equal points. The listener reports it as too short
                    // when resampling returns nothing.
                    if (listener != null && currentPoints.size() >= 4) {
                        float[] points = new float[currentPoints.size()];
                        for (int i = 0; i < points.length; i++) {
                            points[i] = currentPoints.get(i);
                        }
                        listener.onStrokeFinished(maxPointersInStroke, points);
                    }
                    return true;
                }
                // Other actions, such as ACTION_OUTSIDE, keep the default View behavior.
                default:
                    return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Shows the capture dialog unless ReaderCaptureLease.isHeld is true; in that case the caller
     * gets onCancelled at once and no dialog is created. The canvas takes all height left below
     * the header through a zero height with weight 1.
     */
    public static void showTwoPassCaptureDialog(Context context, CaptureCallback callback) {
        if (com.ixlezo.accessimindsdk.host.ReaderCaptureLease.isHeld(com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance())) {
            if (callback != null) callback.onCancelled();
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int paddingPx = Math.round(6f * density);
        int radiusPx = Math.round(8f * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF0F172A);
        root.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the title and hint take all horizontal space the Cancel
        // button does not use.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        final TextView title = new TextView(context);
        title.setText(RHelper.trOrEn(context, "1. Adım: Hareketi Çizin (Dokunma Devre Dışı)", "Step 1: Draw Gesture (Touch Exploration Disabled)"));
        title.setTextColor(0xFF38BDF8);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        textContainer.addView(title);

        final TextView hint = new TextView(context);
        hint.setText(RHelper.trOrEn(context, "Geniş alanda 1-5 parmakla hareketinizi (kaydırma veya parmağı kaldırmadan Z, Daire, S, Üçgen, Kare vb.) 2 kez çizin.", "Draw your gesture twice in the large area with 1-5 fingers (swipe or continuous shapes like Z, Circle, S, Triangle, Square)."));
        hint.setTextColor(0xFFE2E8F0);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textContainer.addView(hint);

        header.addView(textContainer, textLp);

        Button cancel = new Button(context);
        cancel.setText(RHelper.trOrEn(context, "İptal", "Cancel"));
        cancel.setAllCaps(false);
        cancel.setTextColor(0xFFFFFFFF);
        
        GradientDrawable cancelBg = new GradientDrawable();
        cancelBg.setColor(0xFF475569);
        cancelBg.setCornerRadius(radiusPx);
        cancel.setBackground(cancelBg);

        // Restores passthrough before dismissing; the dismiss listener then calls restore a second
        // time.
        cancel.setOnClickListener(v -> {
            restoreTouchExplorationAfterCapture(true);
            dialog.dismiss();
            if (callback != null) callback.onCancelled();
        });
        header.addView(cancel);
        root.addView(header);

        GestureCanvasView canvas = new GestureCanvasView(context);
        LinearLayout.LayoutParams canvasLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        canvasLp.setMargins(0, radiusPx / 2, 0, 0);
        root.addView(canvas, canvasLp);

        // Wraps the caller's callback so that the dialog is closed and touch exploration restored
        // before the caller hears the result.
        bindTwoPassStrokeHandler(context, canvas, title, hint, new CaptureCallback() {
            @Override
            public void onGestureCaptured(int fingers, float[] startEnd, String directionSignature, int inferredGesture) {
                restoreTouchExplorationAfterCapture(true);
                dialog.dismiss();
                if (callback != null)
                    callback.onGestureCaptured(fingers, startEnd, directionSignature, inferredGesture);
            }

            @Override
            public void onCancelled() {
                restoreTouchExplorationAfterCapture(true);
                dialog.dismiss();
                if (callback != null) callback.onCancelled();
            }
        });
        // Covers dismissals that bypass the buttons, such as the back key, so passthrough is never
        // left full-screen after the dialog closes.
        dialog.setOnDismissListener(d -> restoreTouchExplorationAfterCapture(true));
        dialog.setContentView(root);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen passthrough is set before the dialog appears and set again from a post on
        // the canvas, which runs once the canvas is attached and the window is up.
        suspendTouchExplorationForFullScreenCapture();
        dialog.show();
        canvas.post(() -> suspendTouchExplorationForFullScreenCapture());
        speak(context, RHelper.trOrEn(context, "Hareket oluşturma alanı açıldı. Dokunarak keşfetme geçici olarak devre dışı. 1 ile 5 parmak arasında normal kaydırma veya parmağı kaldırmadan Z çizme, daire çizme gibi kesintisiz hareketinizi çizin.", "Gesture creation area opened. Touch exploration is temporarily disabled. Draw your swipe or continuous gesture such as Z or circle with 1 to 5 fingers."));
    }

    /**
     * Silently does nothing when the accessibility service instance is null.
     */
    public static void speak(Context context, String message) {
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc != null) svc.speak(message);
    }

    /**
     * Two-pass state lives in the anonymous listener's fields, so binding a canvas again starts
     * over at step 1. A pass that fails to match drops the first pass; a matching pass reports the
     * second pass's fingers and points.
     */
    public static void bindTwoPassStrokeHandler(Context context,
                                                GestureCanvasView canvas,
                                                TextView title,
                                                TextView hint,
                                                CaptureCallback callback) {
        canvas.setStrokeListener(new GestureCanvasView.StrokeListener() {
            private int firstPassFingers = 0;
            private float[] firstPassNorm = null;
            private String firstPassSig = "";

            @Override
            public void onStrokeFinished(int fingers, float[] startEnd) {
                // Both values come from the same raw stroke. An empty resample leaves all state
                // unchanged, so the user repeats the current step.
                float[] points = CustomGesture.normalizeAndResamplePath(startEnd);
                String currentSig = CustomGesture.computeDirectionSignature(startEnd);
                if (points.length == 0) {
                    speak(context, RHelper.trOrEn(context, "Hareket çok kısa, lütfen daha belirgin çizin.", "Gesture is too short, please draw more clearly."));
                    return;
                }

                String sigDisplay = CustomGesture.formatSignatureForDisplay(currentSig);

                // A null firstPassNorm means step 1 is in progress.
                if (firstPassNorm == null) {
                    firstPassFingers = fingers;
                    firstPassNorm = points;
                    firstPassSig = currentSig;
                    if (title != null) title.setText(RHelper.trOrEn(context, "2. Adım: Doğrulamak İçin Aynı Hareketi Tekrar Çizin", "Step 2: Draw the Same Gesture Again to Confirm"));
                    // isTurkishLocale is used directly here because the message is built around
                    // the finger count and signature rather than taken as a fixed pair of strings.
                    String filledMsg = RHelper.isTurkishLocale()
                            ? fingers + " parmak hareketi (" + sigDisplay + ") algılandı. Onaylamak için aynı hareketi bir kez daha çizin."
                            : fingers + "-finger gesture (" + sigDisplay + ") detected. Draw the same gesture once more to confirm.";
                    if (hint != null) hint.setText(filledMsg);
                    speak(context, filledMsg);
                    return;
                }

                // On a mismatch only firstPassNorm is cleared; the stale finger count and
                // signature are overwritten by the next first pass.
                if (!CustomGesture.areStrokesCompatible(firstPassFingers, firstPassNorm, firstPassSig, fingers, points, currentSig)) {
                    firstPassNorm = null;
                    if (title != null) title.setText(RHelper.trOrEn(context, "1. Adım: Hareketler Eşleşmedi, Baştan Çizin", "Step 1: Gestures Did Not Match, Draw Again"));
                    String mismatchMsg = RHelper.trOrEn(context, "İki çizim birbiriyle eşleşmedi. Lütfen 1. adımdan tekrar çizin.", "The two drawings did not match. Please draw again from Step 1.");
                    if (hint != null) hint.setText(mismatchMsg);
                    speak(context, mismatchMsg);
                    return;
                }

                String stableSig = currentSig;
                // Keeps the first pass's signature when only the first one is continuous, so a
                // looser second drawing does not replace a continuous shape.
                if (!CustomGesture.isContinuousSignature(currentSig) && CustomGesture.isContinuousSignature(firstPassSig)) {
                    stableSig = firstPassSig;
                }

                // Clearing the first pass lets the same canvas record a new gesture from step 1
                // without being bound again.
                firstPassNorm = null;
                // Touch exploration is restored here as well, so inline uses without the dialog
                // also leave capture mode on success.
                restoreTouchExplorationAfterCapture(true);

                if (title != null) title.setText(RHelper.trOrEn(context, "Hareket Doğrulandı (Dokunarak Keşfet Etkin)", "Gesture Verified (Touch Exploration Enabled)"));
                if (hint != null) hint.setText(RHelper.trOrEn(context, "Hareket doğrulandı (", "Gesture verified (") + CustomGesture.formatSignatureForDisplay(stableSig) + RHelper.trOrEn(context, ")! Eylem veya uygulama seçimi yapabilirsiniz.", ")! You can now select an action or app."));
                speak(context, RHelper.trOrEn(context, "İki hareket doğrulandı, dokunarak keşfetme etkinleştirildi. Lütfen eylem seçin.", "Both gestures verified, touch exploration re-enabled. Please select an action."));

                // The platform gesture is inferred from the second pass's finger count and the
                // chosen signature.
                int inferredGesture = CustomGesture.mapDirectionSignatureToPlatformGesture(fingers, stableSig);
                if (callback != null) callback.onGestureCaptured(fingers, points, stableSig, inferredGesture);
            }
        });
    }

    /**
     * Records the view as the inline capture target, on every API level, for
     * shouldDelegateTouchToCaptureCanvas. On Android R and later it also sets the view's screen
     * bounds as the touch-exploration and gesture-detection passthrough region.
     */
    public static void applyPassthroughForViewRegion(View view) {
        if (com.ixlezo.accessimindsdk.host.ReaderCaptureLease.isHeld(com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance())) return;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            activeInlineCanvasRef = null;
            return;
        }
        activeInlineCanvasRef = new WeakReference<>(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
            if (svc == null) return;
            try {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                // Only the origin is clamped, and the size is added afterwards. Example: a 300x400
                // view at (-20,100) yields the rect (0,100,300,500).
                int left = Math.max(0, loc[0]);
                int top = Math.max(0, loc[1]);
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                // A view not yet laid out has zero size; no region is set, but the reference above
                // is already stored.
                if (right <= left || bottom <= top) return;

                Region region = new Region(new Rect(left, top, right, bottom));
                svc.setTouchExplorationPassthroughRegion(Display.DEFAULT_DISPLAY, region);
                svc.setGestureDetectionPassthroughRegion(Display.DEFAULT_DISPLAY, region);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Set by the full-screen suspend and cleared by restore. While true, every event is delegated
     * to the capture canvas, whatever its position.
     */
    private static volatile boolean fullScreenCaptureActive;

    /**
     * Marks full-screen capture active even when the service is null, but changes passthrough
     * regions only on Android R and later.
     */
    public static void suspendTouchExplorationForFullScreenCapture() {
        if (com.ixlezo.accessimindsdk.host.ReaderCaptureLease.isHeld(com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance())) return;
        fullScreenCaptureActive = true;
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DisplayMetrics metrics = svc.getResources().getDisplayMetrics();
                // Takes at least 10000px per side so the region still covers the whole screen if
                // the reported metrics are smaller than the real display. Example: 1080x2400
                // becomes 10000x10000.
                Region region = new Region(0, 0, Math.max(metrics.widthPixels, 10_000), Math.max(metrics.heightPixels, 10_000));
                svc.setTouchExplorationPassthroughRegion(Display.DEFAULT_DISPLAY, region);
                svc.setGestureDetectionPassthroughRegion(Display.DEFAULT_DISPLAY, region);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears both static capture flags even if the service is null. Each service call runs in its
     * own try, so one failure does not skip the steps after it.
     */
    public static void restoreTouchExplorationAfterCapture(boolean enableTouchMode) {
        if (com.ixlezo.accessimindsdk.host.ReaderCaptureLease.isHeld(com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance())) return;
        fullScreenCaptureActive = false;
        activeInlineCanvasRef = null;
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc == null) return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // An empty region removes all passthrough, handing touches back to touch
                // exploration and gesture detection.
                Region empty = new Region();
                svc.setTouchExplorationPassthroughRegion(Display.DEFAULT_DISPLAY, empty);
                svc.setGestureDetectionPassthroughRegion(Display.DEFAULT_DISPLAY, empty);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            svc.setPauseGesture(false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Touch mode is set only when requested and not already on, avoiding a redundant
            // switch.
            if (enableTouchMode && !svc.isTouchMode()) {
                svc.setTouchMode(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Checked in this order: a held lease and full-screen capture both delegate every event.
     * Otherwise delegation needs a shown, visible inline canvas with direct capture enabled and
     * the event's raw point inside its screen bounds.
     */
    public static boolean shouldDelegateTouchToCaptureCanvas(MotionEvent event) {
        if (event == null) return false;
        if (com.ixlezo.accessimindsdk.host.ReaderCaptureLease.isHeld(com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance())) return true;
        if (fullScreenCaptureActive) return true;
        WeakReference<View> canvasRef = activeInlineCanvasRef;
        if (canvasRef == null) return false;
        View canvas = canvasRef.get();
        if (canvas == null || !canvas.isShown() || canvas.getVisibility() != View.VISIBLE) return false;
        if (canvas instanceof GestureCanvasView) {
            if (!((GestureCanvasView) canvas).isDirectCaptureEnabled()) return false;
        }
        try {
            int[] loc = new int[2];
            canvas.getLocationOnScreen(loc);
            int left = loc[0];
            int top = loc[1];
            int right = left + canvas.getWidth();
            int bottom = top + canvas.getHeight();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // Edges are inclusive. Example: a canvas at (0,200) sized 1080x800 accepts rawY from
            // 200 through 1000.
            return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Unlike the delegation check, this ignores the lease, event position and the VISIBLE flag. A
     * shown view that is not a GestureCanvasView always counts as active.
     */
    public static boolean isCaptureActive() {
        WeakReference<View> canvasRef = activeInlineCanvasRef;
        View canvas = canvasRef == null ? null : canvasRef.get();
        return fullScreenCaptureActive || (canvas != null && canvas.isShown()
                && (!(canvas instanceof GestureCanvasView) || ((GestureCanvasView) canvas).isDirectCaptureEnabled()));
    }
}
