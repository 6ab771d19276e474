/*
 * Wraps a kind, a target and a flag; the shared instance stores the system Vibrator, and vibrate,
 * only when the flag is set, plays a one-shot effect whose duration and amplitude depend on the
 * type.
 */
package unnamed;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class VibrationController {
   public static VibrationController instance;
   public int kind;
   public Object target;
   public boolean flag;

   public static VibrationController getInstance(Context context) {
      if (VibrationController.instance == null) {
         // Only the first caller's context is used; contexts passed in later calls are ignored.
         Context applicationContext = context.getApplicationContext();
         VibrationController.instance = new VibrationController(applicationContext);
      }
      return VibrationController.instance;
   }

   public VibrationController(Context context) {
      this.kind = 1;
      // flag starts false, so vibrate does nothing until a caller sets it.
      this.flag = false;
      this.target = (Vibrator) context.getSystemService("vibrator");
   }

   public VibrationController() {
      this.kind = 3;
   }

   public boolean isBusy() {
      return this.flag;
   }

   public void vibrate(int type) {
      if (!this.flag) {
         return;
      } else {
         Vibrator vibrator = (Vibrator) this.target;
         long duration;
         // Types map to durations in milliseconds: 1 and 4 are 25, 2 is 70, 3 is 120, 5 is 190;
         // any other type throws before any vibration.
         switch (type) {
            case 1:
               duration = 25L;
               break;
            case 2:
               duration = 70L;
               break;
            case 3:
               duration = 120L;
               break;
            case 4:
               duration = 25L;
               break;
            case 5:
               duration = 190L;
               break;
            default:
               throw null;
         }

         int amplitude;
         // Amplitudes rise with type from 120 to 210, all inside the 1 to 255 range createOneShot
         // accepts; type 4 matches type 1's duration but uses 200 instead of 120.
         switch (type) {
            case 1:
               amplitude = 120;
               break;
            case 2:
               amplitude = 150;
               break;
            case 3:
               amplitude = 180;
               break;
            case 4:
               amplitude = 200;
               break;
            case 5:
               amplitude = 210;
               break;
            default:
               throw null;
         }

         VibrationEffect effect = VibrationEffect.createOneShot(duration, amplitude);
         vibrator.vibrate(effect);
      }
   }

   @Override
   public String toString() {
      // Only kind 5 differs from the default: it returns FALL_THROUGH when flag is set, otherwise
      // the target's string form.
      switch (kind) {
         case 5:
            if (flag) {
               return "FALL_THROUGH";
            }
            return String.valueOf(target);
         default:
            return super.toString();
      }
   }

   public VibrationController(int sex, Object soundMapHandler) {
      this.kind = sex;
      this.target = soundMapHandler;
   }

   public VibrationController(Object audioFeedbackProviderHandler, boolean isInTime, int kind) {
      this.kind = kind;
      this.target = audioFeedbackProviderHandler;
      this.flag = isInTime;
   }
}
