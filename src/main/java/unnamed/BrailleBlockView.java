package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.ixlezo.accessimindreader.R;

/**
 * Draws the background blocks of the braille dot input plane.
 *
 * <p>The view draws:</p>
 * <ul>
 *   <li>each block filled with the background color</li>
 *   <li>a dashed border around each block</li>
 * </ul>
 */
public final class BrailleBlockView extends View {

    /**
     * Paint used for filling the blocks.
     */
    public final Paint fillPaint;

    /**
     * Paint used for drawing dashed borders around the blocks.
     */
    public final Paint dashPaint;

    /**
     * Dash effect used for the border paint.
     */
    public final DashPathEffect dashEffect;

    /**
     * Internal path used for drawing block borders.
     */
    public final Path path;

    /**
     * Current mode; on phone-sized screens a value of 1 rotates the drawing.
     */
    public int mode;

    /**
     * Whether all blocks are drawn in a single row, one per dot, instead of two columns.
     */
    public final boolean wide;

    /**
     * Braille information that determines the number of dots.
     */
    public final BrailleInfo info;

    /**
     * Returns the start position of the block at the given index, accounting for spacing and
     * padding.
     *
     * @param dotSize The dot size
     * @param gap The spacing
     * @param index Index of the block
     * @param padding Padding around the blocks
     * @return Start position of the block
     */
    public final float position(int dotSize, float gap, int index, int padding) {
        return gap / 2f * ((index + 1) / (index / (ActionIds.dotCount(info.cellType) / 2) * 2 + 2)) + index * gap + dotSize * index + padding;
    }

    /**
     * Constructs a new BrailleBlockView with the given parameters.
     *
     * @param context The context
     * @param mode The rotation mode
     * @param wide Whether to draw all blocks in a single row
     * @param info Braille information that determines the number of dots
     */
    public BrailleBlockView(Context context, int mode, boolean wide, BrailleInfo info) {
        super(context);
        this.mode = mode;
        this.wide = wide;
        this.info = info;
        path = new Path();
        int dash = getResources().getDimensionPixelSize(R.dimen.dot_block_dash_path_interval);
        fillPaint = new Paint();
        fillPaint.setColor(context.getColor(R.color.braille_block_background));
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dot_block_dash_path_stroke_width));
        dashPaint.setAlpha(100);
        dashEffect = new DashPathEffect(new float[]{dash, dash}, 0);
    }

    /**
     * Draws one block per column and row, each with a filled background and a dashed border.
     *
     * @param canvas The canvas to draw on
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int sw = getWidth();
        int sh = getHeight();
        canvas.save();
        // Only phone-sized screens are rotated
        boolean portrait = getResources().getBoolean(R.bool.is_phone_sized);
        if (portrait) {
            if (mode == 1) {
                // Swap width and height
                sw = getHeight();
                sh = getWidth();
                // Rotate by 270 degrees and move the drawing back into view
                canvas.rotate(270f);
                canvas.translate(-getHeight(), 0);
            }
        }
        // Number of block columns and rows
        int nosc = wide ? ActionIds.dotCount(info.cellType) : 2;
        int nosr = wide ? 1 : ActionIds.dotCount(info.cellType) / 2;
        // Split the available size into gaps around the dots
        int ds = getResources().getDimensionPixelSize(R.dimen.input_plane_dot_radius) * 2;
        float  xs = (sw - nosc * ds) / (nosc + 1f);
        float  ys = (sh - nosr * ds) / (nosr + 1f);
        int padding = getResources().getDimensionPixelSize(R.dimen.dot_block_padding);
        for (int x = 0; x < nosc; x++) {

            float centerX = position(ds, xs, x, padding);
            float  x2 = xs / 2f * ((x + 1) / nosc) + ((x + 1) * xs + xs / 2f) + ds * (x + 1);
            x2 -= padding;

            for (int y = 0; y < nosr; y++) {

                float centerY = position(ds, ys, y, padding);
                float  y2 = ys / 2f * ((y + 1) / nosr) + ((y + 1) * ys + ys / 2f) + ds * (y + 1);
                y2 -= padding;

                // Fill the block
                canvas.drawRect(centerX, centerY, x2, y2, fillPaint);
                // Create the dashed path for the block
                path.reset();
                path.moveTo(centerX, centerY);
                path.lineTo(x2, centerY);
                path.lineTo(x2, y2);
                path.lineTo(centerX, y2);
                path.lineTo(centerX, centerY);
                dashPaint.setPathEffect(dashEffect);
                dashPaint.setColor(getContext().getColor(R.color.braille_block_dash_path));
                canvas.drawPath(path, dashPaint);
            }
        }
        canvas.restore();
    }
}
