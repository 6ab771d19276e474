/*
 * Runs a pending scene transition on the first pre-draw of its scene root. It unregisters itself
 * and records the transition among the root's running transitions. It then ends the transitions
 * already running, pairs the captured start and end values into index-aligned lists, cancels or
 * drops conflicting running animators in the same window, and starts the transition. If the root
 * detaches first, the detach callback instead unregisters, ends the running transitions and
 * cancels this one. Both callbacks use sceneRoot and transition without null checks, so both must
 * be set before the listener is registered.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.util.ArrayList;

public final class SceneTransitionListener implements ViewTreeObserver.OnPreDrawListener,
        View.OnAttachStateChangeListener {

    public ViewGroup sceneRoot;
    public Event transition;

    @Override
    public boolean onPreDraw() {
        ArrayList<Event> arrayList;
        Event transition = this.transition;
        final ViewGroup viewGroup = sceneRoot;
        // Removing both registrations first makes this a one-shot listener, so later frames don't
        // repeat the work.
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
        viewGroup.removeOnAttachStateChangeListener(this);
        // If the root is no longer pending, for example because the detach callback removed it,
        // nothing runs and returning true lets the frame draw.
        if (!SceneTransitions.pendingScenes.remove(viewGroup)) {
            return true;
        }
        final ArrayMap runningTransitions = SceneTransitions.getRunningTransitions();
        // Three cases: with no list yet, one is created and stored; a non-empty list is copied; an
        // empty list needs no copy. The copy is made before the new transition is added, so only
        // earlier transitions are ended below.
        ArrayList<Event> arrayList2 = (ArrayList<Event>) runningTransitions.get(viewGroup);
        if (arrayList2 == null) {
            arrayList2 = new ArrayList<>();
            runningTransitions.put(viewGroup, arrayList2);
            arrayList = null;
        } else if (arrayList2.size() > 0) {
            arrayList = new ArrayList<>(arrayList2);
        } else {
            arrayList = null;
        }
        arrayList2.add(transition);
        // The end listener is given the running-transitions map that the transition was just added
        // to.
        transition.addListener(new TransitionEndListener(this, runningTransitions));
        transition.createAnimators(viewGroup, false);
        if (arrayList != null) {
            for (Event event : arrayList) {
                // Ends each transition that was already running on this root before this one.
                event.end(viewGroup);
            }
        }
        // Fresh lists each time; below they are filled in step, so index i of startList and
        // endList always refers to the same pair.
        transition.startList = new ArrayList<>();
        transition.endList = new ArrayList<>();
        final SoundThemeManager soundThemeManager = transition.startValues;
        SoundThemeManager soundThemeManager2 = transition.endValues;
        // Copies of the captured primary maps, so matched entries can be removed without changing
        // the stored start and end values.
        final SimpleArrayMap arrayMap = new ArrayMap((ArrayMap) soundThemeManager.primary);
        final SimpleArrayMap arrayMap2 = new ArrayMap((ArrayMap) soundThemeManager2.primary);
        // Pair start and end values using each matching strategy in order
        for (int i = 0; i < transition.targetIds.length; i++) {
            // targetIds gives the strategies in order, and values other than 1 to 4 are skipped; a
            // pair removed from the copies can't be matched again by a later strategy.
            int iArr = transition.targetIds[i];
            switch (iArr) {
                case 1:
                    // Strategy 1 matches the same view in both maps. It runs backward because
                    // removeAt shifts later entries down, and going backward keeps the lower
                    // indexes still to visit valid.
                    for (int size = arrayMap.h - 1; size >= 0; size--) {
                        View view = (View) arrayMap.keyAt(size);
                        if (view != null && transition.isValidTarget(view)) {
                            TransitionValues transitionValues = (TransitionValues)
                                    arrayMap2.remove(view);
                            if (transitionValues != null && transition.isValidTarget(transitionValues.view)) {
                                TransitionValues transitionValues2 = (TransitionValues)
                                        arrayMap.removeAt(size);
                                transition.startList.add(transitionValues2);
                                transition.endList.add(transitionValues);
                            }
                        }
                    }
                    break;
                case 2:
                    // Strategy 2 pairs the views stored under the same key in the start and end
                    // customThemes maps, then looks up each view's values in the copies; a pair is
                    // used only if both lookups succeed.
                    SimpleArrayMap customThemes = (ArrayMap) soundThemeManager.customThemes;
                    SimpleArrayMap customThemes2 = (ArrayMap) soundThemeManager2.customThemes;
                    int size2 = customThemes.h;
                    for (int size = 0;
                            size < size2; size++) {
                        View view2 = (View) customThemes.valueAt(size);
                        if (view2 != null && transition
                                .isValidTarget(view2)) {
                            View view3 = (View) customThemes2
                                    .get(customThemes.keyAt(size));
                            if (view3 != null && transition
                                    .isValidTarget(view3)) {
                                TransitionValues transitionValues3 = (TransitionValues)
                                        arrayMap.get(view2);
                                TransitionValues transitionValues4 = (TransitionValues)
                                        arrayMap2.get(view3);
                                if (transitionValues3 != null && transitionValues4 != null) {
                                    transition.startList.add(transitionValues3);
                                    transition.endList.add(transitionValues4);
                                    arrayMap.remove(view2);
                                    arrayMap2.remove(view3);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // Strategy 3 does the same with the prefs SparseArray, keyed by int.
                    for (int size3 = 0; size3 < ((SparseArray) soundThemeManager
                            .prefs).size(); size3++) {
                        View view4 = (View) ((SparseArray) soundThemeManager
                                .prefs).valueAt(size3);
                        if (view4 != null && transition
                                .isValidTarget(view4)) {
                            View view5 = (View) ((SparseArray) soundThemeManager2
                                    .prefs).get(((SparseArray) soundThemeManager
                                    .prefs).keyAt(size3));
                            if (view5 != null && transition
                                    .isValidTarget(view5)) {
                                TransitionValues transitionValues5 = (TransitionValues)
                                        arrayMap.get(view4);
                                TransitionValues transitionValues6 = (TransitionValues)
                                        arrayMap2.get(view5);
                                if (transitionValues5 != null && transitionValues6 != null) {
                                    transition.startList.add(transitionValues5);
                                    transition.endList.add(transitionValues6);
                                    arrayMap.remove(view4);
                                    arrayMap2.remove(view5);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Strategy 4 does the same with builtinThemes.
                    for (int size4 = 0; size4 < ((SparseViewArray)
                            soundThemeManager.builtinThemes).size(); size4++) {
                        View view6 = (View) ((SparseViewArray)
                                soundThemeManager.builtinThemes).valueAt(size4);
                        if (view6 != null && transition
                                .isValidTarget(view6)) {
                            View view7 = (View) ((SparseViewArray) soundThemeManager2
                                    .builtinThemes).get(((SparseViewArray)
                                            soundThemeManager.builtinThemes)
                                    .keyAt(size4));
                            if (view7 != null && transition
                                    .isValidTarget(view7)) {
                                TransitionValues transitionValues7 = (TransitionValues)
                                        arrayMap.get(view6);
                                TransitionValues transitionValues8 = (TransitionValues)
                                        arrayMap2.get(view7);
                                if (transitionValues7 != null && transitionValues8 != null) {
                                    transition.startList.add(transitionValues7);
                                    transition.endList.add(transitionValues8);
                                    arrayMap.remove(view6);
                                    arrayMap2.remove(view7);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // Leftover start values are paired with null, meaning the view has no end state, and
        // leftover end values are paired with a null start. Example: start A,B and end A,C under
        // strategy 1 give startList A,B,null and endList A,null,C.
        for (int i5 = 0; i5 < arrayMap.h; i5++) {
            TransitionValues transitionValues9 = (TransitionValues)
                    arrayMap.valueAt(i5);
            if (transition.isValidTarget(transitionValues9.view)) {
                transition.startList.add(transitionValues9);
                transition.endList.add(null);
            }
        }
        for (int i6 = 0; i6 < arrayMap2.h; i6++) {
            TransitionValues transitionValues10 = (TransitionValues)
                    arrayMap2.valueAt(i6);
            if (transition.isValidTarget(transitionValues10.view)) {
                transition.endList.add(transitionValues10);
                transition.startList.add(null);
            }
        }
        final SimpleArrayMap runningAnimators = Event.getRunningAnimators();
        int size5 = runningAnimators.h;
        WindowId windowId = viewGroup.getWindowId();
        // Walks the running animators backward because entries can be removed during the loop.
        for (int i7 = size5 - 1; i7 >= 0; i7--) {
            Animator animator = (Animator) runningAnimators.keyAt(i7);
            if (animator != null) {
                TransitionHolder transitionHolder = (TransitionHolder)
                        runningAnimators.get(animator);
                if (transitionHolder != null) {
                    Event event2 = transitionHolder.callback;
                    View view8 = transitionHolder.view;
                    // Only animators whose view is in this root's window are checked.
                    if (view8 != null && windowId
                            .equals(transitionHolder.windowId)) {
                        TransitionValues transitionValues11 = transitionHolder.transition;
                        TransitionValues startValues = transition
                                .getStartValues(view8, true);
                        TransitionValues endValues = transition
                                .getEndValues(view8, true);
                        // With no new start or end values for the view, the end value is looked up
                        // directly in the endValues primary map.
                        if (startValues == null && endValues == null) {
                            endValues = (TransitionValues) ((ArrayMap)
                                    transition.endValues.primary).get(view8);
                        }
                        // A conflicting animator that has neither started nor begun running is
                        // dropped from the map; one that has started or is running is cancelled.
                        if ((startValues != null || endValues != null) && event2
                                .isTransitionRequired(transitionValues11, endValues)) {
                            // Throws NullPointerException if the old transition has no state.
                            event2.getState().getClass();
                            if (!animator.isRunning() && !animator.isStarted()) {
                                runningAnimators.remove(animator);
                            } else {
                                animator.cancel();
                            }
                        }
                    }
                }
            }
        }
        // Runs the transition with the paired lists, then calls finishFrame; returning true lets
        // this frame draw.
        transition.runTransition(viewGroup, transition.startValues, transition.endValues, transition.startList,
                transition.endList);
        transition.finishFrame();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Handles a detach before the first pre-draw. It unregisters as onPreDraw does and drops
        // the root from pending, so a late onPreDraw does nothing. It then ends the root's running
        // transitions and cancels this one.
        ViewGroup viewGroup = sceneRoot;
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
        viewGroup.removeOnAttachStateChangeListener(this);
        SceneTransitions.pendingScenes.remove(viewGroup);
        ArrayList<Event> orDefault = (ArrayList<Event>) SceneTransitions.getRunningTransitions()
                .get(viewGroup);
        if (orDefault != null && orDefault.size() > 0) {
            for (Event event : orDefault) {
                event.end(viewGroup);
            }
        }
        transition.cancel(true);
    }
}
