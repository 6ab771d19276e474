package unnamed;

import android.app.AlertDialog;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.ArrayList;

public final class SoundThemeTask implements Runnable {
    public final int taskId;
    public final SoundThemesActivity activity;
    public final SoundTheme theme;

    public SoundThemeTask(SoundThemesActivity activity, SoundTheme theme, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
        this.theme = theme;
    }

    @Override
    public final void run() {
        int i = taskId;
        SoundTheme theme = this.theme;
        SoundThemesActivity activity = this.activity;

        switch (i) {
            case 0:
                {
                    int defaultIndex = SoundThemesActivity.DEFAULT_INDEX;
                    String exportPathSnapshot = theme.id;
                    activity.runInBackground(new CallbackDispatcher(activity, 17, exportPathSnapshot), new ExportErrorHandler(activity, 0), R.string.storage_export_failed);
                    break;
                }
            default:
                {
                    int defaultIndex = SoundThemesActivity.DEFAULT_INDEX;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(activity.getString(R.string.sound_theme_action_activate));
                    arrayList.add(activity.getString(R.string.sound_theme_action_preview));
                    arrayList.add(activity.getString(R.string.sound_theme_action_customize));
                    arrayList.add(activity.getString(R.string.storage_export_sound_title));
                    arrayList.add(activity.getString(R.string.sound_theme_action_duplicate));
                    if (!theme.builtIn) {
                        arrayList.add(activity.getString(R.string.sound_theme_action_rename));
                        arrayList.add(activity.getString(R.string.sound_theme_action_delete));
                    }

                    new AlertDialog.Builder(activity).setTitle(theme.name).setItems((CharSequence[]) arrayList.toArray(new String[0]), new ClickDispatcher(activity, 19, theme)).setNegativeButton(android.R.string.cancel, null).show();

                    break;
                }
        }
    }
}
