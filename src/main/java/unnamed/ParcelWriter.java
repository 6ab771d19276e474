/*
 * Writes values into an Android Parcel as tagged fields, each preceded by its payload length.
 * Every write method skips a null value entirely. Otherwise it calls writeHeader, which emits an
 * id word and a zero placeholder and returns the payload start. It then writes the payload and
 * calls finishHeader with that start to fill in the size. The two header calls must always be
 * paired in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter {
   public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
      if (value != null) {
         int start = writeHeader(parcel, id);
         value.writeToParcel(parcel, flags);
         finishHeader(parcel, start);
      }
   }

   public static void writeString(Parcel parcel, int id, String value) {
      if (value != null) {
         int start = writeHeader(parcel, id);
         parcel.writeString(value);
         finishHeader(parcel, start);
      }
   }

   public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] values, int flags) {
      if (values != null) {
         int start = writeHeader(parcel, id);
         int length = values.length;
         parcel.writeInt(length);

         // Each element is preceded by a word: 0 for null, otherwise a placeholder that is later
         // overwritten with that element's byte size.
         for (int index = 0; index < length; index++) {
            Parcelable item = values[index];
            if (item == null) {
               parcel.writeInt(0);
            } else {
               int sizePosition = parcel.dataPosition();
               parcel.writeInt(1);
               int itemStart = parcel.dataPosition();
               item.writeToParcel(parcel, flags);
               int itemEnd = parcel.dataPosition();
               // Jumps back to replace the placeholder with the element size, then returns to the
               // end so later writes append. For example, with the placeholder at 20 and the
               // element spanning 24 to 40, 16 is written at 20 and the position returns to 40.
               parcel.setDataPosition(sizePosition);
               parcel.writeInt(itemEnd - itemStart);
               parcel.setDataPosition(itemEnd);
            }
         }

         finishHeader(parcel, start);
      }
   }

   public static void writeParcelableList(Parcel parcel, int id, List values) {
      if (values != null) {
         int start = writeHeader(parcel, id);
         int size = values.size();
         parcel.writeInt(size);

         for (int index = 0; index < size; index++) {
            Parcelable item = (Parcelable)values.get(index);
            if (item == null) {
               parcel.writeInt(0);
            } else {
               int sizePosition = parcel.dataPosition();
               parcel.writeInt(1);
               int itemStart = parcel.dataPosition();
               // List elements are always written with flags 0, while the array variant passes the
               // caller's flags through.
               item.writeToParcel(parcel, 0);
               int itemEnd = parcel.dataPosition();
               parcel.setDataPosition(sizePosition);
               parcel.writeInt(itemEnd - itemStart);
               parcel.setDataPosition(itemEnd);
            }
         }

         finishHeader(parcel, start);
      }
   }

   public static int writeHeader(Parcel parcel, int id) {
      // -65536 sets all of the high 16 bits, so the id must fit in the low 16. The zero that
      // follows is the length placeholder.
      parcel.writeInt(id | -65536);
      parcel.writeInt(0);
      return parcel.dataPosition();
   }

   public static void finishHeader(Parcel parcel, int start) {
      int end = parcel.dataPosition();
      // The length word sits 4 bytes before start. For example, with start 108 and end 140, 32 is
      // written at 104.
      parcel.setDataPosition(start - 4);
      parcel.writeInt(end - start);
      parcel.setDataPosition(end);
   }

   public static void writeHeaderWithValue(Parcel parcel, int id, int value) {
      // Packs a value into the high 16 bits next to the id, with no separate length word; it must
      // fit in 16 bits.
      parcel.writeInt(id | value << 16);
   }
}
