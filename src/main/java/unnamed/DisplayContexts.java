package unnamed;

import android.content.Context;
import android.view.Display;

/**
 * Contexts bound to a display, for windows a service shows there (API 30+ callers).
 */
public final class DisplayContexts {
    private DisplayContexts() {
    }

    public static Context createForDisplay(Context context, Display display) {
        return context.createDisplayContext(display);
    }
}
