/*
 * Shows the intro tutorial page inside the keyboard view, starts its animation and wires its
 * buttons, and reports the INTRO page state.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

public final class IntroScreen implements IntroPage {
    public final KeyboardView host;

    public IntroScreen(KeyboardView keyboardView) {
        this.host = keyboardView;
    }

    @Override
    public final void show() {
        KeyboardView keyboardView = this.host;
        BrailleIme brailleIme = keyboardView.imeController.ime;
        BrailleIme instance = BrailleIme.Y;
        brailleIme.j();
        // The layout is inflated directly into the keyboard view, so the lookups below find the
        // tutorial's animation and buttons there.
        View.inflate(keyboardView.getContext(), R.layout.tutorial_intro, keyboardView);
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) keyboardView.findViewById(R.id.tutorial_animation)).getDrawable();
        animationDrawable.start();

        // Both buttons share IntroButtonListener; the second argument, 0 for next and 1 for leave,
        // selects its action.
        keyboardView.findViewById(R.id.next_button).setOnClickListener(new IntroButtonListener(this, 0));
        keyboardView.findViewById(R.id.leave_keyboard_button).setOnClickListener(new IntroButtonListener(this, 1));
        keyboardView.postDelayed(new DeferredAction3(4, this), 1000);
    }

    @Override
    public final PageState getState() {
        return PageState.INTRO;
    }
}
