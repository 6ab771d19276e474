/*
 * Edits the accessibility focus highlight with five sliders in a two-column grid: alpha, red,
 * green, blue and stroke. The grid's background previews the color and the title shows its hex
 * value. Values start from the profile preferences, and onProgressChanged keeps the channel fields
 * and color in step. OK stores both values and, on API S or newer with a running service, applies
 * them immediately. The Default button resets the fields and reopens the dialog.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class FocusColorDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    private DisplayMetrics displayMetrics;
    private SharedPreferences prefs;
    private Context context;
    private String colorKey;
    private int color;
    private int alpha;
    private int red;
    private int green;
    private int blue;
    private int stroke;
    private GridLayout grid;
    private TextView previewText;
    private AlertDialog dialog;

    public FocusColorDialog(Context context, String prefsKey, Integer defaultValue) {
        this.context = context;
        colorKey = prefsKey;
        prefs = PreferenceStore.getProfilePrefs(context);
        color = prefs.getInt(prefsKey, defaultValue);
        // The stroke width has its own preference key and defaults to 4.
        stroke = prefs.getInt(context.getString(R.string.accessibility_focus_appearance_stroke), 4);
    }

    private void resetStroke() {
        stroke = 4;
    }

    private void resetColor() {
        // ARGB value with alpha 0x88, red 0, green 0xff and blue 0.
        color = 0x8800ff00;
    }

    public class ResetDefaultListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the fields are reset. Nothing is saved unless OK is pressed in the reopened
            // dialog.
            resetColor();
            resetStroke();
            dialog.dismiss();
            show();
        }
    }

    /**
     * The id doubles as the channel selector that onProgressChanged reads. Stroke (id 4) ranges
     * from 0 to 20, and the color channels from 0 to 255. setProgress runs after the listener is
     * attached, so onProgressChanged can be called before the first dialog exists.
     */
    private SeekBar addSlider(GridLayout grid, int id, int value, String description) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1, -2);
        SeekBar slider = new SeekBar(context);
        slider.setOnSeekBarChangeListener(this);
        slider.setId(id);
        slider.setMax(id == 4 ? 20 : 255);
        slider.setProgress(value);
        slider.setContentDescription(description);
        // 描述
        TextView textView = new TextView(context);
        textView.setText(description);
        grid.addView(textView);
        grid.addView(slider, param);
        return null;
    }

    /**
     * Display metrics are fetched once and cached. A result of zero or below falls back to the raw
     * dp value. For example, 4 dp at density 2.0 gives 8 px.
     */
    private int dpToPx(float dp) {
        if (displayMetrics == null) {
            Resources r = context.getResources();
            displayMetrics = r.getDisplayMetrics();
        }
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        if (px <= 0)
            px = (int) dp;
        return px;
    }

    public void show() {
        // The unsigned shift needs no mask for alpha. For example, 0x8800ff00 gives alpha 0x88,
        // red 0, green 0xff and blue 0.
        alpha = color >>> 24;
        red = (color >>> 16) & 0xff;
        green = (color >>> 8) & 0xff;
        blue = color & 0xff;
        grid = new GridLayout(context);
        grid.setColumnCount(2);
        grid.setBackgroundColor(color);
        // 预览
        previewText = new TextView(context);
        previewText.setTextSize(18);
        previewText.setGravity(Gravity.CENTER);
        // The empty view fills the first column so the preview sits in the second, keeping each
        // label beside its slider.
        grid.addView(new TextView(context));
        grid.addView(previewText, new ViewGroup.LayoutParams(-1, -2));
        addSlider(grid, 0, alpha, context.getString(R.string.alpha));
        addSlider(grid, 1, red, context.getString(R.string.red));
        addSlider(grid, 2, green, context.getString(R.string.green));
        addSlider(grid, 3, blue, context.getString(R.string.blue));
        addSlider(grid, 4, stroke, context.getString(R.string.stroke));
        dialog = new AlertDialog.Builder(context).setTitle(R.string.accessibility_focus_appearance_title).setView(grid).setPositiveButton(android.R.string.ok, this).setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.value_default, new FocusColorDialog.ResetDefaultListener()).create();
        dialog.show();
        // Integer.toHexString drops leading zeros, so a color with alpha 0 shows fewer than eight
        // digits.
        dialog.setTitle(Integer.toHexString(color));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putInt(colorKey, Color.argb(alpha, red, green, blue)).apply();
        prefs.edit().putInt(context.getString(R.string.accessibility_focus_appearance_stroke), stroke).apply();
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        // Both values are already stored above. The immediate update is limited to API S and newer
        // and needs a running service, and the stroke is converted from dp to pixels.
        if (service != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            service.print("setAccessibilityFocusAppearance", String.format("%d %x", stroke, color));
            // 立即生效
            service.setAccessibilityFocusAppearance(dpToPx(stroke), Color.argb(alpha, red, green, blue));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case 0:
                alpha = progress;
                break;
            case 1:
                red = progress;
                break;
            case 2:
                green = progress;
                break;
            case 3:
                blue = progress;
                break;
            case 4:
                stroke = progress;
                break;
        }
        // Recomputed after every slider change, including stroke, which leaves the color value
        // unchanged.
        color = Color.argb(alpha, red, green, blue);
        // Guards calls that arrive while the sliders are built, before the first dialog exists.
        if (dialog != null)
            dialog.setTitle(Integer.toHexString(color));
        grid.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
