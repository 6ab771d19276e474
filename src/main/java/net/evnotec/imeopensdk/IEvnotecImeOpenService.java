/*
 * Carries a fixed set of input-editing operations (moving among candidates, committing text,
 * deleting one or all, reading clip text, checking whether the input view is shown, registering a
 * screen-reader controller) between processes over Android Binder. Callers get an implementation
 * from Stub.asInterface. Across processes, calls go through Proxy, which writes a caller token and
 * the arguments into a Parcel under a transaction code. On the serving side, Stub.onTransact reads
 * them back in the same order and calls the concrete method. A process-wide default implementation
 * can answer any call whose transaction the remote side does not handle.
 */
package net.evnotec.imeopensdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.Logger;

/**
 * Every method takes an IBinder token as its first argument, and it is always marshalled first, as
 * a strong binder, ahead of the other arguments.
 */
public interface IEvnotecImeOpenService extends IInterface {
    void setScreenReaderController(IBinder token, IScreenReaderController srController) throws RemoteException;

    boolean selectPreviousOrNextCandidatas(IBinder token, boolean isSelectPrevious) throws RemoteException;

    boolean commitText(IBinder token, String text) throws RemoteException;

    boolean delete(IBinder token) throws RemoteException;

    boolean deleteAll(IBinder token) throws RemoteException;

    String getClipData(IBinder token) throws RemoteException;

    boolean isInputViewShown(IBinder token) throws RemoteException;

    abstract class Stub extends Binder implements IEvnotecImeOpenService {
        /**
         * Each proxy call writes this string with writeInterfaceToken, and onTransact checks it
         * with enforceInterface, so both sides must use the identical value; it is also the reply
         * to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "net.evnotec.imeopensdk.IEvnotecImeOpenService";
        /**
         * Each code selects one method in onTransact and must match the code the proxy sends, so
         * changing any number breaks calls with a peer that still uses the other value.
         */
        static final int TRANSACTION_selectPreviousOrNextCandidatas = 1;
        static final int TRANSACTION_setScreenReaderController = 2;
        static final int TRANSACTION_commitText = 3;
        static final int TRANSACTION_delete = 4;
        static final int TRANSACTION_deleteAll = 5;
        static final int TRANSACTION_getClipData = 6;
        static final int TRANSACTION_isInputViewShown = 7;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder living in this process yields the stub itself, so
         * calls become plain Java calls with no Parcel. Anything else is wrapped in a new Proxy on
         * every call.
         */
        public static IEvnotecImeOpenService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEvnotecImeOpenService))) {
                return ((IEvnotecImeOpenService) iin);
            }
            return new Proxy(obj);
        }

        public static IEvnotecImeOpenService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. Passing null returns false and changes
         * nothing, and a later call logs and returns false, leaving the first one in place.
         */
        public static boolean setDefaultImpl(IEvnotecImeOpenService impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl == null) {
                    return false;
                }
                Proxy.sDefaultImpl = impl;
                return true;
            }
            Logger.log("setDefaultImpl() called twice");
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Handled before the switch and without enforceInterface, so a peer can ask for the
            // descriptor without sending one.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_selectPreviousOrNextCandidatas:
                    // Rejects, by throwing, a parcel whose interface token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(descriptor);
                    // Arguments are read in exactly the order the proxy wrote them, token then
                    // flag; any nonzero int counts as true.
                    boolean _result = this.selectPreviousOrNextCandidatas(data.readStrongBinder(), data.readInt() != 0);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_setScreenReaderController:
                    data.enforceInterface(descriptor);
                    // The second binder is turned back into a controller object. This call has no
                    // result, so the reply holds only the no-exception header.
                    setScreenReaderController(data.readStrongBinder(), IScreenReaderController.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_commitText:
                    data.enforceInterface(descriptor);
                    boolean commitTextResult = commitText(data.readStrongBinder(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(commitTextResult ? 1 : 0);
                    return true;
                case TRANSACTION_delete:
                    data.enforceInterface(descriptor);
                    boolean deleteResult = delete(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(deleteResult ? 1 : 0);
                    return true;
                case TRANSACTION_deleteAll:
                    data.enforceInterface(descriptor);
                    boolean deleteAllResult = deleteAll(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(deleteAllResult ? 1 : 0);
                    return true;
                case TRANSACTION_getClipData:
                    data.enforceInterface(descriptor);
                    String _result2 = getClipData(data.readStrongBinder());
                    reply.writeNoException();
                    // A null result travels as a null string and is read back as null by the
                    // proxy.
                    reply.writeString(_result2);
                    return true;
                case TRANSACTION_isInputViewShown:
                    data.enforceInterface(descriptor);
                    boolean isInputViewShownResult = isInputViewShown(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(isInputViewShownResult ? 1 : 0);
                    return true;
                default:
                    // Codes not listed fall through to Binder's own handling, which does not route
                    // them to this interface's methods.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method fills a request parcel, sends it
         * with transact, then reads the exception header and result from the reply.
         */
        public static class Proxy implements IEvnotecImeOpenService {
            /**
             * Shared by all proxies and used only when transact returns false; set through
             * Stub.setDefaultImpl.
             */
            public static IEvnotecImeOpenService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setScreenReaderController(IBinder token, IScreenReaderController srController) {
                try {
                    // Both parcels come from Parcel's pool, and the finally block returns them on
                    // every path, including the early delegation and any throw.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        // A null controller is sent as a null binder; otherwise its binder object
                        // is sent so the serving side receives a reference to it.
                        _data.writeStrongBinder(srController != null ? srController.asBinder() : null);
                        // Delegation happens only when transact reports the code unhandled and a
                        // default exists; otherwise the reply is checked for an exception the
                        // serving side recorded.
                        if (!(mRemote.transact(TRANSACTION_setScreenReaderController, _data, _reply, 0)) && (getDefaultImpl() != null)) {
                            getDefaultImpl().setScreenReaderController(token, srController);
                            return;
                        } else {
                            // Rethrows, in this process, an exception that onTransact's side wrote
                            // into the reply.
                            _reply.readException();
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            public boolean selectPreviousOrNextCandidatas(IBinder token, boolean moveNext) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        // The flag is sent as 1 or 0, matching the stub's "!= 0" read.
                        _data.writeInt((moveNext) ? 1 : 0);
                        if ((!(mRemote.transact(TRANSACTION_selectPreviousOrNextCandidatas, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                            return getDefaultImpl().selectPreviousOrNextCandidatas(token, moveNext);
                        }
                        _reply.readException();
                        // The reply holds the exception header followed by one int, e.g. 1 becomes
                        // true.
                        return (_reply.readInt() != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            @Override
            public boolean commitText(IBinder token, String text) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        _data.writeString(text);
                        if ((!(mRemote.transact(TRANSACTION_commitText, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                            return getDefaultImpl().commitText(token, text);
                        }
                        _reply.readException();
                        return (_reply.readInt() != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            @Override
            public boolean delete(IBinder token) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        if ((!(mRemote.transact(TRANSACTION_delete, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                            return getDefaultImpl().delete(token);
                        }
                        _reply.readException();
                        return (_reply.readInt() != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            @Override
            public boolean deleteAll(IBinder token) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        if ((!(mRemote.transact(TRANSACTION_deleteAll, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                            return getDefaultImpl().deleteAll(token);
                        }
                        _reply.readException();
                        return (_reply.readInt() != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            @Override
            public String getClipData(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    if ((!(mRemote.transact(TRANSACTION_getClipData, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                        return getDefaultImpl().getClipData(token);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInputViewShown(IBinder token) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeStrongBinder(token);
                        if ((!(mRemote.transact(TRANSACTION_isInputViewShown, _data, _reply, 0))) && (getDefaultImpl() != null)) {
                            return getDefaultImpl().isInputViewShown(token);
                        }
                        _reply.readException();
                        return (_reply.readInt() != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                // The cast to a type variable is unchecked, so at each call site T is inferred as
                // an unchecked type and the throw needs no throws clause. The RuntimeException
                // return type lets callers write "throw rethrow$(...)" so the compiler sees the
                // branch end, though this method never returns.
                throw (T) thrown;
            }
        }
    }

    /**
     * Every method does nothing and returns false or null, and asBinder returns null. An instance
     * can be passed to setDefaultImpl so that unhandled transactions yield these neutral values.
     */
    class Default implements IEvnotecImeOpenService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setScreenReaderController(IBinder token, IScreenReaderController srController) {
        }

        @Override
        public boolean selectPreviousOrNextCandidatas(IBinder token, boolean isSelectPrevious) {
            return false;
        }

        @Override
        public boolean commitText(IBinder token, String text) {
            return false;
        }

        @Override
        public boolean delete(IBinder token) {
            return false;
        }

        @Override
        public boolean deleteAll(IBinder token) {
            return false;
        }

        @Override
        public String getClipData(IBinder token) {
            return null;
        }

        @Override
        public boolean isInputViewShown(IBinder token) {
            return false;
        }
    }
}
