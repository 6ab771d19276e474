package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Shared state of a shape drawable. */
public class ShapeDrawableState extends Drawable.ConstantState {

    // Model used to create shapes.
    public ShapeAppearanceModel shapeAppearance;

    // Alpha used for drawing the shape.
    public int alpha;
    // Translation used for drawing the shape.
    public float translationX;
    public float translationY;

    public ColorStateList fillColor = null;
    // Stroke color used for drawing the shape outline.
    public ColorStateList strokeColor = null;
    // Tint list applied to the shape.
    public ColorStateList tintList = null;
    // Paint style used for drawing the shape.
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    // Elevation overlay provider with the theme's elevation overlay properties.
    public ElevationOverlayProvider elevationOverlay;
    // Blending mode of the tint.
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public ShadowMode shadowMode;
    public float elevation;
    public int shadowSize = 0;
    public int shadowX = 0;
    public int shadowY = 0;

    public ShapeDrawableState(ShapeAppearanceModel shapeAppearanceModel) {
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 255;
        translationX = 0.0f;
        translationY = 0.0f;
        shadowSize = 0;
        shadowX = 0;
        shadowY = 0;
        paintStyle = Paint.Style.FILL_AND_STROKE;
        shapeAppearance = shapeAppearanceModel;
        shadowMode = null;
    }

    public ShapeDrawableState(ShapeDrawableState orig) {
        shapeAppearance = orig.shapeAppearance;
        elevationOverlay = orig.elevationOverlay;
        shadowMode = orig.shadowMode;
        elevation = orig.elevation;
        fillColor = orig.fillColor;
        strokeColor = orig.strokeColor;
        tintMode = orig.tintMode;
        tintList = orig.tintList;
        alpha = orig.alpha;
        scaleX = orig.scaleX;
        shadowSize = orig.shadowSize;
        shadowX = orig.shadowX;
        scaleY = orig.scaleY;
        translationX = orig.translationX;
        translationY = orig.translationY;
        shadowY = orig.shadowY;
        paintStyle = orig.paintStyle;
        if (orig.padding != null) {
            padding = new Rect(orig.padding);
        }
    }

    @Override
    public Drawable newDrawable() {
        MaterialShapeDrawable drawable;
        drawable = new MaterialShapeDrawable(this);
        drawable.mutated = true;
        drawable.dirty = true;
        return drawable;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
