/*
 * The roles of BackgroundTask that belong to other versions of the program and have no place in
 * the running one: the editor command of a request token (kind 1) and the timer speech settings
 * (every kind other than 0, 1 and 2). Nothing builds BackgroundTask with these kinds (OcrManager
 * builds kind 0, the settings assistant kind 2; TimerTtsSetting speaks its preview itself) and
 * their callees or types are absent from the tree (RequestToken, AiExecutor, CommandTask,
 * TextCallback, TimerTtsPreferenceFragment.applyTimerSettings), so these branches were taken out
 * of BackgroundTask as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.preference.ListPreference;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.settings.TimerTtsSetting;
import com.ixlezo.accessimind.tts.TextToSpeak;

public final class BackgroundTaskUnplacedRoles implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object language;
    public final Object callback;
    public final int kind;

    public BackgroundTaskUnplacedRoles(Object target, Object payload, Object extra, Object language,
                          Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.language = language;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                RequestToken token = (RequestToken) target;
                Computable newText = (Computable) payload;
                AiExecutor logger = (AiExecutor) extra;
                Command onErrCmd = (Command) language;
                Computable onError = (Computable) callback;
                // Kind 1 does nothing once the token is inactive. Otherwise it computes the input
                // and posts it to the executor as a kind-1 CommandTask carrying onErrCmd.
                if (token.active) {
                    try {
                        Object input = newText.compute();
                        logger.executor.post(new CommandTask(token, onErrCmd, input,
                                1));
                    } catch (RuntimeException error) {
                        // Only the exception's class name is logged, and a kind-5 TextCallback
                        // carrying onError is posted in place of the command.
                        String name = error.getClass().getSimpleName();
                        logger.logger.log("Editor command failed: ".concat(name));
                        logger.executor.post(new TextCallback(token, 5, onError));
                    }
                }
                break;
            }
            default: {
                TimerTtsSetting.TimerTtsPreferenceFragment fragment =
                        (TimerTtsSetting.TimerTtsPreferenceFragment) target;
                AccessiMindAccessibilityService service =
                        (AccessiMindAccessibilityService) payload;
                AmSpeechDispatcher locked =
                        (AmSpeechDispatcher) extra;
                TextToSpeak tts = (TextToSpeak) language;
                ListPreference pref = (ListPreference) callback;
                // Every kind other than 0, 1 and 2 ends up here and delegates entirely to
                // applyTimerSettings with the fragment, service, dispatcher, speech engine and
                // preference.
                TimerTtsSetting.TimerTtsPreferenceFragment.applyTimerSettings(fragment, service, locked, tts, pref);
                break;
            }
        }
    }
}
