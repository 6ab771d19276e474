/*
 * On each content change delivered on the given Handler, checks connectivity. If connected, it
 * calls finish(true, false) on the holder's connection, but only when that connection has a
 * non-empty url and is not closed.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class NetworkChangeObserver extends ContentObserver 
{
	public final Context context;
	public final ConnectionHolder owner;

	public NetworkChangeObserver(Handler handler, Context context, ConnectionHolder holder) {
		super(handler);
		this.context = context;
		this.owner = holder;
	}

	@Override
	public void onChange(boolean selfChange) {
		if(NetworkUtils.isConnected(context)) {
			Logger2.log("Connectioneer", "onFinished");
			// The connection is read from the holder at each change rather than stored, so a
			// replaced connection is picked up.
			Connection connection = owner.connection;
			String url = connection.url;
			if(!TextUtils2.isEmpty(url) && !connection.closed) {
				connection.finish(true, false);
			}
		}
	}
}
