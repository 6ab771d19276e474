/*
 * Manages the helper and error captions under a text input layout. It lazily builds a horizontal
 * container with a weighted frame, counts the caption views it holds, and switches which caption
 * is visible. Caption states are 0 for none, 1 for helper and 2 for error. setCaptionState either
 * jumps straight to the new state or builds a cross-fade with createCaptionAnimators, and
 * refreshCaption picks the next state when the helper text goes away. Durations and easing come
 * from theme attributes resolved once in the constructor.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

/**
 * Lays out and animates the caption views shown below a {@link TextInputLayout}.
 */
public final class CaptionHelper {

    public final Context context;
    public final TextInputLayout textInputLayout;
    public LinearLayout captionLayout;
    /**
     * Number of caption views currently attached; when a removal drops it to zero, the container
     * is hidden.
     */
    public int captionCount;

    public FrameLayout captionFrame;
    /**
     * State whose caption is on screen: 0 none, 1 helper, 2 error; the non-animated path updates
     * it directly.
     */
    public int currentState;
    /**
     * Target state for the next setCaptionState call, compared with currentState to decide whether
     * anything changes.
     */
    public int pendingState;
    /**
     * Most recent transition, kept so cancelAnimator can stop it before another one starts.
     */
    public AnimatorSet animatorSet;
    public final float captionTranslationY;
    public final int translateDuration;
    public final int fadeInDuration;
    public final TimeInterpolator translationInterpolator;
    public final TimeInterpolator fadeInInterpolator;

    public CharSequence errorText;
    public boolean errorEnabled;
    public AppCompatTextView errorView;
    public ColorStateList errorColors;
    public Typeface typeface;
    public int errorTextAppearance;

    public CharSequence pendingText;

    public boolean helperTextEnabled;
    public CharSequence helperText;
    public AppCompatTextView helperTextView;
    public ColorStateList helperColors;
    public int helperTextAppearance;
    public final int fadeOutDuration;
    public final TimeInterpolator fadeOutInterpolator;
    public int hintTextAppearance;

    public CaptionHelper(TextInputLayout layout) {
        context = layout.getContext();
        textInputLayout = layout;
        captionTranslationY =
                (float) context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
        // Sliding and fading read their durations from theme attributes, with 217 and 167 given as
        // the fallback milliseconds.
        translateDuration = MotionAttrs.resolveDuration(context, R.attr.motionDurationShort4, 217);
        fadeInDuration = MotionAttrs.resolveDuration(context, R.attr.motionDurationMedium4, 167);
        fadeOutDuration = MotionAttrs.resolveDuration(context, R.attr.motionDurationShort4, 167);
        translationInterpolator = MotionAttrs.resolveInterpolator(
                context, R.attr.motionEasingEmphasizedDecelerateInterpolator, MotionCurves.DECELERATE);
        // Fade-in shares the emphasized-decelerate attribute with sliding but passes a linear
        // curve as its fallback instead of a decelerating one.
        fadeInInterpolator =
                MotionAttrs.resolveInterpolator(context, R.attr.motionEasingEmphasizedDecelerateInterpolator, MotionCurves.LINEAR);
        fadeOutInterpolator = MotionAttrs.resolveInterpolator(context, R.attr.motionEasingLinearInterpolator, MotionCurves.LINEAR);
    }

    public final void addCaptionView(AppCompatTextView captionView, int captionViewIndex) {
        // The container is created once, on the first added caption, so later calls reuse the same
        // row and frame.
        if (captionLayout == null && captionFrame == null) {
            captionLayout = new LinearLayout(context);
            captionLayout.setOrientation(LinearLayout.HORIZONTAL);
            textInputLayout.addView(
                    captionLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            captionFrame = new FrameLayout(context);
            // Zero width with weight 1 lets the frame take all the width the other caption views
            // in the row leave over.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            captionLayout.addView(captionFrame, params);
            // Padding is copied from the edit text, so it can only be applied once the edit text
            // exists.
            if (textInputLayout.getEditText() != null) {
                updateCaptionPadding();
            }
        }
        // Indices 0 and 1 share the frame, where they overlap in one slot and can cross-fade;
        // other indices are appended to the row at their natural width.
        if (captionViewIndex == 0 || captionViewIndex == 1) {
            captionFrame.setVisibility(View.VISIBLE);
            captionFrame.addView(captionView);
        } else {
            LinearLayout.LayoutParams captionTextLayoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            captionLayout.addView(captionView, captionTextLayoutParams);
        }
        captionLayout.setVisibility(View.VISIBLE);
        captionCount++;
    }

    /**
     * Updates the padding of the container of the captions.
     */
    public final void updateCaptionPadding() {
        if (captionLayout == null || textInputLayout.getEditText() == null) {
            return;
        }

        EditText editText = textInputLayout.getEditText();

        // At large font scale, fixed horizontal and top paddings are used. Otherwise the captions
        // line up with the edit text's own start and end padding and use the default top padding.
        // Bottom padding is always zero.
        boolean uiUpdated = FontScales.isLarge(context);
        LinearLayout captionLayout = this.captionLayout;

        int edtPaddingStart = editText.getPaddingStart();
        int paddingStart =
                uiUpdated
                        ? context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal)
                        : edtPaddingStart;

        int paddingTop =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top);
        int paddingTopMostParent =
                uiUpdated
                        ? context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_top)
                        : paddingTop;

        int edtPaddingEnd = editText.getPaddingEnd();
        int paddingEnd =
                uiUpdated
                        ? context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal)
                        : edtPaddingEnd;

        int paddingBottom = 0;

        captionLayout.setPaddingRelative(paddingStart, paddingTopMostParent, paddingEnd, paddingBottom);
    }

    public final void cancelAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public final void createCaptionAnimators(
            ArrayList<Animator> animators, boolean captionEnabled, AppCompatTextView captionTextView, int captionState, int oldState, int newState) {
        if (captionTextView == null || !captionEnabled) {
            return;
        }
        // Only the caption that is leaving or entering takes part; a caption unrelated to the
        // transition gets no animator.
        if (captionState == newState || captionState == oldState) {
            boolean shown = captionState == newState;
            Animator captionAnimator = ObjectAnimator.ofFloat(captionTextView, View.ALPHA, shown ? 1F : 0F);
            captionAnimator.setDuration(shown ? (long) fadeInDuration : fadeOutDuration);
            captionAnimator.setInterpolator(shown ? fadeInInterpolator : fadeOutInterpolator);
            // When another caption was showing, the incoming one waits for the outgoing fade to
            // finish before it appears.
            if (captionState == newState && oldState != 0) {
                captionAnimator.setStartDelay((long) fadeOutDuration);
            }
            animators.add(captionAnimator);
            if (captionState == newState && oldState != 0) {
                // The incoming caption also slides down from captionTranslationY above its place
                // to zero, after the same delay.
                ObjectAnimator translateAnimator =
                        ObjectAnimator.ofFloat(
                                captionTextView, View.TRANSLATION_Y, -captionTranslationY, 0F);
                translateAnimator.setDuration((long) translateDuration);
                translateAnimator.setInterpolator(translationInterpolator);
                translateAnimator.setStartDelay((long) fadeOutDuration);
                animators.add(translateAnimator);
            }
        }
    }

    public final TextView getCaptionView(int state) {
        switch (state) {
            case 2:
                return errorView;
            case 1:
                return helperTextView;
            // State 0 and any unknown state have no caption view, so callers must handle null.
            default:
                return null;
        }
    }

    /**
     * Clears the pending text and, when the helper caption is shown, switches to the error caption
     * if it is enabled and has text, otherwise to no caption.
     */
    public final void refreshCaption() {
        pendingText = null;

        cancelAnimator();
        // A new state is chosen only when the helper caption is the one showing; otherwise the
        // state already pending is kept.
        if (currentState == 1) {
            if (errorEnabled && !TextUtils.isEmpty(errorText)) {
                pendingState = 2;
            } else {
                pendingState = 0;
            }
        }

        // If the chosen state equals currentState, setCaptionState returns at once and nothing
        // else happens.
        setCaptionState(
                currentState,
                pendingState,
                shouldAnimate(helperTextView, ""));
    }

    public final void removeCaptionView(AppCompatTextView captionView, int captionViewIndex) {
        if (captionLayout == null) {
            return;
        }

        // Views at index 0 or 1 live in the frame, as addCaptionView placed them; others are
        // direct children of the row.
        if ((captionViewIndex == 0 || captionViewIndex == 1) && captionFrame != null) {
            captionFrame.removeView(captionView);
        } else {
            captionLayout.removeView(captionView);
        }

        captionCount--;
        // The row stays in the hierarchy but is hidden once its last caption is gone.
        if (captionCount == 0) {
            captionLayout.setVisibility(View.GONE);
        }
    }

    public final boolean shouldAnimate(AppCompatTextView captionTextView, CharSequence text) {
        // Animation needs a laid-out, enabled layout and a visible change: a different state, no
        // view to compare, or text that differs from the given text.
        return textInputLayout.isLaidOut()
                && textInputLayout.isEnabled()
                && (pendingState != currentState
                || captionTextView == null
                || !TextUtils.equals(captionTextView.getText(), text));
    }

    public final void setCaptionState(int currentState, int pendingState, boolean animate) {
        // No change means no animator, no view updates and no layout calls.
        if (pendingState == currentState) {
            return;
        }
        if (animate) {
            AnimatorSet animatorSet = new AnimatorSet();
            this.animatorSet = animatorSet;
            ArrayList<Animator> animators = new ArrayList<>();
            createCaptionAnimators(
                    animators, errorEnabled, errorView, 2, currentState, pendingState);
            createCaptionAnimators(
                    animators,
                    helperTextEnabled,
                    helperTextView,
                    1,
                    currentState,
                    pendingState);

            // Worked example with the fallback durations, going from helper to error: the error
            // fade takes 167 delay plus 167, the slide 167 plus 217, and the helper fade 167, so
            // maxDuration is 384 ms.
            int sharedBuilderCounter = animators.size();
            long maxDuration = 0;
            for (int index = 0; index < sharedBuilderCounter; index++) {
                Animator animator = animators.get(index);
                long currentDuration = animator.getStartDelay() + animator.getDuration();
                maxDuration = Math.max(maxDuration, currentDuration);
            }
            // A zero-change animator spanning maxDuration is put first in the set, so the set's
            // first child covers the whole transition.
            ValueAnimator defaultAnimator = ValueAnimator.ofInt(0, 0);
            defaultAnimator.setDuration(maxDuration);
            animators.add(0, defaultAnimator);
            animatorSet.playTogether(animators);

            TextView oldTextView = getCaptionView(currentState);
            TextView newTextView = getCaptionView(pendingState);

            // This path does not change currentState here; the listener receives both states and
            // both views.
            animatorSet.addListener(
                    new CaptionTransitionListener(this, pendingState, oldTextView, currentState, newTextView));
            animatorSet.start();
        } else if (currentState != pendingState) {
            // Without animation, the new caption is shown at full opacity at once, which undoes
            // any partial fade.
            if (pendingState != 0) {
                TextView helperErrorTextView = getCaptionView(pendingState);
                if (helperErrorTextView != null) {
                    helperErrorTextView.setVisibility(View.VISIBLE);
                    helperErrorTextView.setAlpha(1f);
                }
            }
            if (currentState != 0) {
                TextView helperErrorTextView = getCaptionView(currentState);
                if (helperErrorTextView != null) {
                    // INVISIBLE keeps the old caption's space in the layout; helper text is
                    // cleared while error text is kept.
                    helperErrorTextView.setVisibility(View.INVISIBLE);
                    if (currentState == 1) {
                        helperErrorTextView.setText(null);
                    }
                }
            }
            this.currentState = pendingState;
        }
        // These layout calls run after either path, so with animation they run before the
        // transition ends.
        textInputLayout.t();
        textInputLayout.w(animate, false);
        textInputLayout.z();
    }
}
