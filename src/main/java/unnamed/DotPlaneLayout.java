/*
 * Places braille input dots on a plane and numbers them for a dot count and orientation.
 * computeDotLayout takes saved positions unless the config asks for the default layout, falls back
 * to the subclass defaults when none are saved, and has splitIntoHalves order them. It then pairs
 * each position with a number from getDotOrder and caches dot and label points for drawing. The
 * constructor prepares paints and blended colours from resources and builds the first layout;
 * refreshLayout rebuilds it after config changes. matchNearestDots maps touch points onto the
 * current dots, while subclasses supply positions, per-half ordering, sizing and gesture handling.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Size;
import android.util.TypedValue;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public abstract class DotPlaneLayout {
    public final Resources resources;
    public final int dotRadius;
    public final Paint labelPaint;
    public final int labelOffset;
    public final Paint dotPaint;
    public final int dotBackgroundDefault;
    public final int dotBackgroundPressed;
    public final int defaultBackgroundBlended;
    public final int pressedBackgroundBlended;
    public final int dotNumberDefault;
    public final int dotNumberPressed;
    public final int pressedNumberBlended;
    public final int defaultNumberBlended;
    public final Paint touchPaint;
    public InputPlaneConfig config;
    public final Context context;
    public final TypedAdapter adapter;
    public int dotCount;
    public int columns;
    public final InputPlaneTextHelper textHelper;
    public int rows;
    public Size planeSize;
    /**
     * Current numbered dots in the order built by computeDotLayout; each layout pass replaces the
     * whole list.
     */
    public ArrayList dots;
    public HashSet pendingDots;
    /**
     * Indexed like dots and sized to the dot count; labelPositions holds the same points shifted
     * down by labelOffset.
     */
    public PointF[] dotPositions;
    public PointF[] labelPositions;
    public int layoutVersion = 1;
    public int lastDotCount;
    /**
     * Selects the single-row geometry in computeDotPositions and the table-top variants in
     * getDotOrder; it starts false, so the layout built in the constructor uses the screen-away
     * variants.
     */
    public boolean tableTop;
    public ArrayList cachedPoints;

    /**
     * Maps each of the four plane modes to the dot numbers that computeDotLayout assigns by
     * position index.
     */
    public static final xa2 DOT_ORDERS;

    static {
        lc builder = xv0.a();
        builder.f(InputPlaneMode.SCREEN_AWAY, new int[]{});
        builder.f(InputPlaneMode.SCREEN_AWAY_EIGHT_DOT, new int[]{});
        builder.f(InputPlaneMode.TABLE_TOP, new int[]{});
        builder.f(InputPlaneMode.TABLE_TOP_EIGHT_DOT, new int[]{});
        DOT_ORDERS = builder.b();
    }

    public abstract ArrayList getSavedDotPositions(Size size);

    public abstract ArrayList getDefaultDotPositions(Size size);

    public abstract Size computePlaneSize(Size size);

    public abstract PointF getCenterPoint(Size size);

    public abstract int getPlaneType();

    public abstract int[] computeDimensions(Size size);

    public abstract void orderDots(List list);

    public abstract void orderHalf(List list, boolean firstHalf);

    public abstract BrailleInputPlaneResult processGestureWithCharacter(SwipeGesture swipeGesture, BrailleCharacter brailleCharacter);

    public abstract BrailleInputPlaneResult processGesture(SwipeGesture swipeGesture);

    public abstract void updateDots(ArrayList arrayList, Size size);

    /**
     * Field order matters: config and labelOffset must be set before computeDotLayout runs,
     * because it reads the dot count and shifts labels by the offset. Since computeDotLayout calls
     * abstract methods, subclass overrides run here while the subclass's own fields are still
     * unset.
     */
    public DotPlaneLayout(Context context, Size size, Holder holder, int dotCount, InputPlaneConfig options, TypedAdapter adapter) {
        final TypedAdapter adapterCallback = new TypedAdapter(6, this);
        Resources resources = context.getResources();
        this.resources = resources;
        this.textHelper = new InputPlaneTextHelper(resources, holder, adapterCallback);
        this.dotCount = dotCount;
        this.planeSize = size;
        this.config = options;
        this.context = context;
        this.adapter = adapter;
        // columns holds the full dot count and rows half of it, so when dotCountOf returns 6 that
        // is six columns and three rows.
        this.columns = TextFieldHelper.dotCountOf(((InputPlaneConfigImpl) options).dotCountType);
        this.rows = TextFieldHelper.dotCountOf(((InputPlaneConfigImpl) options).dotCountType) / 2;
        this.dotRadius = resources.getDimensionPixelSize(R.dimen.input_plane_dot_radius);
        Paint paint = new Paint();
        this.labelPaint = paint;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(context.getString(R.string.accessibility_font), 0));
        TypedValue typedValue = new TypedValue();
        resources.getValue(R.dimen.input_plane_dot_number_size_multiplier, typedValue, true);
        paint.setTextSize(this.dotRadius * typedValue.getFloat());
        paint.setStrokeWidth(resources.getDimension(R.dimen.input_plane_dot_number_stroke_width));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float f = fontMetrics.bottom;
        // Shifting the baseline by (bottom - top) / 2 - bottom centres the text box on the dot;
        // with top -30 and bottom 8 that is 19 - 8 = 11 pixels down.
        this.labelOffset = (int) ((((f - fontMetrics.top) / 2.0f) - f) + 0.0f);
        this.dots = computeDotLayout(size);
        this.pendingDots = new HashSet();
        Paint paint2 = new Paint();
        this.dotPaint = paint2;
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        int color = context.getColor(R.color.input_plane_background);
        this.dotBackgroundDefault = resources.getColor(R.color.input_plane_dot_background_default);
        this.dotBackgroundPressed = resources.getColor(R.color.input_plane_dot_background_pressed);
        this.defaultBackgroundBlended = ImeUtils.blendColors(this.dotBackgroundDefault, color);
        this.pressedBackgroundBlended = ImeUtils.blendColors(this.dotBackgroundPressed, color);
        this.dotNumberDefault = resources.getColor(R.color.input_plane_dot_number_default);
        this.dotNumberPressed = resources.getColor(R.color.input_plane_dot_number_pressed);
        this.pressedNumberBlended = ImeUtils.blendColors(this.dotNumberPressed, color);
        this.defaultNumberBlended = ImeUtils.blendColors(this.dotNumberDefault, color);
        Paint paint3 = new Paint();
        this.touchPaint = paint3;
        paint3.setColor(resources.getColor(R.color.input_plane_touch_circle));
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(resources.getDimension(R.dimen.input_plane_touch_circle_stroke_width));
    }

    /**
     * Reads only the config and the stored plane size; call it after the dot count, reverse or
     * layout options change so that dots and the cached positions match again.
     */
    public final void refreshLayout() {
        InputPlaneConfigImpl config = (InputPlaneConfigImpl) this.config;
        this.columns = TextFieldHelper.dotCountOf(config.dotCountType);
        this.rows = TextFieldHelper.dotCountOf(config.dotCountType) / 2;
        this.dots = computeDotLayout(this.planeSize);
    }

    /**
     * Returns one dot per matched touch point, placed at the touch point and carrying the number
     * of the dot it was paired with, so the result has as many entries as the smaller side. An
     * empty collection gives an empty set, and duplicate points collapse in the copy.
     */
    public final HashSet matchNearestDots(Collection collection) {
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet(collection);
        HashSet hashSet3 = new HashSet(this.dots);
        // Greedily pairs the closest remaining touch point and dot until one side runs out.
        while (!hashSet2.isEmpty() && !hashSet3.isEmpty()) {
            BrailleDot nearestDot = null;
            // On equal distances the first pair met in hash-set order wins, since the test is
            // strict.
            double d = Double.MAX_VALUE;
            PointF pointF = null;
            for (BrailleDot dot : (HashSet<BrailleDot>) hashSet3) {
                for (PointF point : (HashSet<PointF>) hashSet2) {
                    double hypot = Math.hypot(dot.position.x - point.x, dot.position.y - point.y);
                    if (hypot < d) {
                        nearestDot = dot;
                        pointF = point;
                        d = hypot;
                    }
                }
            }
            hashSet.add(new BrailleDot(pointF.x, pointF.y, nearestDot.number));
            hashSet2.remove(pointF);
            hashSet3.remove(nearestDot);
        }
        return hashSet;
    }

    /**
     * Orders the whole list with orderDots, then cuts it into indices [0, n/2) and [n/2, n) for
     * dot count n, orders each half with orderHalf (true only for the first) and writes them back
     * in place. For n = 6 the halves are indices 0-2 and 3-5. The list needs at least n entries or
     * subList throws.
     */
    public final void splitIntoHalves(List list) {
        orderDots(list);
        ArrayList arrayList = new ArrayList(list);
        list.clear();
        for (int i = 0; i < 2; i++) {
            InputPlaneConfigImpl options = (InputPlaneConfigImpl) this.config;
            // s is n * i, so s / 2 is 0 for the first half and n / 2 for the second.
            int s = TextFieldHelper.dotCountOf(options.dotCountType) * i;
            InputPlaneConfigImpl options2 = (InputPlaneConfigImpl) this.config;
            ArrayList arrayList2 = new ArrayList(arrayList.subList(s / 2, (TextFieldHelper.dotCountOf(options2.dotCountType) / 2) * (i + 1)));
            orderHalf(arrayList2, i == 0);
            list.addAll(arrayList2);
        }
    }

    /**
     * Returns evenly spaced points: table top gives one row of columns dots, otherwise two columns
     * of rows dots, listed column by column from the right edge, each column top to bottom.
     */
    public final ArrayList computeDotPositions(Size drawWindowSize) {
        ArrayList arrayList = new ArrayList();
        int width = drawWindowSize.getWidth();
        int height = drawWindowSize.getHeight();
        int dotDiameter = this.dotRadius * 2;
        int verticalColumns = this.tableTop ? this.columns : 2;
        int verticalRows = this.tableTop ? 1 : this.rows;
        // Equal gaps between the dots and the edges, columns counted from the right.
        float yGap = ((float) height - verticalRows * dotDiameter) / (verticalRows + 1);
        float xGap = ((float) width - verticalColumns * dotDiameter) / (verticalColumns + 1);
        // Example with a 1000 x 600 window, radius 50 and three rows: yGap = (600 - 300) / 4 = 75
        // and xGap = (1000 - 200) / 3 ≈ 266.7, giving x ≈ 683.3 and 316.7 and y = 125, 300 and
        // 475.
        for (int columnIndex = 0; columnIndex < verticalColumns; columnIndex++) {
            float x = width - ((dotDiameter + xGap) * columnIndex + (xGap + this.dotRadius));
            for (int rowIndex = 0; rowIndex < verticalRows; rowIndex++) {
                float y = (dotDiameter + yGap) * rowIndex + (yGap + this.dotRadius);
                arrayList.add(new PointF(x, y));
            }
        }
        return arrayList;
    }

    /**
     * The chosen list must hold at least the dot count of points; after splitIntoHalves position i
     * gets number order[i], and the same points fill dotPositions and labelPositions.
     */
    public final ArrayList computeDotLayout(Size drawWindowSize) {
        List list = new ArrayList();
        InputPlaneConfigImpl options = (InputPlaneConfigImpl) this.config;
        if (!options.useDefaultLayout) {
            list = getSavedDotPositions(drawWindowSize);
        }
        // An empty saved list, and any config that forces the default layout, falls back to
        // getDefaultDotPositions.
        if (list.isEmpty()) {
            list = getDefaultDotPositions(drawWindowSize);
        }
        splitIntoHalves(list);
        ArrayList arrayList = new ArrayList();
        int[] order = getDotOrder();
        for (int i2 = 0; i2 < list.size(); i2++) {
            PointF pointF = (PointF) list.get(i2);
            int i3 = order[i2];
            arrayList.add(new BrailleDot(pointF.x, pointF.y, i3));
        }
        int i4 = TextFieldHelper.dotCountOf(((InputPlaneConfigImpl) this.config).dotCountType);
        this.dotPositions = new PointF[i4];
        this.labelPositions = new PointF[i4];
        for (int i5 = 0; i5 < TextFieldHelper.dotCountOf(((InputPlaneConfigImpl) this.config).dotCountType); i5++) {
            this.dotPositions[i5] = new PointF(((BrailleDot) arrayList.get(i5)).position.x, ((BrailleDot) arrayList.get(i5)).position.y);
            this.labelPositions[i5] = new PointF(((BrailleDot) arrayList.get(i5)).position.x, ((BrailleDot) arrayList.get(i5)).position.y + this.labelOffset);
        }
        return arrayList;
    }

    /**
     * Dot count type 2 picks the eight-dot modes and type 1 the six-dot modes, each split by
     * tableTop; any other type goes to the precondition check and yields null.
     */
    public final int[] getDotOrder() {
        InputPlaneMode focusedPlane;
        boolean z = this.tableTop;
        int i = ((InputPlaneConfigImpl) this.config).dotCountType;
        if (i == 2) {
            focusedPlane = z ? InputPlaneMode.TABLE_TOP_EIGHT_DOT : InputPlaneMode.SCREEN_AWAY_EIGHT_DOT;
        } else if (i == 1) {
            focusedPlane = z ? InputPlaneMode.TABLE_TOP : InputPlaneMode.SCREEN_AWAY;
        } else {
            Preconditions3.checkArgument("dotCount should be either 6 or 8.");
            return null;
        }
        int[] i2 = (int[]) DOT_ORDERS.get(focusedPlane);
        // Reversing builds a new array, so the shared table entry stays unchanged. Table top
        // mirrors the whole order, turning a, b, c, d, e, f into f, e, d, c, b, a; screen away
        // swaps the halves, giving d, e, f, a, b, c.
        if (((InputPlaneConfigImpl) this.config).reverseDots) {
            int[] iArr = new int[i2.length];
            int i3 = 0;
            if (this.tableTop) {
                while (i3 < i2.length / 2) {
                    iArr[i3] = i2[(i2.length - 1) - i3];
                    iArr[(i2.length - 1) - i3] = i2[i3];
                    i3++;
                }
            } else {
                while (i3 < i2.length / 2) {
                    iArr[i3] = i2[(i2.length / 2) + i3];
                    iArr[(i2.length / 2) + i3] = i2[i3];
                    i3++;
                }
            }
            return iArr;
        }
        return i2;
    }
}
