/* Stand-in for ML Kit's InputImage, as the tree names it: not the real library; holds the bitmap. */
package unnamed;

import android.graphics.Bitmap;

public final class InputImages {
    public final Bitmap bitmap;

    private InputImages(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImages fromBitmap(Bitmap bitmap) {
        return new InputImages(bitmap);
    }
}
