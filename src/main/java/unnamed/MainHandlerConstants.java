/*
 * Holds the IDLE constant of 0; its static initializer also creates a Handler on the main looper
 * with a MainHandlerCallback the first time the class is initialized.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class MainHandlerConstants {
    public static final int IDLE;

    static {
        IDLE = 0;
        // Reading the interpolator loads its holder class.
        LinearInterpolator interpolator = AnimationInterpolators.LINEAR;
        new Handler(Looper.getMainLooper(), new MainHandlerCallback());
    }
}
