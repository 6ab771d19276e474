/*
 * Turns one serialized braille cell into visual feedback and an edit on the input method.
 * renderDots keeps the low byte as a BrailleCharacter and briefly shows an image of each raised
 * dot, fading into the untapped image. It then routes the cell to space, delete, enter or
 * character input on ime.i. Only the enter path can report failure, and the result goes to the
 * TypedAdapter taken from host.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.BitSet;

public final class BrailleDotsRenderer {
    public final PreferenceSchema host;

    public BrailleDotsRenderer(PreferenceSchema hostObj) {
        this.host = hostObj;
    }

    public void renderDots(int serializedDots) {
        // The getClass call only forces a NullPointerException if the registry lookup yields null.
        ServiceRegistry.get((Context) this.host.keyTypes).getClass();
        TypedAdapter dialogInputManager = (TypedAdapter) this.host.excludedKeys;
        BrailleImeActions imeController = this.host.getController();
        // Only the low 8 bits are kept, so 0x105 and 0x05 give the same cell.
        BrailleCharacter dots = new BrailleCharacter((byte) (serializedDots & 255));
        BrailleIme ime = imeController.ime;
        BrailleDotsView dotsView = ime.s.dotsView;
        BitSet dotSet = dots.dots;
        ArrayList dotList = DotLists.fromBitSet(dotSet);
        dotsView.getClass();
        // Show the tapped dots, then fade back to the untapped image.
        Drawable[] layers = new Drawable[dotList.size()];
        for (int index = 0; index < dotList.size(); index++) {
            // Each dot in the list picks its drawable resource id from dotDrawables, and the
            // layers stack in list order.
            layers[index] = x10.getDrawable(dotsView.getContext(), (Integer) dotsView.dotDrawables.get(dotList.get(index)));
        }
        LayerDrawable tapped = new LayerDrawable(layers);
        Drawable untapped = x10.getDrawable(dotsView.getContext(), R.drawable.dots_untapped);
        Drawable[] transitionLayers = new Drawable[2];
        transitionLayers[0] = tapped;
        boolean success = true;
        transitionLayers[1] = untapped;
        TransitionDrawable transition = new TransitionDrawable(transitionLayers);
        dotsView.dotsImage.setImageDrawable(transition);
        transition.setCrossFadeEnabled(true);
        transition.startTransition(150);
        // A cell with no dots set means space.
        if (dotSet.isEmpty()) {
            ime.i.handleSpace(ime.m());
        } else if (dots.equals(BrailleCharacter.DELETE)) {
            ime.i.handleDelete(ime.m());
            // BrailleIme.e runs here and again after the branches, so the delete path calls it
            // twice.
            BrailleIme.e(ime);
        } else if (dots.equals(BrailleCharacter.ENTER)) {
            success = imeController.sendEnter();
        } else {
            ime.i.handleCharacter(ime.m(), dots);
        }
        BrailleIme.e(ime);
        dialogInputManager.notifyIfFailed(success, FeedbackEvent.COMMAND_FAILED);
    }
}
