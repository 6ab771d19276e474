/*
 * Cancellation node that links a child to its job. Child cancellations are forwarded to the job,
 * and when the node is invoked it tells the owning registry that its parent was cancelled.
 */
package unnamed;

public final class ProtoSchemaHolderTask extends CancellationNode implements ChildLink {

    public final StateRegistry owner;

    public ProtoSchemaHolderTask(StateRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        return getJob().childCancelled(th);
    }

    @Override
    public final boolean isOnCancelling() {
        return true;
    }

    @Override
    public final void invoke(Throwable th) {
        this.owner.parentCancelled(getJob());
    }
}
