/*
 * Holds one delegate whose type is fixed by mode: a StringBuilder for 14, a TaskSource for 22, a
 * Vibrator (possibly null) for the IME constructor's mode 15, and a Stack for any other mode given
 * to the single-int constructor. Each method casts delegate to the type it expects, so
 * clearBuilder belongs to a StringBuilder-backed handler and the vibrate methods to one built from
 * the IME. A non-null delegate of another type fails at the cast with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Parcel;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import java.nio.charset.Charset;
import java.nio.file.attribute.FileAttribute;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceFeedbackHandler {
    public final int mode;
    public Object delegate;

    public DeviceFeedbackHandler(int mode) {
        this.mode = mode;
        switch (mode) {
            case 14:
                delegate = new StringBuilder();
                break;
            case 22:
                delegate = new TaskSource();
                break;
            default:
                delegate = new Stack<>();
                break;
        }
    }

    /**
     * Stores the delegate as given; its type must match the methods that are later called for this
     * mode.
     */
    public DeviceFeedbackHandler(int mode, Object obj) {
        this.mode = mode;
        this.delegate = obj;
    }

    /**
     * Leaves delegate null, so the vibrate methods return at once.
     */
    public DeviceFeedbackHandler(int mode, boolean flag) {
        this.mode = mode;
    }

    /**
     * On API 31 and later the default vibrator comes from VibratorManager, and earlier releases
     * use the "vibrator" service. Either lookup leaves delegate null when the service is missing
     * or is of another type.
     */
    public DeviceFeedbackHandler(AccessimindIME accessimindIME) {
        this.mode = 15;
        Vibrator vibrator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object systemService = accessimindIME.getSystemService("vibrator_manager");
            VibratorManager vibratorManager;
            if (systemService instanceof VibratorManager) {
                vibratorManager = (VibratorManager) systemService;
            } else {
                vibratorManager = null;
            }
            if (vibratorManager != null) {
                vibrator = vibratorManager.getDefaultVibrator();
            }
        } else {
            Object systemService = accessimindIME.getSystemService("vibrator");
            if (systemService instanceof Vibrator) {
                vibrator = (Vibrator) systemService;
            }
        }
        this.delegate = vibrator;
    }

    public void clearBuilder() {
        ((StringBuilder) delegate).setLength(0);
    }

    public void vibrateFor(int i) {
        Vibrator vibrator = (Vibrator) delegate;
        // Returns silently when there is no Vibrator or the device reports no vibrator hardware.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Duration and amplitude both rise with i: i = 3 gives 16 ms at amplitude 110.
        // VibrationEffect.createOneShot rejects amplitudes above 255, and i = 11 (amplitude 270)
        // already exceeds that.
        VibrationEffect createOneShot = VibrationEffect.createOneShot(i * 2 + 10L, (i * 20) + 50);
        if (vibrator != null) {
            vibrator.vibrate(createOneShot);
        }
    }

    public void vibrateDefault() {
        Vibrator vibrator = (Vibrator) delegate;
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // A fixed pulse of 20 ms at amplitude 150.
        VibrationEffect createOneShot = VibrationEffect.createOneShot(20L, 150);
        if (vibrator != null) {
            vibrator.vibrate(createOneShot);
        }
    }
}
