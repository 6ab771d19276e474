/*
 * Passes a compound button's checked change to a two-state preference. The preference's change
 * listener is asked first. The preference is updated only if the listener accepts; otherwise the
 * button is flipped back. The kind code chosen at construction decides which preference subclass
 * the field is cast to.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final int kind;
    public final TwoStatePreference preference;
    
    public PreferenceToggleListener(TwoStatePreference twoStatePreference, int i)
    {
        this.kind = i;
        this.preference = twoStatePreference;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Kind 0 means CheckBoxPreference, 1 means SwitchPreference, and any other value means
        // SwitchPreferenceCompat. A kind that doesn't match the stored preference throws
        // ClassCastException at the cast.
        switch (this.kind)
        {
            default:
                final SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)this.preference;
                if (!switchPreferenceCompat.callChangeListener(isChecked))
                {
                    // Restoring the old state through setChecked can fire this listener again with
                    // that value. The preference itself stays unchanged.
                    compoundButton.setChecked(isChecked ^ true);
                    break;
                }
                switchPreferenceCompat.setChecked(isChecked);
                break;
            case 1:
                final SwitchPreference switchPreference = (SwitchPreference)this.preference;
                if (!switchPreference.callChangeListener(isChecked))
                {
                    compoundButton.setChecked(isChecked ^ true);
                    break;
                }
                switchPreference.setChecked(isChecked);
                break;
            case 0:
                final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)this.preference;
                if (!checkBoxPreference.callChangeListener(isChecked))
                {
                    compoundButton.setChecked(isChecked ^ true);
                    break;
                }
                checkBoxPreference.setChecked(isChecked);
                break;
        }
    }
}
