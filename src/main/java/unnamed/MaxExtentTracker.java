/*
 * Records the furthest end, start plus length, of any register seen in transition start, pause,
 * resume and end callbacks, and reports it as the measured height while width is always 0. Every
 * callback feeds the shared maxEnd field through updateMaxEnd, so the value only grows.
 */
package unnamed;

import android.content.Context;

public final class MaxExtentTracker implements ViewTransitionListener, Measurer {
    public int maxEnd;

    public MaxExtentTracker(int i) {
        // Starting at -1 lets a register ending at 0 still be recorded.
        this.maxEnd = -1;
    }

    public MaxExtentTracker(int i, boolean z) {
        this.maxEnd = i;
    }

    @Override // unnamed.Measurer
    public int measureHeight(Context context, String nodeId) {
        return this.maxEnd;
    }

    @Override // unnamed.Measurer
    public int measureWidth(Context context, String nodeId, boolean recursive) {
        return 0;
    }

    @Override
    public void onTransitionStart(StartState state) {
        updateMaxEnd(state);
    }

    @Override
    public void onTransitionPause(PauseState state) {
        updateMaxEnd(state);
    }

    @Override
    public void onTransitionResume(ResumeState state) {
        updateMaxEnd(state);
    }

    @Override
    public void onTransitionEnd(EndState state) {
        updateMaxEnd(state);
    }

    public void updateMaxEnd(TransitionState state) {
        Register register = state.register;
        if (register != null) {
            int end = register.start + register.length();
            if (end > this.maxEnd) {
                this.maxEnd = end;
            }
        }
        // This collection is read without a null check, so each state must supply one; an empty
        // one adds nothing.
        ArrayBase arrayBase = state.registers;
        int length = arrayBase.items.length;
        for (int index = 0; index < length; index++) {
            Register register2 = (Register) arrayBase.get(index);
            int end = register2.start + register2.length();
            if (end > this.maxEnd) {
                this.maxEnd = end;
            }
        }
    }

    public MaxExtentTracker() {
    }
}
