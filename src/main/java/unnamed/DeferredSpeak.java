/*
 * An announcement ReaderSpeechScheduler held back while continuous reading spoke. When it runs it
 * asks the scheduler to speak it again, queued after any current speech, with the same role,
 * caller, owner check and completion.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderSpeechScheduler;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.function.BooleanSupplier;

public final class DeferredSpeak implements Runnable {
    public final ReaderSpeechScheduler scheduler;
    public final int audioRole;
    public final String text;
    public final String callerId;
    public final BooleanSupplier ownerIdentity;
    public final SpeechCompletion completion;

    public DeferredSpeak(ReaderSpeechScheduler scheduler, int audioRole, String text, String callerId,
            BooleanSupplier ownerIdentity, SpeechCompletion completion) {
        this.scheduler = scheduler;
        this.audioRole = audioRole;
        this.text = text;
        this.callerId = callerId;
        this.ownerIdentity = ownerIdentity;
        this.completion = completion;
    }

    @Override
    public void run() {
        scheduler.speakAnnouncement(audioRole, text, false, callerId, ownerIdentity, completion);
    }
}
