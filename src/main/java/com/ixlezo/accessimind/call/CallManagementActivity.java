/*
 * Builds a scrolling settings screen entirely in code, holding three call-related toggles. Each
 * toggle reads its starting state from CallManagementController and writes every change straight
 * back to it. Each toggle is a card made by createToggleCardWithDynamicSummary, with a checkbox
 * over a summary line. The dialpad card keeps its summary view so the text can follow the
 * checkbox. Sizes go through dp so spacing scales with screen density.
 */
package com.ixlezo.accessimind.call;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

public class CallManagementActivity extends Activity {
    /**
     * Obtained in onCreate before any card is built, since the cards read their initial state from
     * it and the listeners write to it.
     */
    private CallManagementController controller;

    private LinearLayout createToggleCard(String title, String summary, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Passes a fresh summary view that the caller never keeps, so this summary cannot change
        // later.
        return createToggleCardWithDynamicSummary(title, new TextView(this), summary, checked, listener);
    }

    /**
     * summaryView comes from the caller so its text can be rewritten after the card is built; the
     * listener is attached after setChecked, so setting the initial state does not fire it.
     */
    private LinearLayout createToggleCardWithDynamicSummary(String title, final TextView summaryView, String initialSummary, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = this.dp(12);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#1E293B"));
        background.setCornerRadius(this.dp(10));
        background.setStroke(this.dp(1), Color.parseColor("#334155"));
        card.setBackground(background);
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(title);
        checkBox.setTextColor(Color.parseColor("#F8FAFC"));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        checkBox.setTypeface(Typeface.DEFAULT_BOLD);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        card.addView(checkBox);
        summaryView.setText(initialSummary);
        summaryView.setTextColor(Color.parseColor("#CBD5E1"));
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        summaryView.setPadding(this.dp(8), this.dp(4), 0, 0);
        card.addView(summaryView);
        // Full width and content height, with a bottom margin that spaces consecutive cards.
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 0, 0, this.dp(12));
        card.setLayoutParams(cardParams);
        return card;
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels: 12 at density 2.0 gives 24, and at 1.5
        // gives 18.
        return Math.round((float)value * this.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(RHelper.getString(this, "call_management_title"));
        this.controller = CallManagementController.getInstance(this);
        int padding = this.dp(16);
        // The scroll view carries the dark background and holds a single vertical layout, since a
        // ScrollView takes one child.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#0F172A"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        scrollView.addView(layout);
        TextView header = new TextView(this);
        header.setText(RHelper.getString(this, "call_management_title"));
        header.setTextColor(Color.parseColor("#38BDF8"));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(header);
        TextView hint = new TextView(this);
        hint.setText(this.getString(R.string.call_two_finger_gesture_summary));
        hint.setTextColor(Color.parseColor("#94A3B8"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        hint.setPadding(0, this.dp(4), 0, this.dp(12));
        layout.addView(hint);
        layout.addView(this.createToggleCard(RHelper.getString(this, "title_pref_single_finger_call_volume"), RHelper.getString(this, "summary_pref_single_finger_call_volume"), this.controller.isSingleFingerCallVolumeEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is written to the controller at once; the screen has no separate
                // save step.
                CallManagementActivity.this.controller.setSingleFingerCallVolumeEnabled(isChecked);
            }
        }));
        layout.addView(this.createToggleCard(RHelper.getString(this, "title_pref_auto_speakerphone"), RHelper.getString(this, "summary_pref_auto_speakerphone"), this.controller.isAutoSpeakerphoneEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CallManagementActivity.this.controller.setAutoSpeakerphoneEnabled(isChecked);
            }
        }));
        // Kept final, outside the listener, so the listener can rewrite it on every toggle.
        final TextView dialpadRequirementSummary = new TextView(this);
        boolean requireDialpadDoubleTap = this.controller.isCallDialpadDoubleTapRequired();
        // The initial summary matches the current setting, and the listener swaps the text on each
        // change, keeping it in step with the checkbox.
        layout.addView(this.createToggleCardWithDynamicSummary(RHelper.getString(this, "title_pref_call_dialpad_double_tap"), dialpadRequirementSummary, requireDialpadDoubleTap ? RHelper.getString(this, "summary_pref_call_dialpad_double_tap_on") : RHelper.getString(this, "summary_pref_call_dialpad_double_tap_off"), requireDialpadDoubleTap, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CallManagementActivity.this.controller.setCallDialpadDoubleTapRequired(isChecked);
                dialpadRequirementSummary.setText(isChecked ? RHelper.getString(CallManagementActivity.this, "summary_pref_call_dialpad_double_tap_on") : RHelper.getString(CallManagementActivity.this, "summary_pref_call_dialpad_double_tap_off"));
            }
        }));
        // The whole tree is built before it is set as the content view.
        this.setContentView(scrollView);
        SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
    }
}
