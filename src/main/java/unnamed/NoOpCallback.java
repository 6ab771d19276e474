/*
 * Answers every target by delivering code 8 with a null payload.
 */
package unnamed;

public final class NoOpCallback extends AbstractResultHandler
{
    @Override
    public final void process(final ResultTarget target) {
        target.deliver(8, null);
    }
}
