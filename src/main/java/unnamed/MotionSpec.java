/*
 * Converts animator definitions into two maps keyed by property name: one of timing records and
 * one of property values. fromResource inflates a resource and takes only the direct children of a
 * set, or the lone animator. It hands them to fromAnimators, which accepts only ObjectAnimators.
 * Equality and hashing consider the timings alone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public final class MotionSpec {
    public final BindingArray timings;
    public final BindingArray propertyValues;

    public MotionSpec() {
        this.timings = new BindingArray(0);
        this.propertyValues = new BindingArray(0);
    }

    /**
     * Returns null when inflation yields null or throws; an exception is logged with the resource
     * id in hex rather than rethrown.
     */
    public static MotionSpec fromResource(Context context, int resourceId) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, resourceId);
            if (animator instanceof AnimatorSet) {
                AnimatorSet animatorSet = (AnimatorSet)animator;
                ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
                return MotionSpec.fromAnimators(animatorList);
            } else if (animator != null) {
                ArrayList<Animator> animatorList = new ArrayList<>();
                animatorList.add(animator);
                return MotionSpec.fromAnimators(animatorList);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w((String)"MotionSpec", (String)("Can't load animation resource ID #0x" + Integer.toHexString(resourceId)), (Throwable)e);
            return null;
        }
    }

    /**
     * A single entry that is not an ObjectAnimator aborts the whole conversion with null,
     * discarding entries already added.
     */
    public static MotionSpec fromAnimators(ArrayList animatorList) {
        MotionSpec motionSpec = new MotionSpec();
        int count = animatorList.size();
        for (int i = 0; i < count; ++i) {
            Animator animator = (Animator) animatorList.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                ErrorReporter.report(animator, "Animator must be an ObjectAnimator: ");
                return null;
            }
            ObjectAnimator objectAnimator = (ObjectAnimator)animator;
            motionSpec.propertyValues.put(objectAnimator.getPropertyName(), objectAnimator.getValues());

            String name = objectAnimator.getPropertyName();
            long delay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            AnimationTiming timing = new AnimationTiming();
            // These defaults are overwritten by the animator's own repeat count and mode a few
            // lines below, so they never reach the stored timing.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.delay = delay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(name, timing);
        }
        return motionSpec;
    }

    /**
     * Only timings are compared, so two specs with equal timings but different property values are
     * equal; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MotionSpec)) {
            return false;
        }
        MotionSpec that = (MotionSpec)object;
        return this.timings.equals((Object)that.timings);
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        // The text starts and ends with a newline and names the instance by its identity hash in
        // hex, not by content.
        StringBuilder stringBuilder = new StringBuilder().append("\n");
        stringBuilder.append(((Object)this).getClass().getName()).append('{');
        stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
        stringBuilder.append(" timings: ").append(this.timings);
        stringBuilder.append("}\n");
        return stringBuilder.toString();
    }
}
