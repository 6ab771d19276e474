/*
 * Loads drawables by resource id, caches them per Context, and tints them. getDrawableInternal
 * checks once that a test drawable loads as a vector, then tries loadDrawableFromCache, falls back
 * to ContextCompat, and passes the result through tintDrawable. loadDrawableFromCache reuses
 * cached constant states, and with a TintHelper delegate it can build layered or star drawables
 * and cache their states. Tint lists come from a per-Context sorted sparse array filled on demand
 * from the delegate, and color filters come from a static cache keyed by color and mode.
 * getDrawable, getDrawableInternal and getTintList are synchronized, and loadDrawableFromCache
 * locks only around cache access.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import com.ixlezo.accessimindreader.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.WeakHashMap;

public final class DrawableManager {
    public static final ColorFilterCache colorFilterCache;
    public static final PorterDuff.Mode tintMode;
    public static DrawableManager sInstance;
    /**
     * Tint lists per Context, with the Context held as a weak key; stays null until the first
     * addCachedColorStateList, and getTintList checks for that.
     */
    public WeakHashMap contextCaches;
    /**
     * True once the vector check in getDrawableInternal has passed or is in progress.
     */
    public boolean hasCheckedVector;
    /**
     * Per-Context maps from a packed asset-cookie/data key to weak references of Drawable constant
     * states.
     */
    public final WeakHashMap drawableCaches;
    /**
     * Scratch TypedValue, created lazily and reused by loadDrawableFromCache for each resource
     * lookup.
     */
    public TypedValue tempValue;
    /**
     * Optional helper; when null, tintDrawable skips the seekbar, rating bar, id-list and switch
     * thumb cases, and no composite drawables are built.
     */
    public TintHelper delegate;

    static {
        tintMode = PorterDuff.Mode.SRC_IN;
        colorFilterCache = new ColorFilterCache(6);
    }

    public DrawableManager() {
        this.drawableCaches = new WeakHashMap(0);
    }

    /**
     * Lazily creates the shared manager; synchronized on the class so concurrent first calls still
     * produce a single instance.
     */
    public static synchronized DrawableManager getInstance() {
        if (DrawableManager.sInstance == null) {
            DrawableManager.sInstance = new DrawableManager();
        }
        return DrawableManager.sInstance;
    }

    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(final int n, final PorterDuff.Mode mode) {
        final ColorFilterCache colorFilterCache = DrawableManager.colorFilterCache;
        colorFilterCache.getClass();
        // Key is 31 * (color + 31) plus the mode's hash; for example color 1 gives (1 + 31) * 31 =
        // 992, and the key is 992 + mode.hashCode().
        final int n2 = (n + 31) * 31;
        PorterDuffColorFilter filter = (PorterDuffColorFilter) colorFilterCache.get(mode.hashCode() + n2);
        if (filter == null) {
            filter = new PorterDuffColorFilter(n, mode);
            colorFilterCache.put(mode.hashCode() + n2, filter);
        }
        return filter;
    }

    /**
     * Stores a tint list for resource id i in this Context's sparse array, creating the weak map
     * and the array on demand.
     */
    public final void addCachedColorStateList(final Context context, final int i, final ColorStateList list) {
        if (this.contextCaches == null) {
            this.contextCaches = new WeakHashMap();
        }
        ColorStateSparseArray value = (ColorStateSparseArray) this.contextCaches.get(context);
        if (value == null) {
            value = new ColorStateSparseArray();
            this.contextCaches.put(context, value);
        }
        final int size = value.size;
        // Ids at or below the current last key go through append; larger ids take the end-append
        // path below, which keeps keys ascending for the binary search in getTintList.
        if (size != 0 && i <= value.keys[size - 1]) {
            value.append(i, list);
            return;
        }
        if (size >= value.keys.length) {
            // grow to the next power of two (minus header) that fits the new entry
            int n = (size + 1) * 4;
            // Looks for the smallest 2^j - 12 bytes, j from 4 to 31, that holds size + 1 four-byte
            // entries; size 10 needs 44, and the first fit is 2^6 - 12 = 52, giving 13 slots. If
            // nothing fits, n stays at (size + 1) * 4.
            for (int j = 4; j < 32; j++) {
                final int n2 = (1 << j) - 12;
                if (n <= n2) {
                    n = n2;
                    break;
                }
            }
            // Dividing by 4 turns the byte count back into a slot count, and both arrays are
            // resized together so keys and values stay parallel.
            final int n4 = n / 4;
            value.keys = Arrays.copyOf(value.keys, n4);
            value.values = Arrays.copyOf(value.values, n4);
        }
        // size indexes the first free slot, so the new pair goes just past the previous largest
        // key.
        value.keys[size] = i;
        value.values[size] = list;
        value.size = size + 1;
    }

    /**
     * Returns a new Drawable built from this Context's cached constant state for the resource.
     * Otherwise, with a delegate present, it builds one of four composite drawables and caches its
     * state. For any other id with no live cache entry it returns null.
     */
    public final Drawable loadDrawableFromCache(final Context context, final int i) {
        if (this.tempValue == null) {
            this.tempValue = new TypedValue();
        }
        final TypedValue tempValue = this.tempValue;
        context.getResources().getValue(i, tempValue, true);
        // Puts the asset cookie in the high 32 bits and the resource data in the low bits; cookie
        // 2 and data 0x10 give 0x0000000200000010.
        final long n = (long) tempValue.assetCookie << 32 | tempValue.data;
        Drawable drawable = null;
        Drawable cached = null;
        synchronized (this) {
            final DrawableCacheMap drawableCacheMap = (DrawableCacheMap) this.drawableCaches.get(context);
            if (drawableCacheMap != null) {
                final WeakReference weakReference = (WeakReference) drawableCacheMap.getByKey(n);
                if (weakReference != null) {
                    final Drawable.ConstantState constantState = (Drawable.ConstantState) weakReference.get();
                    if (constantState != null) {
                        // newDrawable gives each caller its own drawable object backed by the
                        // cached state.
                        cached = constantState.newDrawable(context.getResources());
                    } else {
                        // the state was collected: mark the entry as removed
                        final int index = BinarySearch.searchLong(drawableCacheMap.keys, drawableCacheMap.size, n);
                        // A negative index means the key is absent, and an entry already holding
                        // the marker is left unchanged.
                        if (index >= 0) {
                            final Object[] values = drawableCacheMap.values;
                            final Object entry = values[index];
                            final Object removed = RemovedMarker.INSTANCE;
                            if (entry != removed) {
                                values[index] = removed;
                                drawableCacheMap.garbage = true;
                            }
                        }
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        if (this.delegate != null) {
            // The cab background is a two-layer LayerDrawable whose layers are fetched through
            // getDrawable, so each layer is itself cached and tinted.
            if (i == R.drawable.abc_cab_background_top_material) {
                drawable = new LayerDrawable(new Drawable[]{this.getDrawable(context, R.drawable.abc_cab_background_internal_bg), this.getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)});
            }
            else if (i == R.drawable.abc_ratingbar_material) {
                // The three rating bar variants differ only in the star size dimension passed to
                // createStarDrawable.
                drawable = TintHelper.createStarDrawable(this, context, R.dimen.abc_star_big);
            }
            else if (i == R.drawable.abc_ratingbar_indicator_material) {
                drawable = TintHelper.createStarDrawable(this, context, R.dimen.abc_star_medium);
            }
            else if (i == R.drawable.abc_ratingbar_small_material) {
                drawable = TintHelper.createStarDrawable(this, context, R.dimen.abc_star_small);
            }
        }
        if (drawable != null) {
            // Copies the changing configurations from the looked-up TypedValue onto the drawable
            // before its state is cached.
            drawable.setChangingConfigurations(tempValue.changingConfigurations);
            synchronized (this) {
                final Drawable.ConstantState constantState2 = drawable.getConstantState();
                // A drawable without a constant state can't be recreated later, so it is returned
                // but not cached.
                if (constantState2 != null) {
                    DrawableCacheMap drawableCacheMap2 = (DrawableCacheMap) this.drawableCaches.get(context);
                    if (drawableCacheMap2 == null) {
                        drawableCacheMap2 = new DrawableCacheMap();
                        this.drawableCaches.put(context, drawableCacheMap2);
                    }
                    // Held weakly so the cache never keeps a state alive; loadDrawableFromCache
                    // marks entries whose state has been collected.
                    drawableCacheMap2.put(n, new WeakReference<>(constantState2));
                }
            }
        }
        return drawable;
    }

    public final synchronized Drawable getDrawable(final Context context, final int n) {
        return this.getDrawableInternal(context, n, false);
    }

    /**
     * When b is true, tintDrawable returns null for ids that receive no tint, so this method
     * returns null for them too.
     */
    public final synchronized Drawable getDrawableInternal(final Context context, final int n, final boolean b) {
        if (!this.hasCheckedVector) {
            // Set before the nested getDrawable call, so the inner getDrawableInternal skips this
            // check instead of recursing.
            this.hasCheckedVector = true;
            final Drawable drawable = this.getDrawable(context, R.drawable.abc_vector_test);
            // Passes when the test drawable is the compat vector wrapper or the framework
            // VectorDrawable class.
            if (drawable == null || (!(drawable instanceof VectorDrawableWrapper) && !"android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName()))) {
                // Reset so the next call repeats the check and throws again.
                this.hasCheckedVector = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }
        Drawable drawable2 = this.loadDrawableFromCache(context, n);
        if (drawable2 == null) {
            // Ids that are neither cached nor composite are loaded normally from the Context.
            drawable2 = ContextCompat.getDrawable(context, n);
        }
        if (drawable2 != null) {
            drawable2 = this.tintDrawable(context, n, b, drawable2);
        }
        if (drawable2 != null) {
            DrawableUtils.prepareDrawable(drawable2);
        }
        return drawable2;
    }

    /**
     * Finds the cached list by binary search, treating an absent key or the MissingMarker
     * placeholder as no entry, then asks the delegate. Any non-null answer is cached; a null
     * answer is not, so the delegate is asked again on the next call.
     */
    public final synchronized ColorStateList getTintList(final Context context, final int i) {
        final WeakHashMap contextCaches = this.contextCaches;
        ColorStateList tintListFor = null;
        ColorStateSparseArray colorStateSparseArray;
        if (contextCaches != null && (colorStateSparseArray = (ColorStateSparseArray) contextCaches.get(context)) != null) {
            final int index = BinarySearch.searchInt(colorStateSparseArray.size, colorStateSparseArray.keys, i);
            Object o;
            if (index < 0 || (o = colorStateSparseArray.values[index]) == MissingMarker.INSTANCE) {
                o = null;
            }
            tintListFor = (ColorStateList) o;
        }
        if (tintListFor == null) {
            if (this.delegate != null) {
                tintListFor = this.delegate.getTintListFor(context, i);
            }
            if (tintListFor != null) {
                this.addCachedColorStateList(context, i, tintListFor);
            }
        }
        return tintListFor;
    }

    /**
     * Tints in order of priority: a tint list wins, then seekbar and rating bar layers get
     * per-layer colors, then ids in the delegate's lists get a color filter from a theme
     * attribute. Returns the given drawable or a mutated one, or null when b is true and nothing
     * was applied.
     */
    public final Drawable tintDrawable(final Context context, final int n, final boolean b, final Drawable drawable) {
        final ColorStateList tintList = this.getTintList(context, n);
        if (tintList != null) {
            // mutate stops the tint from reaching other drawables that share the same constant
            // state.
            final Drawable mutate = drawable.mutate();
            mutate.setTintList(tintList);
            PorterDuff.Mode tintMode = null;
            // The switch thumb multiplies its tint instead of using the default mode.
            if (this.delegate != null && n == R.drawable.abc_switch_thumb_material) {
                tintMode = PorterDuff.Mode.MULTIPLY;
            }
            if (tintMode != null) {
                mutate.setTintMode(tintMode);
            }
            return mutate;
        }
        final TintHelper delegate = this.delegate;
        int n2 = R.attr.colorControlNormal;
        if (delegate != null) {
            if (n == R.drawable.abc_seekbar_track_material) {
                // The cast requires this resource to be a LayerDrawable. The background and
                // secondary progress layers use the normal control color, and the progress layer
                // uses the activated color.
                final LayerDrawable layerDrawable = (LayerDrawable) drawable;
                TintHelper.applyTint(layerDrawable.findDrawableByLayerId(android.R.id.background), ThemeColors.resolveColor(context, R.attr.colorControlNormal), TintMode.DEFAULT_MODE);
                TintHelper.applyTint(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.resolveColor(context, R.attr.colorControlNormal), TintMode.DEFAULT_MODE);
                TintHelper.applyTint(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), TintMode.DEFAULT_MODE);
                return drawable;
            }
            if (n == R.drawable.abc_ratingbar_material || n == R.drawable.abc_ratingbar_indicator_material || n == R.drawable.abc_ratingbar_small_material) {
                final LayerDrawable layerDrawable2 = (LayerDrawable) drawable;
                // Unlike the seekbar, the background layer here goes through resolveColorAttr, and
                // secondary progress uses the activated color.
                TintHelper.applyTint(layerDrawable2.findDrawableByLayerId(android.R.id.background), ThemeColors.resolveColorAttr(context, R.attr.colorControlNormal), TintMode.DEFAULT_MODE);
                TintHelper.applyTint(layerDrawable2.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), TintMode.DEFAULT_MODE);
                TintHelper.applyTint(layerDrawable2.findDrawableByLayerId(android.R.id.progress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), TintMode.DEFAULT_MODE);
                return drawable;
            }
        }
        final TintHelper delegate2 = this.delegate;
        boolean b4 = false;
        if (delegate2 != null) {
            PorterDuff.Mode mode = TintMode.DEFAULT_MODE;
            boolean tint;
            int alpha;
            // Picks attribute, mode and alpha. tintIds use colorControlNormal and activatedIds use
            // colorControlActivated. backgroundIds use colorBackground with MULTIPLY, the list
            // divider uses colorForeground at alpha 41, and the dialog background uses
            // colorBackground. Any other id gets no tint.
            if (!TintHelper.containsId((int[]) delegate2.tintIds, n)) {
                if (TintHelper.containsId((int[]) delegate2.activatedIds, n)) {
                    n2 = R.attr.colorControlActivated;
                    tint = true;
                    alpha = -1;
                } else {
                    final boolean inBackgroundIds = TintHelper.containsId((int[]) delegate2.backgroundIds, n);
                    n2 = android.R.attr.colorBackground;
                    if (inBackgroundIds) {
                        mode = PorterDuff.Mode.MULTIPLY;
                        tint = true;
                        alpha = -1;
                    } else if (n == R.drawable.abc_list_divider_mtrl_alpha) {
                        alpha = Math.round(40.8F);
                        n2 = android.R.attr.colorForeground;
                        tint = true;
                    } else {
                        if (n != R.drawable.abc_dialog_material_background) {
                            tint = false;
                            n2 = 0;
                        } else {
                            tint = true;
                        }
                        alpha = -1;
                    }
                }
            } else {
                tint = true;
                alpha = -1;
            }
            if (tint) {
                final Drawable mutate2 = drawable.mutate();
                mutate2.setColorFilter(TintMode.getPorterDuffColorFilter(ThemeColors.resolveColor(context, n2), mode));
                // -1 means the drawable's alpha is left unchanged.
                if (alpha != -1) {
                    mutate2.setAlpha(alpha);
                }
                b4 = true;
            }
        }
        // With b set, a drawable that got no tint at all becomes null.
        if (!b4 && b) {
            return null;
        }
        return drawable;
    }
}
