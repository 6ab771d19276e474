/*
 * Success callbacks of the sound themes screen's background work, by kind: 0 follows a theme
 * export and tells where the exported file was written; any other kind follows an import and
 * redraws the screen with the new theme list.
 */
package unnamed;

import android.widget.Toast;

import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.function.Consumer;

public final class ExportErrorHandler implements Consumer {
    public final SoundThemesActivity activity;
    public final int kind;

    public ExportErrorHandler(SoundThemesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        if (kind == 0) {
            Toast.makeText(activity, ((FileHolder) value).file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            return;
        }
        activity.rebuildScreen();
    }
}
