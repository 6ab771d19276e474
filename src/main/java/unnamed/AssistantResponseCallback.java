/*
 * Receives the AI's reply for one settings assistant session. On the main thread, and only while
 * the session is still open, the reply is checked against the candidates it was asked about,
 * a generic menu request becomes a question between the two menus, and the result dialog is
 * shown; an unusable reply or an error ends the session as failed.
 */
package unnamed;

import android.app.Activity;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.settings.ReaderMenuResolver;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;

import java.util.List;

public final class AssistantResponseCallback implements AiCentralManager.AiQueryCallback {
    public final AssistantSession session;
    public final List<ReaderMenuResolver> candidates;
    public final ReaderMenuResolver userSelectedFeature;
    public final String question;

    public AssistantResponseCallback(AssistantSession session, List<ReaderMenuResolver> candidates,
                                     ReaderMenuResolver userSelectedFeature, String question) {
        this.session = session;
        this.candidates = candidates;
        this.userSelectedFeature = userSelectedFeature;
        this.question = question;
    }

    @Override
    public void onSuccess(final String response) {
        session.handler.post(() -> {
            if (session.cancelled) return;
            Activity activity = session.activity;
            AssistantAnswer answer;
            try {
                answer = SettingsAssistantHelper.parseAssistantResponse(response, candidates);
            } catch (Exception e) {
                answer = null;
            }
            if (answer == null) {
                session.fail();
                return;
            }
            answer = SettingsAssistantHelper.withMenuClarification(activity, answer, candidates, userSelectedFeature != null);
            if (!session.finish() || activity.isFinishing() || activity.isDestroyed()) return;
            SettingsAssistantHelper.showResultDialog(activity, answer, question);
        });
    }

    @Override
    public void onError(String error) {
        session.handler.post(session::fail);
    }
}
