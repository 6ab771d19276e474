/*
 * Parses one record from a byte array: a little-endian 16-bit flag whose bit fields give an id, a
 * type and a 3-bit format, then a value or payload sized by that format. The constructor sets
 * length to all bytes consumed, flag included, so a cursor can step to the next record.
 */
package app.record;

import org.apache.poi.util.BitField;
import org.apache.poi.util.LittleEndian;

public class Record {
   // -------------------------------------------------------------------------
   // class fields
   // -------------------------------------------------------------------------

   static private final BitField idMask = new BitField(0x1ff);
   static private final BitField sectorMask = new BitField(0x0200);
   static private final BitField typeMask = new BitField(0x1c00);
   static private final BitField formatMask = new BitField(0xe000);

   // -------------------------------------------------------------------------
   // fields
   // -------------------------------------------------------------------------
   private byte[] payload;
   private int length;
   private int id;
   private int type;
   private int value;

   // -------------------------------------------------------------------------
   // constructor
   // -------------------------------------------------------------------------
   public Record(byte[] pBytes, int pPosition) {
      super();

      // Map record parts.
      int position = pPosition;
      // Example: bytes 05 40 give flag 0x4005, so id 5, type 0 and format 2.
      short flag = LittleEndian.getShort(pBytes, position);
      position = position + 2;

      // Fetch record properties from flags.
      id = idMask.getValue(flag);
      type = typeMask.getValue(flag);

      // Fetch fields according to sub type format.
      switch (formatMask.getValue(flag)) {

         case 0: {
            value = LittleEndian.getUnsignedByte(pBytes, position);
            length = 2 + 1;
            break;
         }

         case 1: {
            value = LittleEndian.getUnsignedByte(pBytes, position);
            length = 2 + 1;
            break;
         }

         case 2:
         case 4:
         case 5: {
            // getShort is signed, so bytes FF FF give -1 rather than 65535.
            value = LittleEndian.getShort(pBytes, position);
            length = 3 + 1;
            break;
         }

         case 3: {
            value = LittleEndian.getInt(pBytes, position);
            length = 5 + 1;
            break;
         }

         // Three bytes, padded with a zero byte.
         case 7: {
            // The zero top byte makes the little-endian int the unsigned 24-bit value: bytes 01 02
            // 03 give 0x030201.
            byte[] bytes = new byte[3 + 1];
            System.arraycopy(pBytes, position, bytes, 0, 3);
            bytes[3] = 0;
            value = LittleEndian.getInt(bytes, 0);
            length = 3 + 1 + 1;
            break;
         }

         case 6: {
            // Payload length is the byte after the flag, clipped to what remains: a length of 10
            // with 4 bytes left gives a 4-byte payload and a record length of 7.
            int l = pBytes[position] & 0xff;
            int available = Math.max(0, pBytes.length - (pPosition + 3));
            payload = new byte[Math.min(l, available)];
            System.arraycopy(pBytes, pPosition + 3, payload, 0, payload.length);
            length = 3 + payload.length;
            break;
         }
      }
   }

   // -------------------------------------------------------------------------
   // method
   // -------------------------------------------------------------------------
   public int getValue() {
      return value;
   }

   public int getId() {
      return id;
   }

   public int getLength() {
      return length;
   }
}
