/*
 * Follows the spoken range of one ContinuousReader chunk: while that chunk is still current,
 * chunkStart moves to where the engine is in readText (the chunk's start plus the range start,
 * kept inside the chunk).
 */
package unnamed;

import com.ixlezo.accessimindsdk.tts.SpeechProgress;

public final class SpeechProgressListener implements SpeechProgress {
    public final ContinuousReader reader;
    public final long generation;
    public final long chunkId;
    public final int length;
    public final int offset;

    public SpeechProgressListener(ContinuousReader reader, long generation, long chunkId, int length, int offset) {
        this.reader = reader;
        this.generation = generation;
        this.chunkId = chunkId;
        this.length = length;
        this.offset = offset;
    }

    @Override
    public void rangeStarted(int start, int end) {
        if (reader.stillReading(generation, chunkId)) {
            reader.chunkStart = offset + Math.max(0, Math.min(start, length));
        }
    }

    @Override
    public void unavailable() {
    }
}
