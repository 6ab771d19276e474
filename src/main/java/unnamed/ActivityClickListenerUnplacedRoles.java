/*
 * The role of ActivityClickListener that belongs to another version of the program and has no
 * place in the running one: the button clicks of VoiceCommandAndDictationActivity (0 the primary
 * click, any other the secondary one). The running activity sets its click listeners as lambdas
 * and has no handlePrimaryClick or handleSecondaryClick, so this member was taken out of
 * ActivityClickListener as it was written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;

public final class ActivityClickListenerUnplacedRoles implements View.OnClickListener
{
    public final int action;
    public final VoiceCommandAndDictationActivity activity;
    
    public ActivityClickListenerUnplacedRoles(final VoiceCommandAndDictationActivity activity, final int action) {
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
