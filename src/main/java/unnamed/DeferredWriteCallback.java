/*
 * Ignores its Void argument and returns owner.b.w(task, sync), the pf4 built from the stored task
 * and sync flag.
 */
package unnamed;

public final class DeferredWriteCallback implements oe4 {
  public final hw6 owner;
  public final xc5 task;
  public final boolean sync;

  public DeferredWriteCallback(hw6 owner, xc5 task, boolean sync) {
    this.owner = owner;
    this.task = task;
    this.sync = sync;
  }

  @Override
  public final pf4 execute(Object o) {
    Void v = (Void) o;
    return owner.b.w(task, sync);
  }
}
