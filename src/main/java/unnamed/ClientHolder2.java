/*
 * Holds a client, a slot number and a Bundle of arguments for a pending delivery, and subclasses
 * define deliver and isReady. unregister clears the listener under this object's lock, then
 * removes this holder from the client's k collection while holding that collection's lock.
 */
package unnamed;

import android.os.Bundle;

public abstract class ClientHolder2 {
    public final com.google.android.gms.common.internal.a client;
    public final com.google.android.gms.common.internal.a outerClient;
    public Boolean listener;
    public boolean delivered;
    public final int slot;
    public final Bundle args;

    public ClientHolder2(final com.google.android.gms.common.internal.a client, final int slot, final Bundle args) {
        this.client = client;
        this.outerClient = client;
        this.listener = Boolean.TRUE;
        this.delivered = false;
        this.slot = slot;
        this.args = args;
    }

    public abstract void deliver(final Result result);

    public abstract boolean isReady();

    public final void unregister() {
        synchronized (this) {
            this.listener = null;
        }
        synchronized (this.outerClient.k) {
            this.outerClient.k.remove(this);
        }
    }
}
