/*
 * Shows focus and gesture settings and passes some changes straight to the running accessibility
 * service. onPreferenceSaved pushes gesture detection and the two timeouts to
 * AccessiMindAccessibilityService only on API 33 or newer, and only while a service instance
 * exists and is enabled. onCreate disables those same three entries below that level. A
 * non-persistent appearance entry is also added, and it works only from API 31.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import unnamed.ActionClickListener;
import unnamed.SdkPreferenceActivity;

public final class FocusSettingsActivity
        extends SdkPreferenceActivity {

    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onPreferenceSaved(final Object newValue, final String key) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        final AccessiMindAccessibilityService service =
                AccessiMindAccessibilityService.getInstance();

        if (service == null || !service.isEnabled()) {
            return;
        }

        if (key.equals(
                getString(R.string.use_gesture_detection)
        )) {
            // The gesture switch delivers its new value as a Boolean.
            service.setUseGestureDetection(
                    (boolean) newValue
            );

            return;
        }

        if (key.equals(
                getString(R.string.touch_focus_time_out)
        )) {
            // Timeouts arrive as text, so "300" becomes 300; a non-numeric string makes parseInt
            // throw NumberFormatException.
            service.setTouchFocusUserIntentTimeout(
                    Integer.parseInt(
                            (String) newValue
                    )
            );

            return;
        }

        if (key.equals(
                getString(R.string.double_tap_time_out)
        )) {
            service.setDoubleTapUserIntentTimeout(
                    Integer.parseInt(
                            (String) newValue
                    )
            );
        }
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(
                R.string.accessibility_focus_appearance_title
        );

        loadPreferences(
                R.string.use_gesture_detection,
                R.string.touch_focus_time_out,
                R.string.double_tap_time_out,
                R.string.keep_focus_position,
                R.string.keep_focus_position_speak,
                R.string.auto_focus
        );


        // Below API 33 the three service-backed entries are greyed out and their summaries
        // replaced with the no_support text. This matches onPreferenceSaved, which ignores them at
        // that level.
        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.TIRAMISU) {

            final int[] keys = {
                    R.string.use_gesture_detection,
                    R.string.touch_focus_time_out,
                    R.string.double_tap_time_out
            };

            for (int key : keys) {
                final Preference pref =
                        findPreference(
                                getString(key)
                        );

                pref.setEnabled(false);

                // Android release number, not the API level
                pref.setSummary(
                        getString(
                                R.string.no_support,
                                13
                        )
                );
            }
        }


        final Preference appearance =
                new Preference(this);

        appearance.setKey(
                getString(
                        R.string.accessibility_focus_appearance
                )
        );

        appearance.setTitle(
                R.string.accessibility_focus_appearance_title
        );

        // Not persisted; the entry only triggers the ActionClickListener.
        appearance.setPersistent(false);

        // Enabled only on API 31 or newer; older devices also get the no_support summary below.
        appearance.setEnabled(
                Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.S
        );

        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.S) {

            appearance.setSummary(
                    getString(
                            R.string.no_support,
                            12
                    )
            );
        }

        appearance.setOnPreferenceClickListener(
                new ActionClickListener(2, this)
        );

        preferenceScreen.addPreference(appearance);
    }
}
