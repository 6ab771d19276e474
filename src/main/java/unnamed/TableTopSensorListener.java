/*
 * Decides on each sensor reading whether the device lies roughly flat (tabletop) or is held up
 * (screen away), and on a change announces the new position and updates the braille input view.
 * The event's first three values, remapped for display rotation, give a tilt angle. The last
 * position is kept in the builder's screenState, so further readings in the same position stay
 * silent. The first reading, when nothing was stored yet, speaks through a different path from
 * later changes.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.Optional;

public final class TableTopSensorListener implements SensorEventListener {
   public final RecordBuilder ime;

   public TableTopSensorListener(RecordBuilder ime) {
      this.ime = ime;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      RecordBuilder builder = this.ime;
      WindowManager windowManager = (WindowManager)((BrailleIme)builder.brailleIme).getSystemService("window");
      int rotation = windowManager.getDefaultDisplay().getRotation();
      // Sign and source axis of x and y for each display rotation.
      int[][] axisMap = new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
      float z = event.values[2];
      int[] mapping = axisMap[rotation];
      // Rotation 1, for example, uses {-1, -1, 1, 0}, giving x = -values[1] and y = -values[0]; z
      // is never remapped.
      float[] gravity = new float[]{(float)mapping[0] * event.values[mapping[2]], (float)mapping[1] * event.values[mapping[3]], z};
      float x = gravity[0];
      float y = gravity[1];
      z = gravity[2];
      // Angle in degrees between the z axis and the gravity vector.
      int tilt = (int)Math.round(Math.toDegrees(Math.acos((double)(z / (float)Math.sqrt((double)(z * z + (y * y + x * x)))))));
      boolean tabletop;
      // Tilts of 0 to 24 or 156 to 180 degrees count as tabletop, so face down counts too; 25 to
      // 155 counts as screen away.
      if (tilt >= 25 && tilt <= 155) {
         tabletop = false;
      } else {
         tabletop = true;
      }

      boolean present = ((Optional)builder.screenState).isPresent();
      DevicePosition position;
      if (tabletop) {
         position = DevicePosition.TABLETOP;
      } else {
         position = DevicePosition.SCREEN_AWAY;
      }

      boolean changed = true;
      // changed stays true when no position was stored, so the first reading always announces.
      if (present && ((Optional)builder.screenState).get() == position) {
         changed = false;
      }

      // Stored on every reading, changed or not.
      builder.screenState = Optional.of(position);
      if (changed) {
         BrailleIme brailleIme = ((ImeController)builder.presenter).ime;
         String announcement;
         if (tabletop) {
            announcement = brailleIme.getString(R.string.switch_to_tabletop_announcement);
         } else {
            announcement = brailleIme.getString(R.string.switch_to_screen_away_announcement);
         }

         BrailleInputView inputView = brailleIme.r_2.b;
         String tip = "";
         // With an input view whose mode is not 1, a tip is fetched only on a later change.
         // Otherwise, with no view or mode 1, the calibration tip is used only when switching to
         // tabletop.
         if (inputView != null && inputView.settings.mode != 1) {
            if (present) {
               tip = BrailleIme.c(brailleIme, 1);
            }
         } else if (tabletop) {
            tip = brailleIme.getString(R.string.calibration_tip_announcement, Integer.valueOf(ActionIds.indexOf(DeviceSettings.from(brailleIme.getApplicationContext()))));
         }

         // On the first reading, the announcement is spoken with 800 passed to speak, and the tip
         // follows as a DeferredAction posted 800 later.
         if (!present) {
            BrailleService speech = BrailleService.getDefault();
            speech.getClass();
            speech.speak(announcement, 800, BrailleService.speechParams(3, (ImportListener)null));
            brailleIme.w.postDelayed(new DeferredAction(16, tip), 800L);
         } else {
            BrailleService.getDefault().announce(1, announcement);
            // Later changes announce at once, then clear every pending callback on that handler,
            // including a deferred tip still waiting, before speaking the tip.
            brailleIme.w.removeCallbacksAndMessages((Object)null);
            BrailleService speech = BrailleService.getDefault();
            inputView = brailleIme.r_2.b;
            ImportListener listener = null;
            if (inputView != null && inputView.settings.mode != 1) {
               listener = brailleIme.n(BrailleIme.b(brailleIme, 1));
            }

            speech.getClass();
            speech.speak(tip, 0, BrailleService.speechParams(3, listener));
         }

         // When no input view is present, table mode is left unset.
         inputView = brailleIme.r_2.b;
         if (inputView != null) {
            inputView.setTableMode(tabletop);
         }

      }
   }
}
