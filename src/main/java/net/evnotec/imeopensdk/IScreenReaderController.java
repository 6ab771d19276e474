/*
 * Defines a Binder IPC contract of six calls, each carrying a caller IBinder token, together with
 * the code that moves those calls between processes. A client turns a raw IBinder into the
 * interface with Stub.asInterface, which returns the local object when it lives in the same
 * process and otherwise wraps the binder in a Proxy. Each Proxy method writes the descriptor, the
 * token and its arguments into a Parcel, sends them under a numbered transaction code, then reads
 * back any exception and result. Stub.onTransact reads the arguments in the same order and
 * dispatches to the abstract methods a service subclass implements. When transact returns false,
 * the Proxy falls back to a process-wide default implementation.
 */
package net.evnotec.imeopensdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import unnamed.Logger;

public interface IScreenReaderController extends IInterface {

    void requestTouchExplorationState(IBinder token, boolean check) throws RemoteException;

    void onInputModeChanged(IBinder token, boolean mode) throws RemoteException;

    void setTouchExplorePassThrough(IBinder token, int delayBefore, int delayAfter, int count, int index) throws RemoteException;

    void speak(IBinder token, String content, int type, int flag) throws RemoteException;

    void interrupt(IBinder token) throws RemoteException;

    boolean performClick(IBinder token, List<String> contentDescriptions) throws RemoteException;

    abstract class Stub extends Binder implements IScreenReaderController {

        /**
         * Both sides depend on this string: Proxy writes it as the interface token, onTransact
         * enforces it, and the constructor and asInterface use it to register and look up a local
         * object.
         */
        private static final String DESCRIPTOR = "net.evnotec.imeopensdk.IScreenReaderController";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, so client and server
         * must use the same numbering; reordering or inserting a constant changes which method a
         * peer's code reaches.
         */
        static final int TRANSACTION_requestTouchExplorationState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInputModeChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setTouchExplorePassThrough = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_speak = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_interrupt = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_performClick = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
         * return it, so asInterface can skip parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null; a local Stub is returned as itself so calls are plain method
         * calls; any other binder gets a new Proxy on every call.
         */
        public static IScreenReaderController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IScreenReaderController) {
                return (IScreenReaderController) iInterface;
            }
            return new IScreenReaderController.Stub.Proxy(binder);
        }

        /**
         * The default lives in Proxy's static field, so a single instance is shared by all Proxy
         * objects in the process.
         */
        public static IScreenReaderController getDefaultImpl() {
            return IScreenReaderController.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null impl is kept and reported with true; a null impl returns false
         * silently, and any call after one has been set logs a warning, returns false and leaves
         * the first in place.
         */
        public static boolean setDefaultImpl(IScreenReaderController impl) {
            if (IScreenReaderController.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    IScreenReaderController.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                Logger.warn("setDefaultImpl() called twice");
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers the standard interface query with the descriptor so a peer can learn
                // which interface this binder serves.
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                IBinder binder;
                switch (code) {
                    case TRANSACTION_requestTouchExplorationState:
                        // enforceInterface consumes the token written by writeInterfaceToken and
                        // throws on a mismatch, so a wrong caller fails before any argument is
                        // read.
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value
                        // reads as true.
                        requestTouchExplorationState(binder, 0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onInputModeChanged:
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        onInputModeChanged(binder, 0 != data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setTouchExplorePassThrough:
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        // Java evaluates arguments left to right, so the four reads land in
                        // delayBefore, delayAfter, count, index, matching the order Proxy wrote
                        // them; e.g. written 100, 200, 3, 1 arrive as those same four parameters.
                        setTouchExplorePassThrough(binder, data.readInt(),
                                data.readInt(), data.readInt(),
                                data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_speak:
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        // The string is read before the two ints because Proxy writes content,
                        // then type, then flag.
                        speak(binder, data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_interrupt:
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        interrupt(binder);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_performClick:
                        data.enforceInterface(DESCRIPTOR);
                        binder = data.readStrongBinder();
                        boolean result = performClick(binder, data.createStringArrayList());
                        reply.writeNoException();
                        // The result follows writeNoException because Proxy calls readException
                        // before reading the int; swapping these would make the client misread the
                        // reply.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                }
                // Codes not listed go to Binder's own handling, which returns false for codes it
                // does not know, and that false is what the Proxy's fallback checks.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IScreenReaderController {

            /**
             * Every call is sent through this binder, and asBinder hands it out unchanged.
             */
            private IBinder mRemote;

            /**
             * Read through Stub.getDefaultImpl on the fallback path and set through
             * Stub.setDefaultImpl.
             */
            public static IScreenReaderController sDefaultImpl;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IScreenReaderController.Stub.DESCRIPTOR;
            }

            @Override
            public void requestTouchExplorationState(IBinder token, boolean check) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned whether transact throws, the fallback returns early, or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes must mirror the reads in onTransact exactly: token first, then the
                    // binder, then the arguments in parameter order.
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeInt(check ? 1 : 0);
                    // Flags of 0 make this a two-way call: the thread waits until the remote side
                    // has filled the reply.
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_requestTouchExplorationState, data, reply, 0);
                    // A false status means the remote did not handle the code; the call is then
                    // rerouted to the default implementation if one is set, otherwise it falls
                    // through to readException.
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        IScreenReaderController.Stub.getDefaultImpl().requestTouchExplorationState(token, check);
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInputModeChanged(IBinder token, boolean mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // Encoded as 1 or 0 to match the nonzero test in onTransact.
                    data.writeInt(mode ? 1 : 0);
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_onInputModeChanged, data, reply, 0);
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        IScreenReaderController.Stub.getDefaultImpl().onInputModeChanged(token, mode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTouchExplorePassThrough(IBinder token, int delayBefore, int delayAfter, int count, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // The four ints go in parameter order; onTransact relies on this order to
                    // rebuild the call.
                    data.writeInt(delayBefore);
                    data.writeInt(delayAfter);
                    data.writeInt(count);
                    data.writeInt(index);
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_setTouchExplorePassThrough, data, reply, 0);
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        IScreenReaderController.Stub.getDefaultImpl().setTouchExplorePassThrough(token, delayBefore, delayAfter, count, index);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void speak(IBinder token, String content, int type, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // Content is written before type and flag, the order in which onTransact reads
                    // them.
                    data.writeString(content);
                    data.writeInt(type);
                    data.writeInt(flag);
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_speak, data, reply, 0);
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        IScreenReaderController.Stub.getDefaultImpl().speak(token, content, type, flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void interrupt(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // Only the token is sent; the server side reads nothing else for this code.
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_interrupt, data, reply, 0);
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        IScreenReaderController.Stub.getDefaultImpl().interrupt(token);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean performClick(IBinder token, List<String> contentDescriptions) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IScreenReaderController.Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // Written as a string list so onTransact can rebuild it with
                    // createStringArrayList.
                    data.writeStringList(contentDescriptions);
                    boolean status = mRemote.transact(IScreenReaderController.Stub.TRANSACTION_performClick, data, reply, 0);
                    if (!status && IScreenReaderController.Stub.getDefaultImpl() != null) {
                        // The default's result is returned directly; finally still recycles both
                        // parcels before the return completes.
                        return IScreenReaderController.Stub.getDefaultImpl().performClick(token, contentDescriptions);
                    }
                    reply.readException();
                    // Nonzero means true, matching the 1 or 0 the server writes after
                    // writeNoException.
                    _result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // _result is only reached when readException and readInt succeeded, so it is
                // always assigned here.
                return _result;
            }
        }
    }

    /**
     * Methods here do nothing and performClick reports false; asBinder returns null, so this
     * object cannot serve as a Binder, but it can be passed to setDefaultImpl as a fallback.
     */
    class Default implements IScreenReaderController {

        @Override
        public void requestTouchExplorationState(IBinder token, boolean check) {

        }

        @Override
        public void onInputModeChanged(IBinder token, boolean mode) {

        }

        @Override
        public void setTouchExplorePassThrough(IBinder token, int delayBefore, int delayAfter, int count, int index) {

        }

        @Override
        public void speak(IBinder token, String content, int type, int flag) {

        }

        @Override
        public void interrupt(IBinder token) {

        }

        @Override
        public boolean performClick(IBinder token, List<String> contentDescriptions) {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
