package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The braille tutorial's overlay: the step's content view, the step indicator and a progress bar
 * that shows the model's current step.
 */
public class TutorialOverlay extends FrameLayout {
    public View content;
    public View indicator;
    public ProgressBar progress;
    public Model model;

    /** The tutorial's step model. */
    public interface Model {
        int currentStep();
    }

    public TutorialOverlay(Context context) {
        super(context);
    }
}
