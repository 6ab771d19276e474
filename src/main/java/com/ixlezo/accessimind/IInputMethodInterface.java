/*
 * Declares a two-call Binder interface and a client-side proxy that packs each call into a Parcel
 * and sends it to a remote binder under a transaction code: 1 for basicTypes, 2 for setListener.
 * asInterface hands back a same-process implementation when the binder has one, and otherwise
 * wraps the binder in Proxy2. When the remote reports a code as unhandled and a default
 * implementation is set in Proxy2.sDefaultImpl, the proxy repeats the call on that object.
 */
package com.ixlezo.accessimind;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AccessiMind giriş yöntemi arayüzü.
 */
public interface IInputMethodInterface extends IInterface {

   void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
      throws RemoteException;

   void setListener(IScreenReaderInterface listener)
      throws RemoteException;



   abstract class Stub extends Binder implements IInputMethodInterface {

    public static IInputMethodInterface asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            // queryLocalInterface returns non-null only when this binder was attached with this
            // same descriptor in this process, so same-process callers skip parceling.
            IInterface iin = obj.queryLocalInterface("com.ixlezo.accessimind.IInputMethodInterface");
            return (IInputMethodInterface)(iin != null && iin instanceof IInputMethodInterface
               ? (IInputMethodInterface)iin
               : new Proxy2(obj));
    }
    }

      public static IInputMethodInterface getDefaultImpl() {
         return Proxy2.sDefaultImpl;
    }



      public static class Proxy2 implements IInputMethodInterface {
         /**
          * Fallback used only when transact returns false; while it is null, such calls go on to
          * read the reply instead.
          */
         public static IInputMethodInterface sDefaultImpl;
         private IBinder remote;

         public Proxy2(IBinder remote) {
            this.remote = remote;
    }

         @Override
         public IBinder asBinder() {
            return this.remote;
    }

         @Override
         public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // The token must match the descriptor the receiving side enforces, or the receiver
               // rejects the call.
               data.writeInterfaceToken("com.ixlezo.accessimind.IInputMethodInterface");
               data.writeInt(anInt);
               data.writeLong(aLong);
               // The boolean is sent as 1 or 0, and the write order must match the order in which
               // the receiver reads the values.
               data.writeInt(aBoolean ? 1 : 0);
               data.writeFloat(aFloat);
               data.writeDouble(aDouble);
               data.writeString(aString);
               // transact returns false when the remote does not handle code 1, and only then is
               // the default used; otherwise readException rethrows any exception the remote wrote
               // into the reply.
               if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl()
                     .basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
               } else {
                  reply.readException();
               }
  } finally {
               // Both parcels are recycled on every path, including when transact or readException
               // throws.
               reply.recycle();
               data.recycle();
    }
    }

         @Override
         public void setListener(IScreenReaderInterface listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ixlezo.accessimind.IInputMethodInterface");
               // A null listener is sent as a null binder instead of failing.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setListener(listener);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }


}
}
