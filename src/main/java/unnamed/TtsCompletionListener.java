/*
 * Handles the end of one TTS utterance for a given owner, utterance id and generation. A
 * completion that is no longer current is ignored. Otherwise the status and the owner's pending
 * state decide whether reading resumes, stops, continues from the next offset or finishes the
 * current node.
 */
package unnamed;

import android.os.SystemClock;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

public final class TtsCompletionListener implements SpeechCompletion {
    public final NodeInfoRecycler owner;
    public final long utteranceId;
    public final long generation;

    public TtsCompletionListener(NodeInfoRecycler owner, long utteranceId, long generation) {
        this.owner = owner;
        this.utteranceId = utteranceId;
        this.generation = generation;
    }

    @Override
    public final void complete(int status) {
        // Stale completions leave all owner state unchanged.
        if (!owner.isCurrent(utteranceId, generation)) return;
        owner.speaking = false;
        // Resumes only if all four hold: status 3, the pending generation is this one, it was set
        // no more than 800 ms ago, and a current node exists.
        if (status == 3
                && owner.pendingGeneration == generation
                && SystemClock.uptimeMillis() - owner.pendingSince <= 800L
                && owner.currentNode != null) {
            owner.state = 5;
            owner.resumedAt = SystemClock.uptimeMillis();
            owner.resumeGeneration += 1;
            owner.pendingGeneration = -1L;
            owner.resume();
            // Read after the increment, so the delayed ReaderRunnable carries this resume's
            // generation.
            long resumeGen = owner.resumeGeneration;
            owner.handler.postDelayed(
                    new ReaderRunnable(owner, resumeGen, 0), 801L);
            return;
        }
        // Every outcome other than a resume clears the pending generation.
        owner.pendingGeneration = -1L;
        if (status == 7
                || status == 3) {
            owner.stop(false);
        } else if (status == 4
                && owner.nextOffset < owner.text.length()) {
            owner.offset = owner.nextOffset;
            owner.speakFromOffset();
        } else {
            if (owner.currentNode != null) owner.finishNode(owner.currentNode);
            owner.finish(false);
        }
    }
}
