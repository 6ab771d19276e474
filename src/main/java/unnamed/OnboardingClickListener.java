package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.accessibility.accessimind.keyboard.onboarding.OnboardingActivity;
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsActivity;

/**
 * Click handler of the four keyboard onboarding buttons: 0 opens the system input method
 * settings, 1 shows the input method picker, 2 asks for the microphone, 3 opens the keyboard
 * settings.
 */
public final class OnboardingClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;
    public final int step;

    public OnboardingClickListener(OnboardingActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        OnboardingActivity activity = this.activity;
        switch (this.step) {
            case 0:
                activity.startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
                return;
            case 1:
                InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
                if (imm != null) {
                    imm.showInputMethodPicker();
                }
                return;
            case 2:
                activity.requestPermissions(new String[] {"android.permission.RECORD_AUDIO"}, 1);
                return;
            default:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
        }
    }
}
