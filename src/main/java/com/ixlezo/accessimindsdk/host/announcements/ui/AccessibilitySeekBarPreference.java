/*
 * Extends the androidx seek bar preference so that each time its row is bound, the slider itself
 * is announced with the preference summary and the title no longer acts as its label.
 */
package com.ixlezo.accessimindsdk.host.announcements.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import com.ixlezo.accessimindreader.R;

/**
 * Seek bar preference whose slider carries its own content description.
 */
public class AccessibilitySeekBarPreference extends SeekBarPreference {
    public AccessibilitySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView =
                (TextView)
                        holder.findViewById(
                                android.R.id.title);
        // The slider is found through the app's seekbar id; if either the title or the slider is
        // missing from the bound layout, the description and label steps are skipped together.
        SeekBar seekBarView = (SeekBar) holder.findViewById(R.id.seekbar);
        if (titleView != null && seekBarView != null) {
            CharSequence summary = getSummary();
            // An empty or null summary leaves the slider's existing content description as it was.
            if (!TextUtils.isEmpty(summary)) {
                seekBarView.setContentDescription(summary);
            }
            // The title no longer labels another view.
            titleView.setLabelFor(-1);
        }
        // The row itself is not clickable.
        holder.itemView.setClickable(false);
    }

    /**
     * AdjustableTimeDigitPreference calls this constructor with a zero style; only context and
     * attrs are passed on to the parent.
     */
    public AccessibilitySeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
