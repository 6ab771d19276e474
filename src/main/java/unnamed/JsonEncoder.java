/*
 * Serializes Java values to JSON through Android's JsonWriter. writeValue picks a form by testing,
 * in order: null, Number, byte array as Base64, other arrays, Collection, Map, a writer registered
 * for the exact class in objectWriters (output wrapped in an object), then typeWriters (not
 * wrapped), then enum name, and finally fallbackWriter wrapped in an object. Registered writers
 * are handed this encoder, so the fields they write go through the same JsonWriter and nesting.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class JsonEncoder implements ArgumentHolder, JsonWriter2 {
   /**
    * When true, writeNamedValue leaves out null values entirely instead of writing name: null.
    */
   public final boolean skipNulls;
   public final JsonWriter writer;
   public final Map objectWriters;
   public final Map typeWriters;
   public final Converter fallbackWriter;
   public final boolean open = true;

   public JsonEncoder(Writer writer, Map objectWriters, Map typeWriters, Converter fallbackWriter, boolean skipNulls) {
      // All output goes through this single JsonWriter, which tracks nesting, so every begin call
      // here needs its matching end call.
      this.writer = new JsonWriter(writer);
      this.objectWriters = objectWriters;
      this.typeWriters = typeWriters;
      this.fallbackWriter = fallbackWriter;
      this.skipNulls = skipNulls;
   }

   @Override
   public ArgumentHolder writeField(FieldDescriptor fieldDescriptor, Object value) throws IOException {
      // Delegates to writeNamedValue, so skipNulls applies to descriptor fields as well.
      String name = fieldDescriptor.name;
      this.writeNamedValue(value, name);
      return this;
   }

   @Override
   public JsonWriter2 writeString(String value) throws IOException {
      this.ensureOpen();
      this.writer.value(value);
      return this;
   }

   @Override
   public JsonWriter2 writeBoolean(boolean value) throws IOException {
      this.ensureOpen();
      this.writer.value(value);
      return this;
   }

   @Override
   public ArgumentHolder writeLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
      // Unlike writeField, this always writes the name, since a primitive long cannot be null.
      String name = fieldDescriptor.name;
      this.ensureOpen();
      JsonWriter writer = this.writer;
      writer.name(name);
      this.ensureOpen();
      writer.value(value);
      return this;
   }

   public JsonEncoder writeValue(Object value) throws IOException {
      JsonWriter writer = this.writer;
      if (value == null) {
         writer.nullValue();
         return this;

      } else if (value instanceof Number) {
         writer.value((Number)value);
         return this;

      } else {
         if (value.getClass().isArray()) {
            // Byte arrays are written as Base64 strings.
            if (value instanceof byte[]) {
               byte[] bytes = (byte[])value;
               this.ensureOpen();
               // Flag 2 is Base64.NO_WRAP, so the string has no line breaks. For example, bytes
               // {1, 2, 3} become "AQID".
               writer.value(Base64.encodeToString(bytes, 2));
               return this;
            }

            writer.beginArray();
            int index;
            if (value instanceof int[]) {
               int[] ints = (int[])value;
               int length = ints.length;

               for(index = 0; index < length; ++index) {
                  int item = ints[index];
                  // int elements are widened to long and written as whole numbers: {1, -2} becomes
                  // [1,-2].
                  writer.value((long)item);
               }
            } else if (value instanceof long[]) {
               long[] longs = (long[])value;
               int length = longs.length;

               for(index = 0; index < length; ++index) {
                  long item = longs[index];
                  this.ensureOpen();
                  writer.value(item);
               }
            } else if (value instanceof double[]) {
               double[] doubles = (double[])value;
               int length = doubles.length;

               for(index = 0; index < length; ++index) {
                  double item = doubles[index];
                  writer.value(item);
               }
            } else if (value instanceof boolean[]) {
               boolean[] booleans = (boolean[])value;
               int length = booleans.length;

               for(index = 0; index < length; ++index) {
                  boolean item = booleans[index];
                  writer.value(item);
               }
            } else if (value instanceof Number[]) {
               Number[] numbers = (Number[])value;
               int length = numbers.length;

               for(index = 0; index < length; ++index) {
                  Number item = numbers[index];
                  // Number elements go back through writeValue, so a null element becomes JSON
                  // null.
                  writeValue((Object)item);
               }
            } else {
               Object[] objects = (Object[])value;
               int length = objects.length;

               for(index = 0; index < length; ++index) {
                  Object item = objects[index];
                  // Each element is written recursively, so nested arrays, maps and registered
                  // types inside object arrays are handled too.
                  writeValue(item);
               }
            }

            writer.endArray();
            return this;
         }

         if (value instanceof Collection) {
            Collection collection = (Collection)value;
            writer.beginArray();
            Iterator items = collection.iterator();

            while(items.hasNext()) {
               Object item = items.next();
               this.writeValue(item);
            }

            writer.endArray();
            return this;

         } else if (value instanceof Map) {
            Map map = (Map)value;
            writer.beginObject();
            Iterator entries = map.entrySet().iterator();

            while(entries.hasNext()) {
               Map.Entry entry = (Map.Entry)entries.next();
               Object key = entry.getKey();
               try {
                  String name = (String)key;
                  // Entries are written in the map's own iteration order. A non-String key raises
                  // an EncodingException that names the key and its class.
                  this.writeNamedValue(entry.getValue(), name);
               } catch (ClassCastException exception) {
                  throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), exception);
               }
            }

            writer.endObject();
            return this;

         } else {
            // Lookup uses the exact runtime class, so a subclass of a registered type does not
            // match here and falls through to the later branches.
            ObjectEncoder2 encoder = (Converter)this.objectWriters.get(value.getClass());
            if (encoder != null) {
               writer.beginObject();
               encoder.encode(value, this);
               writer.endObject();
               return this;
            }

            // Output from typeWriters is not wrapped in an object, so these writers emit the whole
            // JSON value themselves.
            encoder = (ReaderMarkerInterface)this.typeWriters.get(value.getClass());
            if (encoder != null) {
               encoder.encode(value, this);
               return this;
            }

            // Enums reach this point only when they have no registered writer, and are written as
            // their constant name, such as "IDLE".
            if (value instanceof Enum) {
               String name = ((Enum)value).name();
               this.ensureOpen();
               writer.value(name);
               return this;
            }

            writer.beginObject();
            this.fallbackWriter.encode(value, this);
            writer.endObject();
            return this;
         }
      }
   }

   // With skipNulls set, a null value is left out together with its name.
   public final JsonEncoder writeNamedValue(Object value, String name) throws IOException {
      if (skipNulls) {
         if (value == null) {
            return this;
         }

         this.ensureOpen();
         writer.name(name);
         this.writeValue(value);
         return this;
      }

      // Without skipNulls, a null value is written explicitly as name: null.
      this.ensureOpen();
      writer.name(name);
      if (value == null) {
         writer.nullValue();
         return this;
      }

      this.writeValue(value);
      return this;
   }

   /**
    * This only logs a warning when the encoder is not open. It never throws, so writing continues
    * either way.
    */
   public final void ensureOpen() {
      if (!this.open) {
         Logger5.warn("Parent context used since this context was created. Cannot use this context anymore.");
      }

   }

}
