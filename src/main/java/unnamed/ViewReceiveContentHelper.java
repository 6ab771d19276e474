/*
 * Bridges the ContentPayload wrapper to View.performReceiveContent and reads the MIME types a view
 * accepts.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ViewReceiveContentHelper {

    public static ContentPayload performReceiveContent(View view, ContentPayload payload) {
        ContentInfo platPayload = payload.delegate.toContentInfo();
        Objects.requireNonNull(platPayload);
        ContentInfo receivePlatPayload =
                view.performReceiveContent(platPayload);
        // Null means the view consumed everything. The same instance coming back means nothing was
        // consumed, so the caller's wrapper is returned. Otherwise the remainder is wrapped anew.
        if (receivePlatPayload == null) {
            return null;
        } else if (receivePlatPayload == platPayload) {
            return payload;
        } else {
            return new ContentPayload(new ContentInfoHolder(receivePlatPayload));
        }
    }

    public static String[] getReceiveMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }
}
