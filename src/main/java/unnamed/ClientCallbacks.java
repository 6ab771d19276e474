/*
 * Callback that passes each connection outcome on through the client's i.j, and treats an empty
 * result as ConnectionOutcome.SUCCESS.
 */
package unnamed;

public final class ClientCallbacks extends GmsClientCallback {
    public final com.google.android.gms.common.internal.a client;

    public ClientCallbacks(com.google.android.gms.common.internal.a client, int id) {
        super(client, id, null);
        this.client = client;
    }

    @Override
    public final void onUpdate(ConnectionOutcome response) {
        client.i.j(response);
        System.currentTimeMillis();
    }

    @Override
    public final boolean handleEmpty() {
        client.i.j(ConnectionOutcome.SUCCESS);
        return true;
    }
}
