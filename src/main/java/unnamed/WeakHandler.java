package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {
    /**
     * The owner is held weakly so that queued messages do not keep it alive.
     */
    public final WeakReference weakOwner;

    public WeakHandler(HandlerOwner owner) {
        this.weakOwner = new WeakReference<>(owner);
    }

    public WeakHandler(HandlerOwner owner, Looper looper) {
        super(looper);
        this.weakOwner = new WeakReference<>(owner);
    }

    public abstract void handleOwnerMessage(Message message, Object owner);

    @Override
    public final void handleMessage(Message message) {
        Object owner = this.weakOwner.get();
        // Messages arriving after the owner has been collected are dropped.
        if (owner == null) return;
        handleOwnerMessage(message, owner);
    }
}
