/*
 * Finishes a background preference operation on one of two screens. Kind 0 targets a
 * ProfilesActivity and any other kind a SoundThemesActivity, and the activity field is cast to
 * that type. run does the same steps for both. If the activity is still alive, it clears busy and
 * re-enables the preference screen. It then either shows the error message id as a long Toast or
 * passes value to callback.
 */
package unnamed;

import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.function.Consumer;

public final class PreferenceUpdateTask implements Runnable {
        public final PreferenceActivity activity;
        public final Exception error;
        public final int errorMessageId;
        public final Consumer callback;
        public final Object value;
        /**
         * Selects the branch in run; if kind does not match the actual activity type, the cast
         * throws ClassCastException.
         */
        public final int kind;

        public PreferenceUpdateTask(
                PreferenceActivity activity, Exception error, int errorMessageId, Consumer callback, Object value, int kind) {
            this.kind = kind;
            this.activity = activity;
            this.error = error;
            this.errorMessageId = errorMessageId;
            this.callback = callback;
            this.value = value;
        }

        @Override
        public final void run() {
            switch (this.kind) {
                case 0: {
                    ProfilesActivity profilesActivity = (ProfilesActivity) this.activity;
                    // A finishing or destroyed activity is left untouched, so neither the Toast
                    // nor the callback runs and busy keeps its current value.
                    if (!profilesActivity.isFinishing() && !profilesActivity.isDestroyed()) {
                        profilesActivity.busy = false;
                        profilesActivity.getPreferenceScreen().setEnabled(true);
                        // An error takes precedence over value: when error is non-null the
                        // callback is skipped even if a value was supplied.
                        if (this.error != null) {
                            Toast.makeText(profilesActivity, this.errorMessageId, Toast.LENGTH_LONG).show();
                        } else {
                            this.callback.accept(this.value);
                        }
                    }
                    return;
                }
                default: {
                    SoundThemesActivity soundThemesActivity = (SoundThemesActivity) this.activity;
                    if (!soundThemesActivity.isFinishing() && !soundThemesActivity.isDestroyed()) {
                        soundThemesActivity.busy = false;
                        soundThemesActivity.getPreferenceScreen().setEnabled(true);
                        if (this.error != null) {
                            Toast.makeText(soundThemesActivity, this.errorMessageId, Toast.LENGTH_LONG).show();
                        } else {
                            this.callback.accept(this.value);
                        }
                    }
                    return;
                }
            }
        }
    }
