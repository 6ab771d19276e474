package unnamed;

import android.animation.ArgbEvaluator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixlezo.accessimindreader.R;

import java.util.Optional;

/**
 * This static class provides utility methods for the Braille Ime.
 */
public abstract class ImeUtils {

  /**
   * Blend two colors.
   * @return blend of the colors colorA and colorB
   */
  public static int blendColors(int colorA, int colorB) {
    ArgbEvaluator rgbEvaluator = new ArgbEvaluator();
    return (Integer) rgbEvaluator.evaluate(0.5f, colorA, colorB);
  }

  /**
   * Returns a display name for the Braille Ime.
   * If there is only one language enabled, it simply returns the name of the Braille Ime,
   * without qualification, otherwise, it adds the qualification to indicate the current enabled
   * language.
   * @return display name for the Braille Ime.
   */
  public static String getBrailleImeDisplayName(Context context) {
    if (NotificationHelper.getActiveLocales(context).size() == 1) {
      return context.getString(R.string.braille_ime_displayed_name);
    } else {
      return context.getString(
          R.string.multiple_languages_braille_ime_displayed_name,
          NotificationHelper.getCurrentLanguage(context).getDisplayName(context));
    }
  }

  /**
   * Sets the enabled settings of a component.
   * @param componentName cannot be null
   * @param status whether to enable or disable
   */
  public static void setComponentEnabled(Context ctx,
      ComponentName componentName, boolean status) {
    try {
        ctx.getPackageManager().setComponentEnabledSetting(componentName,
                status
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
      Optional.of(status);
    } catch (RuntimeException ignore) {
      Optional.empty();
    }
  }
}
