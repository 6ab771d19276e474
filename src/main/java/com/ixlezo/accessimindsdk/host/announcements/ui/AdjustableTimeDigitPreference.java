/*
 * Builds an hour (0..23) or minute (0..59) slider for choosing one part of a clock time. The
 * constructor clamps the start value into range and keeps the value out of preference storage.
 * adjustBy steps the value with wrap-around, rewrites the summary and hands the new value to the
 * TimerDigitBinder. onBindViewHolder copies the range and value onto the slider and attaches the
 * role delegate and change handler, each built around this object.
 */
package com.ixlezo.accessimindsdk.host.announcements.ui;

import android.content.Context;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;

import com.ixlezo.accessimindreader.R;

import unnamed.RoleAccessibilityDelegate;
import unnamed.SeekBarChangeHandler;
import unnamed.TimerDigitBinder;

public class AdjustableTimeDigitPreference extends AccessibilitySeekBarPreference {
    public TimerDigitBinder changeListener;
    public final boolean hourMode;
    public final int max;

    /**
     * An out-of-range start value is clamped, e.g. 30 in hour mode becomes 23 and -5 becomes 0.
     */
    public AdjustableTimeDigitPreference(Context context, int value, boolean hourMode) {
        super(context, /* attrs */ null, 0);
        this.hourMode = hourMode;
        this.max = hourMode ? 23 : 59;
        // Range 0..max; the upper bound never falls below the lower one.
        setMin(0);
        setMax(max);
        setUpdatesContinuously(true);
        setShowSeekBarValue(false);
        setValue(Math.max(0, Math.min(max, value)));
        setPersistent(false);
        updateSummaryText();
    }

    public final void adjustBy(int delta) {
        int max = hourMode ? 23 : 59;
        // Adding max + 1 before the modulo lets negative steps wrap: in hour mode 0 - 1 gives (0 -
        // 1 + 24) % 24 = 23, and 23 + 1 gives 48 % 24 = 0. The result stays in 0..max while delta
        // is at least -(max + 1).
        int next = (getValue() + delta + max + 1) % (max + 1);
        setValue(next);
        updateSummaryText();
        TimerDigitBinder changeListener = this.changeListener;
        // Without a binder, the value and summary still change but nothing else is told.
        if (changeListener != null) changeListener.bind(next);
    }

    /**
     * The summary is the hour or minute format filled with the current value, then an em dash,
     * then the shared hint.
     */
    public final void updateSummaryText() {
        setSummary(
                getContext().getString(
                        hourMode
                                ? R.string.reader_timer_time_digit_format_hour
                                : R.string.reader_timer_time_digit_format_minute,
                        getValue())
                        + " \u2014 "
                        + getContext().getString(R.string.reader_timer_time_digit_hint));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBarView = (SeekBar) holder.findViewById(R.id.seekbar);
        if (seekBarView == null) return;
        // Range and progress are copied from this preference on every bind, so the slider always
        // matches the value kept here.
        seekBarView.setMax(max);
        seekBarView.setMin(0);
        seekBarView.setProgress(getValue());
        String roleLabel =
                getContext().getString(
                        hourMode
                                ? R.string.reader_timer_time_digit_role_hour
                                : R.string.reader_timer_time_digit_role_minute);
        ViewCompat.setAccessibilityDelegate(seekBarView, new RoleAccessibilityDelegate(this, roleLabel));
        seekBarView.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));
    }
}
