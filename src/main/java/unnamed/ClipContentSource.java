/*
 * Exposes clip data with its source and flags, and converts it to a ContentInfo.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ClipContentSource {

    int getSource();

    int getFlags();

    ClipData getClipData();

    ContentInfo toContentInfo();
}
