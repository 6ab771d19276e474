/*
 * Runnable that performs one help-screen action on a preference fragment, chosen by the action
 * number fixed at construction.
 */
package unnamed;

import com.ixlezo.accessimind.settings.HelpFeedSetting;

public final class HelpFeedRunnable implements Runnable {
    public final int action;
    public final HelpFeedSetting.HelpFeedPreferenceFragment fragment;

    public HelpFeedRunnable(HelpFeedSetting.HelpFeedPreferenceFragment helpFeedPreferenceFragment, int id) {
        this.action = id;
        this.fragment = helpFeedPreferenceFragment;
    }

    @Override
    public final void run() {
        // 0 shows usage help, 1 gesture help and 2 script help; any other value, negative ones
        // included, opens the feedback dialog.
        switch (action) {
            case 0:
                HelpFeedSetting.HelpFeedPreferenceFragment.showUsageHelp(fragment);
                return;
            case 1:
                HelpFeedSetting.HelpFeedPreferenceFragment.showGestureHelp(fragment);
                return;
            case 2:
                HelpFeedSetting.HelpFeedPreferenceFragment.showScriptHelp(fragment);
                return;
            default:
                HelpFeedSetting.HelpFeedPreferenceFragment.openFeedbackDialog(fragment);
                return;
        }
    }
}
