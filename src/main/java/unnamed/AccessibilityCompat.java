/*
 * Forwards single calls to platform accessibility, bundle, locale and back-navigation APIs through
 * static methods with no shared state; each method dereferences its first argument, so passing
 * null throws NullPointerException.
 */
package unnamed;

import android.app.LocaleManager;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityNodeInfo;

/** Provides compatibility methods for accessibility. */
public abstract class AccessibilityCompat {

  public static String getUniqueId(AccessibilityNodeInfo node) {
    return node.getUniqueId();
  }

  public static boolean isTextSelectable(AccessibilityNodeInfo node) {
    return node.isTextSelectable();
  }

  public static Object getParcelableCompat(Bundle bundle, String key) {
    // Asks for a Parcelable under the key, ignoring the caller's concrete type.
    return bundle.getParcelable(key, Parcelable.class);
  }

  public static LocaleList getApplicationLocales2(Object localeManager) {
    // The Object parameter is cast here, so anything other than a LocaleManager throws
    // ClassCastException.
    LocaleManager realLocaleManager = (LocaleManager) localeManager;

    return realLocaleManager.getApplicationLocales();
  }

  /** Registers a back callback at the default priority (Android 13 and later). */
  public static void registerBackCallback(android.window.OnBackInvokedDispatcher dispatcher,
      android.window.OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(
        android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
}
