/*
 * Turns each sensor reading into a holding posture for the braille keyboard and announces posture
 * changes. The reading is remapped from device axes to screen axes by the current display
 * rotation. Its tilt from the horizontal picks TABLETOP or SCREEN_AWAY, which is stored in the
 * host's body as an Optional. Only a first reading or a change from the stored posture leads to
 * speech and to switching the touch panel's table mode.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.Optional;

public final class SensorRotationListener implements SensorEventListener {
    public final RequestBuilder2 host;

    public SensorRotationListener(RequestBuilder2 requestBuilder2) {
        this.host = requestBuilder2;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        RequestBuilder2 requestBuilder2 = this.host;
        int rotation = ((WindowManager) ((BrailleIme) requestBuilder2.url).getSystemService("window")).getDefaultDisplay().getRotation();
        float[] fArr = event.values;
        // Sign of screen x and y, then the sensor axes they take, for ROTATION_0, _90, _180 and _270.
        int[] iArr = (new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}})[rotation];
        // Example: at ROTATION_90 the row {-1, -1, 1, 0} gives x = -values[1] and y = -values[0],
        // while z is never remapped.
        float[] axes = {iArr[0] * fArr[iArr[2]], iArr[1] * fArr[iArr[3]], fArr[2]};
        float x = axes[0];
        float y = axes[1];
        float z3 = axes[2];
        // Tilt of the device from the horizontal, in degrees.
        int iRound = (int) Math.round(Math.toDegrees(Math.acos(z3 / (float) Math.sqrt(z3 * z3 + (y * y + x * x)))));
        // Within 25 degrees of flat, face up or face down, counts as tabletop: (0, 0, 9.8) gives
        // acos(1) = 0 degrees, and (9.8, 0, 0) gives 90. An all-zero reading yields NaN, which
        // Math.round turns into 0, so it also counts as tabletop.
        boolean z = iRound < 25 || iRound > 155;
        boolean zIsPresent = ((Optional) requestBuilder2.body).isPresent();
        HoldingPosture posture = z ? HoldingPosture.TABLETOP : HoldingPosture.SCREEN_AWAY;
        // True on the first reading or when the posture differs from the stored one; the new
        // posture is stored either way.
        boolean z2 = !zIsPresent || ((Optional) requestBuilder2.body).get() != posture;
        requestBuilder2.body = Optional.of(posture);
        if (z2) {
            BrailleIme brailleIme = ((BrailleImeReaderListener) requestBuilder2.method).ime;
            String string = brailleIme.getString(z ? R.string.switch_to_tabletop_announcement : R.string.switch_to_screen_away_announcement);
            String strC = "";
            BrailleTouchPanel defaultBrailleTable = brailleIme.s.b;
            int i = 0;
            if (defaultBrailleTable == null || defaultBrailleTable.config.orientation == 1) {
                if (z) {
                    strC = brailleIme.getString(R.string.calibration_tip_announcement, Integer.valueOf(TextFieldHelper.readCount(NotificationHelper.getPreferences(brailleIme.getApplicationContext()))));
                }
            } else if (zIsPresent) {
                strC = BrailleIme.c(brailleIme, 1);
            }
            // On the first reading the posture is spoken and the follow-up text is posted 800 ms
            // later. On a change, the handler's pending callbacks are cleared first, so an older
            // delayed text is not spoken after the new one.
            if (!zIsPresent) {
                ServiceAdapter altInstance = ServiceAdapter.getAltInstance();
                altInstance.getClass();
                altInstance.speakInternal(string, 800, ServiceAdapter.buildConfig(3, null));
                brailleIme.x.postDelayed(new RunnableTask(15, strC), 800L);
            } else {
                ServiceAdapter.getAltInstance().speakWithConfig(1, string);
                brailleIme.x.removeCallbacksAndMessages(null);
                ServiceAdapter altInstance2 = ServiceAdapter.getAltInstance();
                BrailleTouchPanel defaultBrailleTable2 = brailleIme.s.b;
                if (defaultBrailleTable2 != null && defaultBrailleTable2.config.orientation != 1) {
                    i = 1;
                }
                altInstance2.speakInternal(strC, 0, ServiceAdapter.buildConfig(3, i != 0 ? brailleIme.n(BrailleIme.b(brailleIme, 1)) : null));
            }
            BrailleTouchPanel defaultBrailleTable3 = brailleIme.s.b;
            if (defaultBrailleTable3 != null) {
                defaultBrailleTable3.setTableMode(z);
            }
        }
    }
}
