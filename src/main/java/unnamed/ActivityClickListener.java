package unnamed;

import android.view.View;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;

public final class ActivityClickListener implements View.OnClickListener
{
    public final int action;
    public final VoiceCommandAndDictationActivity activity;
    // Set instead of activity for the keyboard's user dictionary: 0 goes back, 1 adds a word.
    public final UserDictionaryActivity dictionary;
    
    public ActivityClickListener(final VoiceCommandAndDictationActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
        this.dictionary = null;
    }

    public ActivityClickListener(final UserDictionaryActivity dictionary, final int action) {
        this.action = action;
        this.activity = null;
        this.dictionary = dictionary;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n = this.action;
        final VoiceCommandAndDictationActivity activity = this.activity;
        if (this.dictionary != null) {
            if (n == 0) {
                this.dictionary.finish();
            } else {
                this.dictionary.showAddWordDialog();
            }
            return;
        }
        switch (n) {
            default: {
                VoiceCommandAndDictationActivity.handleSecondaryClick(activity, view);
                break;
            }
            case 0: {
                VoiceCommandAndDictationActivity.handlePrimaryClick(activity, view);
                break;
            }
        }
    }
}
