/*
 * Says how Remove point ended (the message RemoveFocusToolsTask left), unless the focus tools
 * moved on since the click.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class RemovalResultHandler implements Consumer {
    public final FocusToolsController presenter;
    public final int generation;
    public final AtomicInteger messageId;

    public RemovalResultHandler(FocusToolsController presenter, int generation, AtomicInteger messageId) {
        this.presenter = presenter;
        this.generation = generation;
        this.messageId = messageId;
    }

    @Override
    public final void accept(Object points) {
        if (presenter.generation == generation) {
            presenter.showStringResource(messageId.get());
        }
    }
}
