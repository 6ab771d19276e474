/*
 * Handles a dialog click for the focus tools controller. It chooses its behaviour by the which
 * value fixed at construction and ignores the clicked button index. Both branches dismiss the
 * dialog first. Case 0 starts a watch with a deferred action that carries the callback. Any other
 * value submits a background removal task.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.R;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {

  public final int which;
  public final FocusToolsController presenter;
  public final Fingerprint callback;

  public DialogClickListener3(FocusToolsController presenter, Fingerprint callback, int which) {
    this.which = which;
    this.presenter = presenter;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (which) {
      case 0:
        presenter.dismissDialog();
        presenter.startWatch(new DeferredAction(presenter, 1, callback), new NoOpRunnable(6));
        return;
      default:
        presenter.dismissDialog();
        FingerprintOperation operation = new FingerprintOperation(callback, 0);
        // Captures the controller's generation before the background removal runs and passes it to
        // the result handler. The handler also gets the message id, which starts as the removed
        // text and is the same AtomicInteger the task receives along with the unavailable text id.
        int generation = presenter.generation;
        AtomicInteger messageId = new AtomicInteger(R.string.focus_tools_removed);
        presenter.dispatchRunner
            .submit(
                new RemoveFocusToolsTask(
                    presenter, operation, messageId, R.string.focus_tools_unavailable),
                new RemovalResultHandler(presenter, generation, messageId),
                new NoOpRunnable(6));
        return;
    }
  }
}
