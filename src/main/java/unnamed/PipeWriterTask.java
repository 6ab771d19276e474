/*
 * Writer task that either drains a StreamSource or cancels it, depending on which constructor
 * built it. doWork returns 0 only after a successful drain and -1 in every other case.
 */
package unnamed;

import java.io.IOException;

public final class PipeWriterTask extends AbstractWriterTask {
    // 0 drains the source, otherwise the source is cancelled
    public final int kind;
    public final StreamSource source;

    public PipeWriterTask(StreamSource source) {
        // The task name is the source's name followed by " writer".
        super(TextFieldHelper.buildName(new StringBuilder(), source.name, " writer"), true);
        this.kind = 0;
        this.source = source;
    }

    public PipeWriterTask(String name, StreamSource source) {
        super(name, true);
        this.kind = 1;
        this.source = source;
    }

    @Override // unnamed.AbstractWriterTask
    public final long doWork() {
        switch (kind) {
            case 0:
                try {
                    return this.source.drain() ? 0L : -1L;
                } catch (IOException e) {
                    // A drain failure is handed to the source's own error reporting instead of
                    // propagating.
                    this.source.reportError(e, null);
                    return -1L;
                }
            default:
                this.source.cancel();
                return -1L;
        }
    }
}
