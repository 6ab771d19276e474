/*
 * A remote-interface proxy over an IBinder that passes the binder, tag and level to its base class
 * unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection3 extends BinderProxyBase implements RemoteInterface {
       public BinderConnection3(IBinder binder, String tag, int level) {
          super(binder, tag, level);
       }
    }
