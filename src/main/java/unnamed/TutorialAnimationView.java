/*
 * Tutorial overlay that hosts an AnimatedBoardView plus two inflated text views for hints and
 * action results, each faded in with an alpha animation. A single GestureCircleStyle draws a row
 * or column of dots with a gradient tail and animates it endlessly while it sits in
 * board.particles. stopAnimation requires startAnimation to have run first, since it cancels the
 * animator unconditionally.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Size;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

public final class TutorialAnimationView extends FrameLayout {
    /**
     * When true, startAnimation swaps modes 3 and 4.
     */
    public final boolean mirrored;

    public final AnimatedBoardView board;
    public final TextView hintView;
    public final TextView actionResultView;
    public final GestureCircleStyle circleStyle;
    public final AlphaAnimation fadeInAnimation;
    public final AlphaAnimation fadeOutAnimation;

    public TutorialAnimationView(Context context, int screenOrientation, Size boardSize, boolean mirrored) {
        super(context);
        // Inflates into this view so hint_toast and action_result can be found below. The board is
        // added afterwards, as the last child.
        inflate(getContext(), R.layout.tutorial_animation_view, this);

        this.mirrored = mirrored;


        board = new AnimatedBoardView(context, screenOrientation, boardSize, mirrored);
        board.setLayoutParams(new LayoutParams(boardSize.getWidth(), boardSize.getHeight()));
        addView(board);

        hintView = findViewById(R.id.hint_toast);
        actionResultView = findViewById(R.id.action_result);

        // Built once and reused by every startAnimation call.
        circleStyle = new GestureCircleStyle(context, new DeferredAction3(3,board));

        fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(300);

        fadeOutAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeOutAnimation.setDuration(200);
    }

    /**
     * Removes the circle from the board but leaves its animator running, unlike stopAnimation.
     */
    public final void hideMessages() {
        hintView.setVisibility(View.INVISIBLE);
        actionResultView.setVisibility(View.INVISIBLE);
        board.particles.remove(circleStyle);
    }

    public final void showActionResult(String message) {
        actionResultView.setText(message);
        actionResultView.setVisibility(View.VISIBLE);
        actionResultView.startAnimation(fadeInAnimation);
    }

    public final void showHint(String mode) {
        hintView.setText(mode);
        hintView.setVisibility(View.VISIBLE);
        hintView.startAnimation(fadeOutAnimation);
    }

    public final void startAnimation(int pointCount, int parentMode) {
        var tubeSize = board.boardSize;
        if (mirrored) {
            // Example: with mirrored set, mode 3 becomes 4 and 4 becomes 3; other modes are
            // unchanged.
            parentMode = parentMode == 3 ? 4 : parentMode == 4 ? 3 : parentMode;
        }

        var style = circleStyle;
        int dotRadius = style.dotRadius;
        var points = style.points;

        style.mode = parentMode;
        float tubeSize_ = 0;
        // Indexes 0 and 1 lay dots in a row and use half the board height as tube length; indexes
        // 2 and 3 lay a column and use half the width. Any other index leaves the length at 0.
        switch (TextFieldHelper.toIndex(parentMode)) {
            case 0:
            case 1: {
                tubeSize_ = tubeSize.getHeight() / 2.0F;
                break;
            }
            case 2:
            case 3:{
                tubeSize_ = tubeSize.getWidth() / 2.0F;
                break;
            }

        }
        int tubeLength = (int) tubeSize_;
        points.clear();
        // Example: dotRadius 10 gives spacing 95. Four points give totalLength 285, so on a
        // 1000-wide board x runs 358, 453, 548, 643, centred around 500.
        int spacing = (dotRadius * 2) + 75;
        int totalLength = spacing * (pointCount - 1);
        for (int i = 0; i < pointCount; i++) {
            int x = 0, y = 0;
            switch (TextFieldHelper.toIndex(parentMode)) {
                case 0: {
                    x = (tubeSize.getWidth() / 2) - (totalLength / 2) + (i * spacing);
                    // With tube length H/2, index 0 puts the row at H/4 and index 1 at 3H/4. For H
                    // 800 that is 200 and 600.
                    y = (tubeSize.getHeight() - tubeLength) / 2;
                    break;
                }
                case 1: {
                    x = (tubeSize.getWidth() / 2) - (totalLength / 2) + (i * spacing);
                    y = (tubeSize.getHeight() - tubeLength) / 2 + tubeLength;
                    break;
                }
                case 2: {
                    // Columns sit at W/4 for index 2 and 3W/4 for index 3, mirroring the row
                    // cases.
                    x = (tubeSize.getWidth() - tubeLength) / 2;
                    y = (tubeSize.getHeight() / 2) - (totalLength / 2) + (i * spacing);
                    break;
                }
                case 3: {
                    x = (tubeSize.getWidth() - tubeLength) / 2 + tubeLength;
                    y = (tubeSize.getHeight() / 2) - (totalLength / 2) + (i * spacing);
                    break;
                }
            }
            points.add(new Point(x, y));
        }
        final var rect = new Rect();
        // Needs pointCount of at least 1; points.get(0) fails on an empty list.
        rect.left = points.get(0).x - dotRadius;
        rect.top = points.get(0).y - dotRadius;
        // The gradient runs tubeLength from the first dot's edge toward the board centre: down for
        // index 0, up for 1, right for 2, left for 3.
        switch (TextFieldHelper.toIndex(parentMode)) {
            case 0:
                rect.right = rect.left;
                rect.bottom = rect.top + tubeLength;
                break;
            case 1:
                rect.right = rect.left;
                rect.top = points.get(0).y + dotRadius;
                rect.bottom = rect.top - tubeLength;
                break;
            case 2:
                rect.right = rect.left + tubeLength;
                rect.bottom = rect.top;
                break;
            case 3:
                rect.left = points.get(0).x + dotRadius;
                rect.right = rect.left - tubeLength;
                rect.bottom = rect.top;
                break;
        }
        // Colour 0 is fully transparent, so the tail fades from clear to gradientColor.
        var shader = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, 0, style.gradientColor, Shader.TileMode.CLAMP);
        style.gradientPaint.setShader(shader);
        if (style.animator != null) {
            // Cancels any earlier animator before replacing it, so two animators never drive the
            // same style.
            style.animator.cancel();
        }
        // The value climbs from 0 to tubeSize_ over roughly the first half of each 1500 ms cycle,
        // then holds, and the cycle repeats forever.
        style.animator = ValueAnimator.ofFloat(0, tubeSize_, tubeSize_);
        style.animator.setDuration(1500);
        style.animator.setRepeatCount(ValueAnimator.INFINITE);
        style.animator.addUpdateListener(new UpdateListener(7, style));
        var particles = board.particles;
        // The contains check keeps a restarted animation from adding the style to the board twice.
        if (!particles.contains(style)) {
            particles.add(style);
        }
        style.animator.start();
    }

    public final void stopAnimation() {
        var particles = board.particles;
        var style = circleStyle;
        particles.remove(style);
        style.animator.cancel();
    }
}
