/*
 * Reports bind results for one service id to the client's Handler, client.e. On connect, a
 * ServiceBrokerProxy is stored in client.h under the client.g lock and message 7 is posted with a
 * ClientCallbacks. On disconnect, client.h is cleared and message 6 is posted. All follow-up work
 * runs in that Handler, not in these callbacks.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection
{
    public final int serviceId;
    public final com.google.android.gms.common.internal.a client;

    public GmsServiceConnection(com.google.android.gms.common.internal.a client, int serviceId)
    {
        this.client = client;
        this.serviceId = serviceId;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // With a null binder, no proxy is stored. Message 5 is sent if client.m reads 3 (setting
        // client.t), otherwise message 4; both carry client.v.get() and 16.
        if (binder == null) {
            int what;
            int state;
            // client.m is read under client.f and then acted on after the lock is released.
            synchronized (client.f) {
                state = client.m;
            }
            what = state == 3 ? 5 : 4;
            if (state == 3) {
                client.t = true;
            }
            Handler handler = client.e;
            handler.sendMessage(handler.obtainMessage(what, client.v.get(), 16));
        } else {
            synchronized(client.g)
            {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                // A local ServiceBrokerProxy is reused; any other binder is wrapped in a new
                // proxy.
                if (localInterface == null || !(localInterface instanceof ServiceBrokerProxy))
                {
                    client.h = new ServiceBrokerProxy(binder);
                } else
                {
                    client.h = (ServiceBrokerProxy)localInterface;
                }
            }
            com.google.android.gms.common.internal.a gmsClient = client;
            int id = serviceId;
            ClientCallbacks clientCallbacks = new ClientCallbacks(gmsClient, 0);
            Handler handler = gmsClient.e;
            handler.sendMessage(handler.obtainMessage(7, id, -1, clientCallbacks));
        }
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        synchronized(client.g)
            { client.h = null; }
        int id = serviceId;
        Handler handler = client.e;
        int what = 6;
        handler.sendMessage(handler.obtainMessage(what, id, 1));
    }
}
