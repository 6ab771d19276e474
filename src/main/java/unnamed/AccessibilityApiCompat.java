/*
 * Static one-line wrappers that forward calls to Android accessibility, input-method and
 * back-navigation APIs, so callers reach those platform calls through this one class. Each method
 * passes its arguments straight to the given platform object. The class holds no state, so the
 * methods can be called in any order.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public abstract class AccessibilityApiCompat {

    public static int setInputMethodEnabled(
            android.accessibilityservice.AccessibilityService.SoftKeyboardController controller,
            String inputMethodId) {
        // The second argument is always true, so this helper can only enable the input method,
        // never disable it. The returned int is the platform's result code.
        return controller.setInputMethodEnabled(inputMethodId, true);
    }

    public static void deleteSurroundingTextMax(
            android.accessibilityservice.InputMethod.AccessibilityInputConnection connection) {
        // Asks for up to 100,000 characters before and after the cursor to be removed, which
        // clears the whole field for any text shorter than that.
        connection.deleteSurroundingText(100_000, 100_000);
    }

    public static OnBackInvokedCallback toBackCallback(Object priorityCallback) {
        // Unchecked cast: an argument that is not an OnBackInvokedCallback fails here with
        // ClassCastException.
        return (OnBackInvokedCallback) priorityCallback;
    }


    public static void removeServicesStateListenerCompat(
            android.view.accessibility.AccessibilityManager manager,
            android.view.accessibility.AccessibilityManager
                    .AccessibilityServicesStateChangeListener listener) {
        manager.removeAccessibilityServicesStateChangeListener(listener);
    }

    public static void unregisterTouchCallback(
            android.accessibilityservice.TouchInteractionController controller,
            android.accessibilityservice.TouchInteractionController.Callback callback) {
        controller.unregisterCallback(callback);
    }
    public static void registerBackCallbackOverlay(
            android.window.OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // PRIORITY_OVERLAY ranks the callback above those registered at PRIORITY_DEFAULT through
        // registerBackCallbackDefault.
        dispatcher.registerOnBackInvokedCallback(
                android.window.OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static void clearCache(AccessiMindAccessibilityService service) {
        service.clearCache();
    }

    public static void removeServicesStateListener(
            android.view.accessibility.AccessibilityManager manager,
            android.view.accessibility.AccessibilityManager
                    .AccessibilityServicesStateChangeListener listener) {
        manager.removeAccessibilityServicesStateChangeListener(listener);
    }

    public static void commitText(
            android.accessibilityservice.InputMethod.AccessibilityInputConnection connection,
            String overtypeChar) {
        // A newCursorPosition of 0 leaves the cursor before the committed text.
        // commitTextCursorAfter passes 1 to place it after.
        connection.commitText(overtypeChar, 0, null);
    }
    public static void registerBackCallbackDefault(
            android.window.OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
    public static void commitTextCursorAfter(
            android.accessibilityservice.InputMethod.AccessibilityInputConnection connection,
            String overtypeChar) {
        connection.commitText(overtypeChar, 1, null);
    }

}
