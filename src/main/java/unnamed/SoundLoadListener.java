/*
 * Handles SoundPool load completion for the owner under its lock: a loaded sample is recorded and
 * its queued plays start when enabled; a failed one is purged from both id maps and logged.
 */
package unnamed;

import android.media.SoundPool;

import java.util.List;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
  public final FeedbackController owner;

  public SoundLoadListener(FeedbackController owner) {
    this.owner = owner;
  }

  @Override
  public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    synchronized (owner.lock) {
      // Queued requests are removed in both outcomes, so a failed load also drops its pending
      // plays.
      List queuedRequests = (List) owner.pendingPlays.remove(Integer.valueOf(sampleId));
      if (status == 0) {
        owner.loadedSoundIds.add(sampleId);
        if (owner.enabled && queuedRequests != null) {
          for (PendingPlay request : (List<PendingPlay>) queuedRequests) {
            new SoundPlayTask(owner.soundPool, sampleId, request.volume)
                .execute(new Void[0]);
          }
        }
      } else {
        // Walking backwards keeps removeAt from shifting entries not yet checked.
        for (int k = owner.soundIds.size() - 1; k >= 0; k--) {
          if (owner.soundIds.valueAt(k) == sampleId) {
            owner.soundIds.removeAt(k);
          }
        }
        owner.customSoundIds.values().removeIf(new IntPredicate2(sampleId, 2));
        Logger4.e("FeedbackController", "Failed to finish loading auditory feedback sample %d", sampleId);
      }
    }
  }
}
