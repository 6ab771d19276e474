/*
 * Handler that reacts only to messages with what equal to 1: it checks Play services availability
 * and, for error codes 1, 2, 3 or 9, posts an error notification. Other codes are ignored, and
 * other message types are only logged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class PlayServicesErrorHandler extends AbstractHandler {

    public PlayServicesErrorHandler(ApiAvailability apiAvailability, Context context) {
        // A Handler needs a Looper, so a thread without one falls back to the main looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = apiAvailability;
        // Only the application context is kept, so the handler does not hold a shorter-lived
        // context such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int type = message.what;
        if (type != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + type);
            return;
        }

        int checkUpdate = ApiConstants.VERSION;
        ApiAvailability apiAvailability = this.availability;
        Context context = this.appContext;

        int errorCode = apiAvailability.checkGooglePlayServices(context, checkUpdate);
        int notification = ServiceConstants.SERVICE_CODE;

        boolean needsAttention = errorCode == 1 || errorCode == 2 ||
                                 errorCode == 3 || errorCode == 9;
        if (!needsAttention) {
            return;
        }

        Intent helpIntent = apiAvailability.getErrorResolutionIntent(context, errorCode, "n");
        // When no resolution intent exists, the notification is still shown, with a null
        // PendingIntent.
        PendingIntent pendingIntent = helpIntent == null
                ? null
                : PendingIntent.getActivity(context, 0, helpIntent, 201326592);
        apiAvailability.showErrorNotification(context, errorCode, pendingIntent);
    }

    public final ApiAvailability availability;
    public final Context appContext;
}
