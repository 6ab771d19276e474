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
        // Action 0 opens the script editor and 1 the gesture settings; every other value opens the
        // AI settings.
        switch (this.action)
        {
            default:
                HelpFeedSetting.HelpFeedPreferenceFragment.openAiSettings(this.fragment, dialogInterface, i);
                break;
            case 1:
                HelpFeedSetting.HelpFeedPreferenceFragment.openGestureSettings(this.fragment, dialogInterface, i);
                break;
            case 0:
                HelpFeedSetting.HelpFeedPreferenceFragment.openScriptEditor(this.fragment, dialogInterface, i);
                break;
        }
    }
}
