package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimind.TabBarHelper;

/*
 * The clicks of the keyboard's user dictionary and of the settings home's toolbar and search
 * button (TabBarHelper). The clicks of VoiceCommandAndDictationActivity of another version are
 * kept in ActivityClickListenerUnplacedRoles.
 */
public final class ActivityClickListener implements View.OnClickListener
{
    public final int action;
    // Set for the keyboard's user dictionary: 0 goes back, 1 adds a word.
    public final UserDictionaryActivity dictionary;
    // Set for the settings home: 0 goes back, any other opens the search screen.
    public final Activity activity;

    public ActivityClickListener(final UserDictionaryActivity dictionary, final int action) {
        this.action = action;
        this.dictionary = dictionary;
        this.activity = null;
    }

    public ActivityClickListener(final Activity activity, final int action) {
        this.action = action;
        this.dictionary = null;
        this.activity = activity;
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
        final Activity activity = this.activity;
        switch (n) {
            default: {
                TabBarHelper.openSearch(activity, view);
                break;
            }
            case 0: {
                TabBarHelper.goBack(activity, view);
                break;
            }
        }
    }
}
