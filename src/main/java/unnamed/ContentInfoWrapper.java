/*
 * Adapts a platform ContentInfo to ClipContentSource by forwarding the clip, flags and source to
 * it, and returns the same ContentInfo from toContentInfo.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ContentInfoWrapper implements ClipContentSource {
    public final ContentInfo contentInfo;

    public ContentInfoWrapper(ContentInfo contentInfo) {
        // A null ContentInfo throws NullPointerException here, so the getters always have an
        // object to forward to.
        contentInfo.getClass();
        this.contentInfo = contentInfo;
    }

    @Override
    public final ClipData getClipData() {
        return this.contentInfo.getClip();
    }

    @Override
    public final int getFlags() {
        return this.contentInfo.getFlags();
    }

    @Override
    public final ContentInfo toContentInfo() {
        return this.contentInfo;
    }

    @Override
    public final int getSource() {
        return this.contentInfo.getSource();
    }

    @Override
    public final String toString() {
        return "ContentInfoCompat{" + this.contentInfo + "}";
    }
}
