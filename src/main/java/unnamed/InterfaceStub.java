/*
 * Binder base that attaches itself as the local interface for the given descriptor and routes
 * incoming calls by mode: mode 0 goes to handleTransaction, mode 1 to handleLegacyTransaction, any
 * other mode to Binder's default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub
extends Binder
implements IInterface {
    public final int mode;

    public InterfaceStub(String descriptor, int mode) {
        this.mode = mode;
        switch (mode) {
            default: {
                this.attachInterface(this, descriptor);
                return;
            }
        }
    }

    public IBinder asBinder() {
        switch (this.mode) {
            default: {
                return this;
            }
            case 0: {
            }
        }
        return this;
    }

    public boolean handleLegacyTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply);

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.mode) {
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            case 0: {
                // Codes above 0xFFFFFF are reserved Binder codes: Binder's own handling gets the
                // first try and the subclass handler runs only if it declines. Lower codes must
                // carry the matching interface token, checked by enforceInterface before dispatch.
                if (code > 0xFFFFFF) return !super.onTransact(code, data, reply, flags) ? this.handleTransaction(code, data, reply) : true;
                data.enforceInterface(this.getInterfaceDescriptor());
                return this.handleTransaction(code, data, reply);
            }
            case 1: 
        }
        if (code > 0xFFFFFF) return !super.onTransact(code, data, reply, flags) ? this.handleLegacyTransaction(code, data, reply) : true;
        data.enforceInterface(this.getInterfaceDescriptor());
        return this.handleLegacyTransaction(code, data, reply);
    }
}
