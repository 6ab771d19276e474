/*
 * Draws and updates a floating progress panel for agent runs. update builds the panel on first
 * use, attaches it as an accessibility overlay at the top of the screen, then writes the phase,
 * detail, step and last action from an AgentProgress. hide detaches it and clears every view
 * reference, so the next update builds a fresh panel. The Stop button runs the callback passed
 * when the panel was built, so a different callback passed to later updates takes effect only
 * after a hide. While the panel is attached, the wizard image bobs up and down.
 */
package com.ixlezo.accessimind.agent;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;

/**
 * Progress panel shown over the screen during an agent run, with a gently
 * moving wizard mark.
 */
public final class AgentProgressOverlay {

    private final Context context;
    private final WindowManager windowManager;
    private LinearLayout rootView;
    private ImageView wizardView;
    private TextView phaseView;
    private TextView detailView;
    private TextView stepView;
    private TextView lastActionView;
    private ObjectAnimator floatAnimator;

    /**
     * Prefers the running accessibility service as context, because TYPE_ACCESSIBILITY_OVERLAY
     * windows are added through an accessibility service. Otherwise it uses the given context, and
     * a failed addView is handled in ensureView.
     */
    public AgentProgressOverlay(Context context) {
        Context serviceContext = AccessiMindAccessibilityService.getInstance();
        this.context = serviceContext == null ? context : serviceContext;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Can be called when nothing is shown: each step checks for null, and removal errors are
     * ignored so the references are still cleared.
     */
    public void hide() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
            floatAnimator = null;
        }
        if (windowManager != null && rootView != null) {
            try {
                windowManager.removeView(rootView);
            } catch (RuntimeException ignored) {
            }
        }
        rootView = null;
        wizardView = null;
        phaseView = null;
        detailView = null;
        stepView = null;
        lastActionView = null;
    }

    public void update(AgentProgress progress, Runnable onStop) {
        if (windowManager == null || progress == null) {
            return;
        }
        // If building failed, rootView stays null, this update is skipped and the next call tries
        // again.
        ensureView(onStop);
        if (rootView == null) {
            return;
        }
        phaseView.setText(progress.title());
        // With an empty detail, summaryLine fills the line with the step and phase instead.
        detailView.setText(progress.detail.isEmpty()
                ? progress.summaryLine()
                : progress.detail);
        stepView.setText(progress.stepText());
        // Hides the line rather than showing a bare "Last action" prefix.
        boolean empty = progress.lastAction.isEmpty();
        if (empty) {
            lastActionView.setVisibility(View.GONE);
            return;
        }
        lastActionView.setVisibility(View.VISIBLE);
        lastActionView.setText(RHelper.trOrEn(
                context, "Son işlem: ", "Last action: ") + progress.lastAction);
    }

    private void ensureView(Runnable onStop) {
        if (rootView != null) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(18), dp(16), dp(18), dp(16));
        root.setBackground(background(Color.parseColor("#EE171625"),
                Color.parseColor("#5E4FA2"), dp(22)));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        wizardView = new ImageView(context);
        // Looks the image up by name; if the drawable is absent the id is 0 and the view stays
        // blank but keeps its 58dp space.
        int wizardRes = context.getResources().getIdentifier(
                "agent_wizard", "drawable", context.getPackageName());
        if (wizardRes != 0) {
            wizardView.setImageResource(wizardRes);
        }
        // Decorative image, so accessibility services skip it.
        wizardView.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams wizardParams = new LinearLayout.LayoutParams(dp(58), dp(58));
        wizardParams.rightMargin = dp(12);
        header.addView(wizardView, wizardParams);

        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 makes the text column take the space left between the image and
        // the Stop button.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        TextView agentLabel = new TextView(context);
        agentLabel.setText(RHelper.trOrEn(context, "Sihirbaz Ajan", "Wizard Agent"));
        agentLabel.setTextColor(Color.parseColor("#DDD5FF"));
        agentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.addView(agentLabel);
        phaseView = new TextView(context);
        phaseView.setTextColor(Color.WHITE);
        phaseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        phaseView.setTypeface(Typeface.DEFAULT_BOLD);
        text.addView(phaseView);
        stepView = new TextView(context);
        stepView.setTextColor(Color.parseColor("#BFB8DF"));
        stepView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.addView(stepView);
        header.addView(text, textParams);

        TextView stop = new TextView(context);
        stop.setText(RHelper.trOrEn(context, "Durdur", "Stop"));
        stop.setTextColor(Color.WHITE);
        stop.setTypeface(Typeface.DEFAULT_BOLD);
        stop.setPadding(dp(12), dp(8), dp(12), dp(8));
        stop.setBackground(background(Color.parseColor("#6D3558"),
                Color.parseColor("#B56A97"), dp(14)));
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStop != null) {
                    onStop.run();
                }
            }
        });
        header.addView(stop);
        root.addView(header);

        detailView = new TextView(context);
        detailView.setTextColor(Color.parseColor("#F5F2FF"));
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Long details are cut to two lines with an ellipsis, which bounds the panel's height.
        detailView.setMaxLines(2);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        detailView.setPadding(0, dp(10), 0, 0);
        root.addView(detailView);

        lastActionView = new TextView(context);
        lastActionView.setTextColor(Color.parseColor("#C9C1E8"));
        lastActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastActionView.setMaxLines(2);
        lastActionView.setEllipsize(TextUtils.TruncateAt.END);
        lastActionView.setPadding(0, dp(6), 0, 0);
        root.addView(lastActionView);

        // Full width and content height. FLAG_NOT_FOCUSABLE leaves key focus, and touches outside
        // the panel, with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = dp(28);
        // rootView is set and the animation started only after addView succeeds; on failure
        // nothing is attached and the next update retries.
        try {
            windowManager.addView(root, params);
            rootView = root;
            // Moves the wizard between -3dp and +3dp, 900 ms each way, until hide cancels it.
            floatAnimator = ObjectAnimator.ofFloat(wizardView, View.TRANSLATION_Y, -dp(3), dp(3));
            floatAnimator.setDuration(900L);
            floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
            floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
            floatAnimator.start();
        } catch (RuntimeException error) {
            rootView = null;
        }
    }

    /**
     * Converts dp to pixels with the display density; e.g. at density 2.75, dp(18) is round(49.5),
     * which is 50.
     */
    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounded fill with a 1dp border; radius is already in pixels.
     */
    private GradientDrawable background(int fill, int stroke, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(radius);
        drawable.setStroke(dp(1), stroke);
        return drawable;
    }
}
