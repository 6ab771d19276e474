/*
 * Reacts to each window-insets pass on a view by comparing the new insets with the previous ones,
 * one type bit at a time. When some types only grew or only shrank, it starts a 0-to-1
 * ValueAnimator whose interpolator and duration depend on which bits moved, and posts the start on
 * the view. lastInsets carries the baseline from one pass to the next. Each path ends the same
 * way: the insets are returned untouched when the view carries tag_on_apply_window_listener, and
 * otherwise the view's own onApplyWindowInsets handles them.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import com.ixlezo.accessimindreader.R;

import java.util.Objects;
import java.util.WeakHashMap;

public final class InsetsAnimationListener implements View.OnApplyWindowInsetsListener {
    public final InsetsTag owner;
    /**
     * This is the baseline for the next comparison. It stays null until root insets or a first
     * pass supply one.
     */
    public InsetsSnapshot lastInsets;

    public InsetsAnimationListener(View host, InsetsTag tag) {
        owner = tag;
        WeakHashMap viewRegistry = ViewStateRegistry.MAP;
        InsetsSnapshot rootInsets = ViewInsets.getRootInsets(host);
        // The root insets are wrapped in the implementation class for the running API level, 34,
        // 31, 30, 29 or older, and turned into a snapshot.
        lastInsets = rootInsets != null
                ? (Build.VERSION.SDK_INT >= 34
                        ? new InsetsImpl34(rootInsets)
                        : Build.VERSION.SDK_INT >= 31
                                ? new InsetsImpl31(rootInsets)
                                : Build.VERSION.SDK_INT >= 30
                                        ? new InsetsImpl30(rootInsets)
                                        : Build.VERSION.SDK_INT >= 29
                                                ? new InsetsImpl29(rootInsets)
                                                : new InsetsImpl(rootInsets)).toSnapshot()
                : null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Before the first layout, the insets are only recorded as the baseline, with nothing
        // animated.
        if (!view.isLaidOut()) {
            lastInsets = InsetsSnapshot.wrap(view, insets);
            if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
                return insets;
            }
            return view.onApplyWindowInsets(insets);
        }
        InsetsSnapshot currentSnapshot = InsetsSnapshot.wrap(view, insets);
        InsetsData currentCompat = currentSnapshot.compat;
        if (lastInsets == null) {
            WeakHashMap viewRegistry = ViewStateRegistry.MAP;
            lastInsets = ViewInsets.getRootInsets(view);
        }
        // With still no baseline, the current insets become it, and this pass does not animate.
        if (lastInsets == null) {
            lastInsets = currentSnapshot;
            if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
                return insets;
            }
            return view.onApplyWindowInsets(insets);
        }
        InsetsTag existingTag = InsetsHelper.getTag(view);
        // If the tagged snapshot equals the current one, nothing changed and no animation starts.
        if (existingTag != null && Objects.equals((InsetsSnapshot) existingTag.snapshot, currentSnapshot)) {
            if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
                return insets;
            }
            return view.onApplyWindowInsets(insets);
        }

        // Collect the inset types that only grew or only shrank since the last pass
        int showingMask = 0;
        int hidingMask = 0;
        InsetsSnapshot previousInsets = lastInsets;
        // The loop checks the bits 1, 2, 4 and so on up to 512. A type counts only if it moved in
        // one direction. If top goes from 0 to 80 and nothing shrinks, the bit is showing. If left
        // grows while bottom shrinks, both flags are true and the bit is ignored.
        for (int bit = 1; bit <= 512; bit <<= 1) {
            EdgeInsets currentInset = currentCompat.getInsets(bit);
            EdgeInsets previousInset = previousInsets.compat.getInsets(bit);
            boolean grew = currentInset.left > previousInset.left
                    || currentInset.top > previousInset.top
                    || currentInset.right > previousInset.right
                    || currentInset.bottom > previousInset.bottom;
            boolean shrank = currentInset.left < previousInset.left
                    || currentInset.top < previousInset.top
                    || currentInset.right < previousInset.right
                    || currentInset.bottom < previousInset.bottom;
            if (grew != shrank) {
                if (grew) {
                    showingMask |= bit;
                } else {
                    hidingMask |= bit;
                }
            }
        }

        int animatingMask = showingMask | hidingMask;
        if (animatingMask == 0) {
            lastInsets = currentSnapshot;
            if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
                return insets;
            }
            return view.onApplyWindowInsets(insets);
        }

        // The order of checks matters: a showing bit 8 wins, then a hiding bit 8, then showing
        // bits in 0x207, then hiding ones. Any other mix leaves the interpolator null.
        Interpolator interpolator =
                (showingMask & 8) != 0 ? InsetsHelper.imeInInterpolator
                        : (hidingMask & 8) != 0 ? InsetsHelper.imeOutInterpolator
                                : (showingMask & 0x207) != 0 ? InsetsHelper.barInInterpolator
                                        : (hidingMask & 0x207) != 0 ? InsetsHelper.barOutInterpolator
                                                : null;
        // The animation lasts 160 ms when bit 8 is among the animating types and 250 ms otherwise.
        long duration = (animatingMask & 8) != 0 ? 160L : 250L;
        final AnimationWrapper newAnimation = new AnimationWrapper(animatingMask, interpolator, duration);
        newAnimation.impl.setFraction(0f);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(newAnimation.impl.getDuration());
        EdgeInsets currentInset = currentCompat.getInsets(animatingMask);
        EdgeInsets previousInset = previousInsets.compat.getInsets(animatingMask);
        // Per side, the start bound is the smaller inset and the end bound is the larger one,
        // whatever the direction. A bottom going from 300 to 0 still gives a start of 0 and an end
        // of 300.
        EdgeInsets initialBounds = EdgeInsets.of(
                Math.min(currentInset.left, previousInset.left),
                Math.min(currentInset.top, previousInset.top),
                Math.min(currentInset.right, previousInset.right),
                Math.min(currentInset.bottom, previousInset.bottom));
        EdgeInsets finalBounds = EdgeInsets.of(
                Math.max(currentInset.left, previousInset.left),
                Math.max(currentInset.top, previousInset.top),
                Math.max(currentInset.right, previousInset.right),
                Math.max(currentInset.bottom, previousInset.bottom));
        final AnimationBounds bounds = new AnimationBounds(initialBounds, 6, finalBounds);
        // The new snapshot is dispatched before the listeners are attached. The update listener
        // gets both snapshots and the mask, so it can work between the old and new insets.
        InsetsHelper.dispatchInsets(view, currentSnapshot, false);
        valueAnimator.addUpdateListener(new AnimationUpdateListener(newAnimation, currentSnapshot, previousInsets, animatingMask, view));
        valueAnimator.addListener(new AnimationEndListener(newAnimation, view));
        // Starting the animator is posted to the view rather than done inline in this pass.
        ViewPostHelper.post(new InsetsAnimationRunnable(view, newAnimation, bounds, valueAnimator), view);
        // The baseline moves to the new insets at once, so the next pass compares against the
        // target and not against any frame in between.
        lastInsets = currentSnapshot;
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
            return insets;
        }
        return view.onApplyWindowInsets(insets);
    }
}
