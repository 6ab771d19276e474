/*
 * A segment that draws through a delegate path with the start y moved by a fixed offset, and
 * always reports itself closed.
 */
package unnamed;

public final class SegmentOffset extends Segment {
    public final Path2 delegate;
    public final float offset;

    public SegmentOffset(Path2 delegate, float offset) {
        super(0);
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public final boolean isClosed() {
        return true;
    }

    @Override
    public final void drawSegment(float startX, float startY, float endX, Sink sink) {
        // Only startY is shifted: with startY 10 and offset 3, the delegate draws from y 7.
        this.delegate.draw(startX, startY - this.offset, endX, sink);
    }
}
