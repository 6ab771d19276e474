package unnamed;

import android.view.View;

import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;

public final class ActivityClickListener implements View.OnClickListener
{
    public final int action;
    public final VoiceCommandAndDictationActivity activity;
    
    public ActivityClickListener(final VoiceCommandAndDictationActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n = this.action;
        final VoiceCommandAndDictationActivity activity = this.activity;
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
