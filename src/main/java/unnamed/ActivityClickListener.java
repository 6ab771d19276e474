package unnamed;

import android.view.View;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;

/*
 * The clicks of the keyboard's user dictionary. The clicks of the settings home's toolbar and
 * search button (TabBarHelper) are kept in ActivityClickListenerUnplacedRoles.
 */
public final class ActivityClickListener implements View.OnClickListener
{
    public final int action;
    // Set for the keyboard's user dictionary: 0 goes back, 1 adds a word.
    public final UserDictionaryActivity dictionary;

    public ActivityClickListener(final UserDictionaryActivity dictionary, final int action) {
        this.action = action;
        this.dictionary = dictionary;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n = this.action;
        if (this.dictionary != null) {
            if (n == 0) {
                this.dictionary.finish();
            } else {
                this.dictionary.showAddWordDialog();
            }
            return;
        }
    }
}
