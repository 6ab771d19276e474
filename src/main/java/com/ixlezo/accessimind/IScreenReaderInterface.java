/*
 * Declares the screen-reader service interface and a server-side Stub that unpacks incoming Binder
 * transactions and dispatches them to the abstract methods. Stub registers itself under the
 * interface descriptor when constructed, so a local lookup with that descriptor finds this object.
 * Codes 1 to 8 map to the methods in declaration order, and unknown codes go to Binder's own
 * handling. Only hasVip sends a value back, while the other handled calls reply with just an empty
 * exception header.
 */
package com.ixlezo.accessimind;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixlezo.accessimindsdk.internal.Throwables;

/**
 * AccessiMind çekirdek servis arayüzü.
 */
public interface IScreenReaderInterface extends IInterface {

   void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);


   void inputmethodShow(int left, int top, int width, int height);


   boolean hasVip();


   void speak(String text);


   void inputmethodHide();


   void enabledFeedback();


   void disabledTouch();


   void addClipboard(String text);


   abstract class Stub extends Binder implements IScreenReaderInterface {

      public Stub() {
         // Attaching the descriptor lets queryLocalInterface return this object directly to
         // callers in the same process.
         this.attachInterface(this, "com.ixlezo.accessimind.IScreenReaderInterface");
  }


      @Override
      public IBinder asBinder() {
         return this;
    }


      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {


         // For this code the stub answers with the descriptor string alone, with no exception
         // header and no check of the incoming token.
         if (code == 1598968902) {
            reply.writeString("com.ixlezo.accessimind.IScreenReaderInterface");
            return true;
         } else {
            switch (code) {
               case 1:
                  // enforceInterface checks the leading token written by the caller and throws
                  // when it differs.
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  // Values are read in the exact order the sender writes them, and the boolean
                  // arrives as an int where any non-zero value means true.
                  this.basicTypes(
                     data.readInt(),
                     data.readLong(),
                     data.readInt() != 0,
                     data.readFloat(),
                     data.readDouble(),
                     data.readString()
                  );
                  break;
               case 2:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.inputmethodShow(
                     data.readInt(),
                     data.readInt(),
                     data.readInt(),
                     data.readInt()
                  );
                  break;
               case 3:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  // hasVip writes its header and result and returns at once, so it skips the
                  // shared writeNoException below, which would add a second header.
                  boolean _result = this.hasVip();
                  reply.writeNoException();
                  reply.writeInt(_result ? 1 : 0);
                  return true;
               case 4:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.speak(data.readString());
                  break;
               case 5:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.inputmethodHide();
                  break;
               case 6:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.enabledFeedback();
                  break;
               case 7:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.disabledTouch();
                  break;
               case 8:
                  data.enforceInterface("com.ixlezo.accessimind.IScreenReaderInterface");
                  this.addClipboard(data.readString());
                  break;
               default:
                  try {
                     return super.onTransact(code, data, reply, flags);
                  } catch (RemoteException e) {
                     // This onTransact declares no checked exceptions, so a RemoteException from
                     // the superclass goes through Throwables.rethrow and what it returns is
                     // thrown.
                     throw Throwables.rethrow(e);
                  }
            }

            // Every case that breaks out of the switch shares this reply: a no-exception header
            // with no result data.
            reply.writeNoException();
            return true;
    }
 }
 }
}
