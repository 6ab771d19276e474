/*
 * Binder proxy that passes its binder, descriptor and code to its base.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection2 extends BinderProxyBase {
	
	public BinderConnection2(IBinder iBinder, String descriptor, int code) {
		super(iBinder, descriptor, code);
	}
}
