/*
 * Hands content to a View's platform receive-content handling and wraps whatever the view leaves
 * unconsumed back into a ReceivedContent.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ContentReceiverCompat {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ReceivedContent onReceiveContent(View view, ReceivedContent content) {
        ContentInfo contentInfo = content.source.toContentInfo();
        Objects.requireNonNull(contentInfo);
        ContentInfo contentInfoPerformReceiveContent = view.performReceiveContent(contentInfo);
        if (contentInfoPerformReceiveContent == null) {
            return null;
        }
        // The same ContentInfo coming back means nothing was consumed, so the original wrapper is
        // reused; a different one gets a fresh wrapper, and null means everything was consumed.
        return contentInfoPerformReceiveContent == contentInfo ? content : new ReceivedContent(new ContentInfoWrapper(contentInfoPerformReceiveContent));
    }
}
