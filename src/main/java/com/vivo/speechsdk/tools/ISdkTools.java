/*
 * Declares a Binder interface with one call, sendInfo, which sends three ints and an optional
 * Bundle across processes. Proxy2 packs the arguments into a Parcel on the calling side and sends
 * them one-way. Stub unpacks them in the same order on the receiving side and calls its own
 * sendInfo. Both sides must agree on DESCRIPTOR, the transaction code and the parcel layout, or
 * the receiver rejects or misreads the call.
 */
package com.vivo.speechsdk.tools;

import android.os.Bundle;
import android.os.IInterface;

public interface ISdkTools extends IInterface {


    void sendInfo(int key, int content, int event, Bundle data) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ISdkTools {
        private static final java.lang.String DESCRIPTOR = "com.vivo.speechsdk.common.tools.ISdkTools";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISdkTools interface,
         * generating a proxy if needed.
         */
        public static ISdkTools asInterface(android.os.IBinder obj) {
            // A null binder yields null instead of a wrapper.
            if ((obj == null)) {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub itself, so calls skip
            // parcelling; otherwise a Proxy2 wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISdkTools))) {
                return ((ISdkTools) iin);
            }
            return new ISdkTools.Stub.Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_SEND_INFO: {
                    // Checks the token written by writeInterfaceToken and throws if it names
                    // another interface.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg1;
                    int _arg2;
                    int _arg3;
                    android.os.Bundle _arg4;
                    _arg1 = data.readInt();
                    _arg2 = data.readInt();
                    _arg3 = data.readInt();
                    // A leading int of 0 marks a null Bundle; any other value means the Bundle
                    // follows, matching the flag written at 423.
                    if ((0 != data.readInt())) {
                        _arg4 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg4 = null;
                    }
                    // No reply is written because the proxy sends this call one-way with a null
                    // reply parcel.
                    this.sendInfo(_arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * This is the first code available for app-defined calls, and Stub and Proxy2 must both
         * use it.
         */
        static final int TRANSACTION_SEND_INFO = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static class Proxy2 implements ISdkTools {
            private android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendInfo(int key, int content, int event, android.os.Bundle info) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    data.writeInt(content);
                    data.writeInt(event);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for the remote sendInfo
                    // to run.
                    this.remote.transact(Stub.TRANSACTION_SEND_INFO, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when writing or transact throws.
                    data.recycle();
                }
            }
        }
    }

}
