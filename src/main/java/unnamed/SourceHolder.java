/*
 * Wraps one SourceProvider and returns that same object as both the flow's publisher and its
 * output.
 */
package unnamed;

public final class SourceHolder extends BaseFlow {
    public final SourceProvider source;

    public SourceHolder(SourceProvider provider) {
        this.source = provider;
    }

    @Override
    public final FlowPublisher getPublisher() {
        return this.source;
    }

    @Override
    public final FlowOutput getOutput() {
        return this.source;
    }
}
