/*
 * The swipe step of a volume option of the quick options (the tested value is the direction,
 * true for louder): moves the stream one level and speaks its new level.
 */
package unnamed;

import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.function.Predicate;

public final class VolumeActionSupplier implements Predicate {
    public final QuickOptionsBuilder builder;
    public final int kind;
    public final TtsOutputStreamManager.OutputStream stream;

    public VolumeActionSupplier(QuickOptionsBuilder builder, int kind, TtsOutputStreamManager.OutputStream stream) {
        this.builder = builder;
        this.kind = kind;
        this.stream = stream;
    }

    @Override
    public final boolean test(Object forward) {
        ReaderContext host = builder.hostContext;
        int level = TtsOutputStreamManager.getStreamVolume(host, stream) + ((Boolean) forward ? 1 : -1);
        boolean changed = TtsOutputStreamManager.selectStreamVolume(host, stream, level, false);
        host.speak2(builder.volumeLabel(stream), true);
        return changed;
    }
}
