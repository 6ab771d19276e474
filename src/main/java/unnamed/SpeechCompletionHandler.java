/*
 * Handles the end of one spoken chunk for a ContinuousReader, using the chunk id and session id
 * captured when the chunk started. A result is dropped unless the reader is still reading those
 * ids. A quick interruption of the pending session is retried after a delay. Results 3 or 7 end
 * reading. Result 4 with text left speaks the next slice. Any other result moves on to the next
 * readable node.
 */
package unnamed;

import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

public final class SpeechCompletionHandler implements SpeechCompletion {
   public final ContinuousReader reader;
   public final long id;
   public final long sessionId;

   public SpeechCompletionHandler(ContinuousReader reader, long id, long sessionId) {
      this.reader = reader;
      this.id = id;
      this.sessionId = sessionId;
   }

   @Override
   public final void complete(int result) {
      ContinuousReader reader = this.reader;
      long id = this.id;
      long sessionId = this.sessionId;
      if (reader.stillReading(id, sessionId)) {
         reader.isSpeakingChunk = false;
         // This is an interruption within 800 ms of the session start. For example, a start at
         // 1000 and an end at 1700 gives 700, so it is retried.
         if (result == 3 && reader.pendingId == sessionId && SystemClock.uptimeMillis() - reader.sessionStart <= 800L && reader.currentNode != null) {
            reader.state = 6;
            reader.sessionEnd = SystemClock.uptimeMillis();
            // The new chunkId is handed to the scheduled task. The 801 ms delay lands just past
            // the 800 ms window.
            reader.chunkId = reader.chunkId + 1L;
            reader.pendingId = -1L;
            reader.releaseResources();
            id = reader.chunkId;
            reader.mainHandler.postDelayed(new ScheduledStateTask(reader, id, 0), 801L);
         } else {
            reader.pendingId = -1L;
            if (result != 3 && result != 7) {
               if (result == 4 && reader.speakEnd < reader.readText.length()) {
                  // The next slice starts where the last one ended.
                  reader.speakStart = reader.speakEnd;
                  reader.speakNextChunk();
               } else {
                  AccessibilityNodeInfo node = reader.currentNode;
                  if (node != null) {
                     reader.rememberNodeHash(node);
                  }

                  reader.findNextReadable(false);
               }
            } else {
               reader.finish(false);
            }
         }
      }
   }
}
