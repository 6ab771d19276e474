/*
 * Tutorial step that teaches rotating orientation: it adds its intro view and layout to the shared
 * TutorialOverlay, speaks an announcement and reacts to three-finger swipes. onShow schedules the
 * target animation once per step instance, and onGesture calls the IME's t() for a matching swipe
 * and always passes the gesture on to the overlay.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.ixlezo.accessimindreader.R;

public final class RotateOrientationTutorialStep implements TutorialStep {
    public boolean started = false;
    public final TutorialOverlay tutorial;
    public RotateOrientationTutorialStep(TutorialOverlay tutorialOverlay) {
        tutorial = tutorialOverlay;
    }

    @Override
    public final void announce() {
        String announcement = getAnnouncement();
        tutorial.speak(0, announcement);
    }

    @Override
    public final void onGesture(GestureEvent event) {
        BrailleImeController brailleImeController = tutorial.imeController;
        // A three-finger swipe down always calls t(); a three-finger swipe left does so only when
        // layoutMode is 2.
        if ((event.direction == GestureDirection.DOWN) && (event.touchCount == 3)) {
            brailleImeController.ime.t();
        } else if ((event.direction == GestureDirection.LEFT) && (event.touchCount == 3) && DisplaySettings.getInstance().layoutMode == 2) {
            brailleImeController.ime.t();
        }
        TutorialOverlay.handleGesture(tutorial, event);
    }

    @Override
    public final void onShow() {
        // started keeps the animation from being scheduled again when the step is shown more than
        // once.
        if (!started) {
            started = true;
            int i = DisplaySettings.getInstance().layoutMode;
            // Layout modes 2 and 4 animate toward alternateTarget and every other mode toward
            // defaultTarget, after a 500 ms delay.
            tutorial.scheduleAnimation((i == 2 || i == 4) ? tutorial.alternateTarget : tutorial.defaultTarget, 500L);
        }
    }

    @Override
    public final TutorialType getType() {
        return TutorialType.ROTATE_ORIENTATION;
    }

    @Override
    public final String getAnnouncement() {
        return tutorial.getResources().getString(R.string.rotate_orientation_inactive_announcement);
    }

    @Override
    public final void showTutorial() {
        Object[] objArr = new Object[1];
        TutorialOverlay tutorialOverlay = tutorial;
        View view = tutorialOverlay.introView;
        // The intro view is added fully transparent.
        view.setAlpha(0.0f);
        tutorialOverlay.addView(view);
        View.inflate(tutorialOverlay.getContext(), R.layout.tutorial_rotate_orientation, tutorialOverlay);
        tutorialOverlay.findViewById(R.id.tap_to_continue).setBackground(new TapToContinueBackground(tutorialOverlay.accentColor));
        Resources resources = tutorialOverlay.getResources();
        // The inactive announcement text becomes the single format argument of the full
        // announcement, so both are spoken together.
        objArr[0] = tutorialOverlay.getResources().getString(R.string.rotate_orientation_inactive_announcement);
        tutorialOverlay.speak(0, resources.getString(R.string.rotate_orientation_announcement, objArr));
    }
}
