package unnamed;

import android.os.Handler;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
  public final int kind;
  public final Object target;

  /**
   * kind selects the behaviour in accept, and target must have the type that kind expects, or
   * accept throws ClassCastException.
   */
  public DispatchConsumer(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override // java.util.function.Consumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 0:
        AccessiMindAccessibilityService.onBooleanResult((AccessiMindAccessibilityService) this.target, (Boolean) obj);
        return;

      // Kind 5, the error consumer of the older reader host's node reader (NodeInfoRecycler), is
      // kept in DispatchConsumerUnplacedRoles.

      case 6:
        Dispatcher changeListener = (Dispatcher) this.target;
        changeListener.notifyKeysChanged((Set) obj);
        return;

      case 7:
        Handler handler = (Handler) this.target;
        handler.post((Runnable) obj);
        return;

      // Kind 8, the reader listener of PluginScheduler's worker connection of another version, is
      // kept in DispatchConsumerUnplacedRoles.
      default:
        throw null;
    }
  }
}
