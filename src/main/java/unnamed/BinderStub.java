/*
 * A base for a Binder object that also serves as its own IInterface. The constructor registers it
 * under the given descriptor. onTransact checks that descriptor on ordinary call codes and hands
 * each call it does not finish to the subclass's handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {

    public BinderStub(String type) {
        attachInterface(this, type);
    }

    public IBinder asBinder() {
        return this;
    }

    public abstract boolean handleTransaction(int i, Parcel data, Parcel reply) throws RemoteException;

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes up to LAST_CALL_TRANSACTION are user calls, and enforceInterface rejects a parcel
        // written for a different descriptor. Higher codes go to Binder's own handling first and
        // reach handleTransaction only when that returns false.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return handleTransaction(code, data, reply);
    }
}
