package com.ixlezo.accessimindsdk.host.announcements.ui;

import android.content.Context;
import android.widget.SeekBar;

import com.ixlezo.accessimindreader.R;

import unnamed.RoleAccessibilityDelegate;
import unnamed.SeekBarChangeHandler;
import unnamed.TimerDigitBinder;
import unnamed.d13;
import unnamed.gy1;

/**
 * Slider for one clock field: hours 0 to 23 or minutes 0 to 59.
 */
public class AdjustableTimeDigitPreference extends AccessibilitySeekBarPreference {
    public TimerDigitBinder changeListener;
    public final boolean hourMode;
    public final int max;

    public AdjustableTimeDigitPreference(Context context, int value, boolean hourMode) {
        super(context, /* attrs */ null, 0);
        this.hourMode = hourMode;
        this.max = hourMode ? 23 : 59;
        // Range 0..max; the upper bound never falls below the lower one.
        int min = V;
        if (min >= 0) {
            min = 0;
        }
        if (min != U) {
            U = min;
            h();
        }
        int upper = U;
        if (max >= upper) {
            upper = max;
        }
        if (upper != V) {
            V = upper;
            h();
        }
        c0 = true;
        b0 = false;
        h();
        // The initial value is clamped into range. For example, 75 in minute mode becomes 59 and
        // -3 becomes 0.
        I(Math.max(0, Math.min(max, value)), true);
        x = false;
        updateSummaryText();
    }

    public final void adjustBy(int delta) {
        int max = hourMode ? 23 : 59;
        // Wraps in both directions. Adding max + 1 keeps the sum non-negative for deltas down to
        // -(max + 1). For minutes, 0 with -1 gives 59, and 59 with +1 gives 0.
        int next = (T + delta + max + 1) % (max + 1);
        I(next, true);
        updateSummaryText();
        TimerDigitBinder changeListener = this.changeListener;
        if (changeListener != null) changeListener.onValueChanged(next);
    }

    public final void updateSummaryText() {
        A(
                f.getString(
                        hourMode
                                ? R.string.reader_timer_time_digit_format_hour
                                : R.string.reader_timer_time_digit_format_minute,
                        T)
                        + " \u2014 "
                        + f.getString(R.string.reader_timer_time_digit_hint));
    }

    @Override
    public final void l(gy1 holder) {
        super.l(holder);
        SeekBar seekBarView = (SeekBar) holder.q(R.id.seekbar);
        if (seekBarView == null) return;
        // Bounds and position are set on every bind, so a reused view always shows this field's
        // range and value.
        seekBarView.setMax(max);
        seekBarView.setMin(0);
        seekBarView.setProgress(T);
        String roleLabel =
                f.getString(
                        hourMode
                                ? R.string.reader_timer_time_digit_role_hour
                                : R.string.reader_timer_time_digit_role_minute);
        d13.n(seekBarView, new RoleAccessibilityDelegate(this, roleLabel));
        seekBarView.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));
    }
}
