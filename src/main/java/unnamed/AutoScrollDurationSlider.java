/*
 * Keeps a saved auto-scroll duration in step with a settings slider and updates its text label. On
 * each slider value change it moves the stored duration toward the slider, shows the new value in
 * the label, and announces when the preference's T slider sits at either end of its range.
 */
package unnamed;

import android.content.Context;
import android.icu.text.NumberFormat;
import android.widget.TextView;

import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollDurationPreference;
import com.google.android.material.slider.Slider;
import com.ixlezo.accessimindreader.R;

import java.util.Locale;

public final class AutoScrollDurationSlider {
    public final AutoScrollDurationPreference preference;
    public final TextView label;

    public AutoScrollDurationSlider(AutoScrollDurationPreference autoScrollDurationPreference, TextView textView) {
        this.preference = autoScrollDurationPreference;
        this.label = textView;
    }

    public final void updateSliderValue(ValueSlider source, float value) {
        Slider slider = (Slider) source;
        AutoScrollDurationPreference autoScrollDurationPreference = this.preference;
        Context context = autoScrollDurationPreference.f;
        // Stored duration is in milliseconds; the slider works in seconds and moves in half-second steps.
        float currentSeconds = NotificationHelper.getAutoScrollDuration(context) / 1000.0f;
        // Each call moves the stored value by at most one 500 ms step, whatever the gap. For
        // example, 3000 ms (3.0) with the slider at 3.5 becomes 3500. If the values are equal,
        // nothing is written.
        if (currentSeconds > value) {
            NotificationHelper.setAutoScrollDuration(context, NotificationHelper.getAutoScrollDuration(context) - 500);
        } else if (currentSeconds < value) {
            NotificationHelper.setAutoScrollDuration(context, NotificationHelper.getAutoScrollDuration(context) + 500);
        }
        // Formats the slider value with the default locale's number format, so 2.5 may show with a
        // comma in some locales.
        this.label.setText(context.getString(R.string.bd_auto_scroll_duration_value_text, String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(slider.getValue()))));
        // Announces the minimum text when T equals valueFrom and the maximum text when T equals
        // valueTo; any other position announces an empty string.
        slider.announceForAccessibility(autoScrollDurationPreference.T.getValue() == autoScrollDurationPreference.T.getValueFrom() ? context.getString(R.string.bd_auto_scroll_duration_minimum) : (autoScrollDurationPreference.T.getValue() > autoScrollDurationPreference.T.getValueTo() ? 1 : (autoScrollDurationPreference.T.getValue() == autoScrollDurationPreference.T.getValueTo() ? 0 : -1)) == 0 ? context.getString(R.string.bd_auto_scroll_duration_maximum) : "");
    }
}
