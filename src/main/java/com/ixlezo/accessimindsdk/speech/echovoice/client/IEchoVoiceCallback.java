/*
 * Defines a Binder callback contract for reporting utterance progress across processes: start,
 * success, stop, error and spoken ranges. The Stub side receives transactions in onTransact,
 * checks the interface token, reads the arguments in the order the Proxy wrote them, and passes
 * them to the abstract callback methods. The Proxy side writes each call into a Parcel and sends
 * it as a one-way transaction. When the transaction reports failure, the Proxy calls a static
 * default implementation instead. asInterface chooses between a same-process object and a Proxy,
 * and Default gives no-op versions of every callback.
 */
package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixlezo.accessimindsdk.internal.Throwables;

public interface IEchoVoiceCallback extends IInterface {
    void onError(String utteranceId, int errorCode);

    void onRangeStart(String utteranceId, int start, int end, int frame);

    void onStart(String utteranceId);

    void onStop(String utteranceId, boolean interrupted);

    void onSuccess(String utteranceId);

    public abstract class Stub extends Binder implements IEchoVoiceCallback {
        private static final String DESCRIPTOR = "com.ixlezo.accessimindsdk.speech.echovoice.client.IEchoVoiceCallback";
        /**
         * These codes must stay in step with the literal codes used in onTransact and in each
         * Proxy method; a mismatch would send a call to the wrong callback.
         */
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onRangeStart = 5;
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onStop = 3;
        static final int TRANSACTION_onSuccess = 2;
        
        /**
         * Registering this object under the descriptor lets queryLocalInterface return it in the
         * same process, so asInterface can skip the Proxy and make direct calls.
         */
        public Stub() {
            this.attachInterface(this, IEchoVoiceCallback.Stub.DESCRIPTOR);
        }
        
        /**
         * A null binder gives null. A local object that implements the interface is returned as it
         * is. Any other binder is wrapped in a new Proxy.
         */
        public static IEchoVoiceCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IEchoVoiceCallback) {
                return (IEchoVoiceCallback)queryLocalInterface;
            }
            return new IEchoVoiceCallback.Stub.Proxy(binder);
        }
        
        public static IEchoVoiceCallback getDefaultImpl() {
            return IEchoVoiceCallback.Stub.Proxy.sDefaultImpl;
        }
        
        /**
         * Only the first non-null implementation is accepted and returns true; later calls, and
         * any call with null, return false and change nothing.
         */
        public static boolean setDefaultImpl(final IEchoVoiceCallback sDefaultImpl) {
            if (IEchoVoiceCallback.Stub.Proxy.sDefaultImpl == null && sDefaultImpl != null) {
                IEchoVoiceCallback.Stub.Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }
        
        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }
        
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
            final boolean b = true;
            if (n == 1) {
                parcel.enforceInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
                this.onStart(parcel.readString());
                return true;
            }
            if (n == 2) {
                parcel.enforceInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
                this.onSuccess(parcel.readString());
                return true;
            }
            if (n == 3) {
                parcel.enforceInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
                final String string = parcel.readString();
                boolean b2 = b;
                // Zero decodes to false and any other value to true, which matches the Proxy
                // writing 1 for true and 0 for false.
                if (parcel.readInt() == 0) {
                    b2 = false;
                }
                this.onStop(string, b2);
                return true;
            }
            if (n == 4) {
                parcel.enforceInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
                this.onError(parcel.readString(), parcel.readInt());
                return true;
            }
            if (n == 5) {
                parcel.enforceInterface(IEchoVoiceCallback.Stub.DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads take utteranceId, start,
                // end and frame in the same order the Proxy wrote them.
                this.onRangeStart(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                return true;
            }
            // Codes that match no callback go to Binder's own handling, except this one, for which
            // the descriptor is written to the reply.
            if (n != 1598968902) {
                try {
                    return super.onTransact(n, parcel, parcel2, n2);
                } catch (RemoteException e) {
                    // onTransact here declares no checked exception, so the RemoteException goes
                    // to Throwables.rethrow and its result is thrown.
                    throw Throwables.rethrow(e);
                }
            }
            parcel2.writeString(IEchoVoiceCallback.Stub.DESCRIPTOR);
            return true;
        }
        
        public static class Proxy implements IEchoVoiceCallback {
            
            /**
             * Shared by every Proxy in the process and set only through setDefaultImpl.
             */
            public static IEchoVoiceCallback sDefaultImpl;
            private IBinder mRemote;
            
            public Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            /**
             * Returns transact's result, so a false value reaches the callers below, which then
             * try the default implementation.
             */
            private boolean transactRemote(final int code, final Parcel data, final Parcel reply, final int flags) {
                try {
                    return this.mRemote.transact(code, data, reply, flags);
                } catch (RemoteException e) {
                    throw Throwables.rethrow(e);
                }
            }
            
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return IEchoVoiceCallback.Stub.DESCRIPTOR;
            }
            
            @Override
            public void onError(final String s, final int n) {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IEchoVoiceCallback.Stub.DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt(n);
                    // Flag 1 is Binder's one-way flag, so no reply parcel is passed and the call
                    // does not wait. If transact returns false and a default implementation is
                    // set, that implementation gets the same arguments locally.
                    if (!this.transactRemote(4, obtain, (Parcel)null, 1) && IEchoVoiceCallback.Stub.getDefaultImpl() != null) {
                        IEchoVoiceCallback.Stub.getDefaultImpl().onError(s, n);
                    }
                }
                finally {
                    // Recycling in finally returns the parcel to the pool even when the
                    // transaction throws.
                    obtain.recycle();
                }
            }
            
            @Override
            public void onRangeStart(final String s, final int n, final int n2, final int n3) {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IEchoVoiceCallback.Stub.DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt(n);
                    obtain.writeInt(n2);
                    obtain.writeInt(n3);
                    if (!this.transactRemote(5, obtain, (Parcel)null, 1) && IEchoVoiceCallback.Stub.getDefaultImpl() != null) {
                        IEchoVoiceCallback.Stub.getDefaultImpl().onRangeStart(s, n, n2, n3);
                    }
                }
                finally {
                    obtain.recycle();
                }
            }
            
            @Override
            public void onStart(final String s) {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IEchoVoiceCallback.Stub.DESCRIPTOR);
                    obtain.writeString(s);
                    if (!this.transactRemote(1, obtain, (Parcel)null, 1) && IEchoVoiceCallback.Stub.getDefaultImpl() != null) {
                        IEchoVoiceCallback.Stub.getDefaultImpl().onStart(s);
                    }
                }
                finally {
                    obtain.recycle();
                }
            }
            
            @Override
            public void onStop(final String s, final boolean b) {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IEchoVoiceCallback.Stub.DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt((int)(b ? 1 : 0));
                    if (!this.transactRemote(3, obtain, (Parcel)null, 1) && IEchoVoiceCallback.Stub.getDefaultImpl() != null) {
                        IEchoVoiceCallback.Stub.getDefaultImpl().onStop(s, b);
                    }
                }
                finally {
                    obtain.recycle();
                }
            }
            
            @Override
            public void onSuccess(final String s) {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IEchoVoiceCallback.Stub.DESCRIPTOR);
                    obtain.writeString(s);
                    if (!this.transactRemote(2, obtain, (Parcel)null, 1) && IEchoVoiceCallback.Stub.getDefaultImpl() != null) {
                        IEchoVoiceCallback.Stub.getDefaultImpl().onSuccess(s);
                    }
                }
                finally {
                    obtain.recycle();
                }
            }
        }
    }
    
    /**
     * asBinder returns null, so these callbacks cannot be sent across processes.
     */
    public static class Default implements IEchoVoiceCallback {
        
        @Override
        public IBinder asBinder() {
            return null;
        }
        
        @Override
        public void onError(final String s, final int n) {
        }
        
        @Override
        public void onRangeStart(final String s, final int n, final int n2, final int n3) {
        }
        
        @Override
        public void onStart(final String s) {
        }
        
        @Override
        public void onStop(final String s, final boolean b) {
        }
        
        @Override
        public void onSuccess(final String s) {
        }
    }
}
