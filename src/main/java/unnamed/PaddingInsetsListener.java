/*
 * Keeps a view's base padding and adds the system bar insets to it, so content is not drawn
 * under the status or navigation bar.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    public final int padding;

    public PaddingInsetsListener(int padding) {
        this.padding = padding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(padding + bars.left, padding + bars.top, padding + bars.right, padding + bars.bottom);
        return insets;
    }
}
