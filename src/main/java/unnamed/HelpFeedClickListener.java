/*
 * Sends a dialog button click to one of three actions on the help feed preference fragment, chosen
 * by the code given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimind.settings.HelpFeedSetting;

public final class HelpFeedClickListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final HelpFeedSetting.HelpFeedPreferenceFragment fragment;
    
    public HelpFeedClickListener(HelpFeedSetting.HelpFeedPreferenceFragment helpFeedPreferenceFragment, int i)
    {
        this.action = i;
        this.fragment = helpFeedPreferenceFragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Code 0 opens the Lua editor and 1 the gesture manager. Any other value, such as 2 or -1,
        // opens the AI settings. The dialog and button index pass through unchanged.
        switch (this.action)
        {
            default:
                this.fragment.openAiSettings(dialogInterface, i);
                break;
            case 1:
                this.fragment.openGestureManager(dialogInterface, i);
                break;
            case 0:
                this.fragment.openLuaEditor(dialogInterface, i);
                break;
        }
    }
}
