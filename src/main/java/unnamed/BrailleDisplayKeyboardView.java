/*
 * Keyboard view for a braille display input method that inflates a themed layout into itself and
 * wires its two switch buttons to a KeyboardSwitchCallback. The layout is inflated in the
 * constructor and again when a configuration change brings a new default locale. Each inflation
 * re-applies the stored callback to the new switch views. Measurement caps the height at a
 * fraction of the display height.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlezo.accessimindreader.R;

import java.util.Locale;

public final class BrailleDisplayKeyboardView extends RelativeLayout
{
    /**
     * Maps each dot number from 1 to 8 to the drawable resource that shows that dot tapped.
     */
    public final IntMap dotDrawables;
    public Locale locale;
    public View touchScreenSwitch;
    public View nextKeyboardSwitch;
    public ImageView dotsBackground;
    public KeyboardSwitchCallback callback;

    public BrailleDisplayKeyboardView(final ContextThemeWrapper contextThemeWrapper) {
        super(contextThemeWrapper, null, 0);
        final IntMapBuilder builder = IntMaps.builder();
        final int n = R.drawable.dots_tapped_1;
        builder.put(1, n);
        final int n2 = R.drawable.dots_tapped_2;
        builder.put(2, n2);
        final int n3 = R.drawable.dots_tapped_3;
        builder.put(3, n3);
        final int n4 = R.drawable.dots_tapped_4;
        builder.put(4, n4);
        final int n5 = R.drawable.dots_tapped_5;
        builder.put(5, n5);
        final int n6 = R.drawable.dots_tapped_6;
        builder.put(6, n6);
        final int n7 = R.drawable.dots_tapped_7;
        builder.put(7, n7);
        final int n8 = R.drawable.dots_tapped_8;
        builder.put(8, n8);
        this.dotDrawables = builder.build();
        this.locale = Locale.getDefault();
        // Inflation runs after the dot map and locale are set; the callback is still null here, so
        // the switches start with no click listeners.
        this.inflateLayout();
    }

    public final void inflateLayout() {
        final Context context = this.getContext();
        final int n = R.style.BrailleDisplayKeyboardTheme;
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, n);
        final int n2 = R.layout.brailledisplay_ime;
        final View inflate = View.inflate(contextThemeWrapper, n2, this);
        this.touchScreenSwitch = inflate.findViewById(R.id.switch_to_touch_screen_keyboard);
        this.nextKeyboardSwitch = inflate.findViewById(R.id.switch_to_next_keyboard);
        this.dotsBackground = (ImageView)inflate.findViewById(R.id.dots_background);
        // The switch views found above are new objects, so the stored callback must be attached to
        // them again.
        this.setCallBack(this.callback);
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final Locale default1 = Locale.getDefault();
        if (!this.locale.equals(default1)) {
            // Old children are removed first; otherwise inflateLayout would add a second copy of
            // the layout beside the first.
            this.removeAllViews();
            this.inflateLayout();
            this.locale = default1;
        }
    }

    @Override
    public final void onMeasure(final int n, final int n2) {
        final int size = MeasureSpec.getSize(n2);
        final int mode = MeasureSpec.getMode(n2);
        final float height = this.getContext().getDisplay().getHeight();
        // Target height is the resource ratio times the display height, for example 0.4 × 2000 px
        // = 800 px.
        final int n3 = (int)(KeyboardMetrics.heightRatio(this.getContext().getResources()) * height);
        int measureSpec;
        // Mode 0 is UNSPECIFIED. A bounded spec keeps its mode and takes the smaller size, so
        // EXACTLY 1000 becomes EXACTLY 800. An unbounded spec becomes AT_MOST (whose value is
        // Integer.MIN_VALUE) with the target height.
        if (mode != 0) {
            measureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, n3), mode);
        }
        else {
            measureSpec = MeasureSpec.makeMeasureSpec(n3, Integer.MIN_VALUE);
        }
        super.onMeasure(n, measureSpec);
    }

    public void setCallBack(final KeyboardSwitchCallback callback) {
        this.callback = callback;
        final View touchScreenSwitch = this.touchScreenSwitch;
        // Index 0 tags the touch-screen switch and 1 the next-keyboard switch. A null callback
        // clears both listeners. The switch fields must already be set by inflateLayout.
        final SwitchClickListener touchScreenListener = (callback == null) ? null : new SwitchClickListener(callback, 0);
        touchScreenSwitch.setOnClickListener((View.OnClickListener)touchScreenListener);
        final View nextKeyboardSwitch = this.nextKeyboardSwitch;
        final SwitchClickListener nextKeyboardListener = (callback == null) ? null : new SwitchClickListener(callback, 1);
        nextKeyboardSwitch.setOnClickListener((View.OnClickListener)nextKeyboardListener);
    }
}
