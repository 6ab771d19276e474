/*
 * Turns raw sensor angles into orientation codes and records each change in the shared
 * KeyboardState singleton. The angle is corrected for the display's natural orientation and
 * matched to a candidate target within 45 degrees. It then gets a wrap-around check near 360, with
 * code 1 as the last fallback. A change to code 3 or 5, the 90 and 270 degree targets, also resets
 * the keyboard view: it dismisses the controller, vibrates and returns to the first step.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.google.android.accessibility.brailleime.BrailleIme;

public final class BrailleOrientationListener extends OrientationEventListener {
    public final BrailleIme brailleIme;

    public BrailleOrientationListener(Context context, BrailleIme brailleIme) {
        super(context);
        this.brailleIme = brailleIme;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        // Rotation and size are read again on every callback, so the correction follows the
        // display's current state.
        int rotation = ((WindowManager) this.brailleIme.getSystemService("window")).getDefaultDisplay().getRotation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.brailleIme.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Code 2 is kept when nothing matches but the angle is within 45 degrees of 360: 350 fails
        // every target, becomes -10 after the wrap, and stays 2.
        int orientation = 2;
        // Shift the sensor angle when the display's natural orientation is landscape.
        if ((rotation != 0 && rotation != 2 || height <= width)
                && (rotation != 1 && rotation != 3 || width <= height)) {
            degrees -= 90;
        }
        int[] orientations = TextFieldHelper.enumValues(5);
        int length = orientations.length;
        int index = 0;
        while (true) {
            if (index < length) {
                int candidate = orientations[index];
                if (candidate != 1) {
                    int angle;
                    // Candidate codes 2, 3, 4 and 5 target 0, 90, 180 and 270 degrees; code 1 was
                    // already skipped, and any other code throws a NullPointerException through
                    // throw null.
                    if (candidate != 1) {
                        if (candidate != 2) {
                            if (candidate != 3) {
                                if (candidate != 4) {
                                    if (candidate != 5) {
                                        throw null;
                                    }
                                    angle = 270;
                                } else {
                                    angle = 180;
                                }
                            } else {
                                angle = 90;
                            }
                        } else {
                            angle = 0;
                        }
                    } else {
                        angle = -1;
                    }
                    // The bound is inclusive, so 100 matches the 90 target with a difference of
                    // 10, and a boundary angle such as 135 goes to whichever candidate is tested
                    // first.
                    if (Math.abs(degrees - angle) <= 45) {
                        orientation = candidate;
                        break;
                    }
                }
                index++;
                continue;
            }
            // Angles near 360 count as the upright orientation; anything else is unknown.
            degrees -= 360;
            if (Math.abs(degrees) > 45) {
                orientation = 1;
            }
            break;
        }
        KeyboardState keyboardState = KeyboardState.INSTANCE;
        // Only an actual change reaches the view, so repeated callbacks at the same position do
        // not repeat the reset.
        if (orientation != keyboardState.orientation) {
            keyboardState.orientation = orientation;
            KeyboardHost keyboardHost = (KeyboardHost) keyboardState.listener;
            if (keyboardHost != null) {
                KeyboardComponent keyboardComponent = keyboardHost.controller.component;
                if (keyboardComponent != null) {
                    KeyboardView keyboardView = (KeyboardView) ((KeyboardContainer) keyboardComponent.container).view;
                    if (orientation == 3 || orientation == 5) {
                        keyboardView.imeController.dismiss();
                        VibrationController.getInstance(keyboardView.appContext).vibrate(5);
                        keyboardView.currentStep = keyboardView.firstStep;
                        BrailleIme brailleIme = keyboardView.imeController.ime;
                        brailleIme.k = null;
                        BrailleIme instance = BrailleIme.Y;
                        brailleIme.k();
                        brailleIme.f();
                    }
                }
            }
        }
    }
}
