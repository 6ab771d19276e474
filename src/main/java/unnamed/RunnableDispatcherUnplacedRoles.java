/*
 * The roles of RunnableDispatcher that belong to other versions of the program and have no place in
 * the running one: a remote preference fragment's listener check (kind 1), the deferred work of the
 * older Java local model classes (kinds 4 and 5; LiteRtLmLocalLlm and LocalModelManager are now
 * Kotlin classes without these members), a manager screen refresh and an OCR screen's deferred
 * capture (kinds 7 and 9), a plug-in worker failure (kind 15), a speech holder stop (kind 19), the
 * translation error of an older AI recognition session (kind 20), the pause completions of the
 * older speech queue (kinds 24 and 25) and a pending announcement removal (kind 26). Nothing builds
 * RunnableDispatcher with these kinds except TranslationCallbackAdapter (kind 20), itself built only
 * by DispatchRunnableUnplacedRoles, and their callees or types are absent from the tree
 * (RemotePrefFragmentMediator, ThreadHandler, PluginWorker, SpeechHolder, PendingAnnouncement,
 * RecognitionSession.owner, runDeferredWork, runOnThread, refreshViews, runDeferredCapture,
 * finishRequestedPauses, releaseLease), so these branches were taken out of RunnableDispatcher as
 * they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import com.ixlezo.accessimind.OCRActivity;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.local.LiteRtLmLocalLlm;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;

import java.util.Iterator;

public final class RunnableDispatcherUnplacedRoles implements Runnable {
    public final int taskId;
    public final Object target;

    public RunnableDispatcherUnplacedRoles(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        switch (taskId) {
            case 1:
                {
                    Iterator iterator = ((RemotePrefFragmentMediator) this.target).listeners.iterator();
                    if (iterator.hasNext()) {
                        throw StringUtils.unexpectedElement(iterator);
                    }
                    return;
                }
            case 4:
                LiteRtLmLocalLlm.runDeferredWork((LiteRtLmLocalLlm) this.target);
                return;
            case 5:
                LocalModelManager.runOnThread((ThreadHandler) this.target);
                return;
            case 7:
                ManagerActivity.refreshViews((ManagerActivity) this.target);
                return;
            case 9:
                OCRActivity.runDeferredCapture((OCRActivity) this.target);
                return;
            case 15:
                ((PluginWorker) this.target).listener.onEvent("worker_failed", "");
                return;
            case 19:
                ((SpeechHolder) this.target).session.stop();
                return;
            case 20:
                {
                    RecognitionSession session = ((TranslationCallbackAdapter) this.target).session;
                    if (session.canRequest()) {
                        session.owner.showMessage(R.string.speech_translation_error);
                    }
                    session.release();
                    return;
                }
            case 24:
                ReaderSpeechQueue.finishRequestedPauses((ReaderSpeechQueue) this.target);
                return;
            case 25:
                ReaderSpeechQueue.PauseLease.releaseLease((ReaderSpeechQueue.PauseLease) this.target);
                return;
            case 26:
                {
                    PendingAnnouncement announcement = (PendingAnnouncement) this.target;
                    announcement.owner.remove(announcement);
                    return;
                }
        }
    }
}
