/*
 * Walks a byte array as back-to-back records, parsing one Record at the current position and
 * advancing by the length that record reports.
 */
package app.record;

public class ByteCursor {
   // -------------------------------------------------------------------------
   // fields
   // -------------------------------------------------------------------------
   private byte[] data;
   int position = 0;

   // -------------------------------------------------------------------------
   // Constructor
   // -------------------------------------------------------------------------
   public ByteCursor(byte[] pData) {
      super();
      data = pData;
   }

   // -------------------------------------------------------------------------
   // methods
   // -------------------------------------------------------------------------
   public boolean hasNext() {
      return position < data.length;
   }

   // -------------------------------------------------------------------------
   // methods
   // -------------------------------------------------------------------------
   public Record readRecord() {
      // Record reads straight from the shared array at this position, so hasNext should be true
      // first; a one-byte-value record advances the cursor by 3.
      Record record = new Record(data, position);
      position = position + record.getLength();

      return record;
   }
}
