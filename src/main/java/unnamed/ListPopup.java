/*
 * A contract for a popup list covering its showing state, adapter, background, prompt, offsets,
 * size, width and selected position, with dismiss to close it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {

    void dismiss();

    Drawable getBackground();

    int getSelectedItemPosition();

    CharSequence getPrompt();

    int getVerticalOffset();

    boolean isShowing();

    void setAdapter(ListAdapter adapter);

    void setBackgroundDrawable(Drawable background);

    void setHorizontalOffset(int offset);

    void setPrompt(CharSequence prompt);

    void setSize(int width, int height);

    void setVerticalOffset(int offset);

    void setWidth(int width);
}
