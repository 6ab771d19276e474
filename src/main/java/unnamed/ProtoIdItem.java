/*
 * A dex indexed item that refers to a prototype and reports itself as a method id item. writeTo
 * records the item's offset and name, then registers the holder's prototype in the context's
 * prototype pool, adding an entry if none exists. getDataSize later reads that entry's index back
 * from the pool. writeTo must therefore have run for a prototype before its size is asked for.
 */
package unnamed;

import java.util.TreeMap;

public final class ProtoIdItem extends DexIndexedItem {
   @Override
   public final String getTypeName() {
      return "proto_idx";
   }

   @Override
   public final ItemType itemType() {
      return ItemType.TYPE_METHOD_ID_ITEM;
   }

   @Override
   public final int getDataSize(WriteContext context) {
      PrototypePool pool = context.prototypePool;
      Prototype prototype = ((PrototypeHolder)this.file).prototype;
      if (prototype != null) {
         pool.ensureLookupReady();
         // Looked up only after ensureLookupReady; a missing entry logs a warning and yields index
         // 0 instead of failing.
         IndexedEntry entry = (PrototypeEntry)((TreeMap)pool.entries).get(prototype);
         if (entry != null) {
            return entry.getIndex();
         } else {
            Logger3.warn("not found");
            return 0;
         }
      }
      // A null prototype goes to NullGuard.fail; 0 is returned only if that call returns.
      NullGuard.fail("prototype == null");
      return 0;
   }

   @Override
   public final void writeTo(WriteContext context) {
      context.writer.addItem(this.itemOffset);
      context.offsets.addEntry(this.file.nameRef.name);
      Prototype prototype = ((PrototypeHolder)this.file).prototype;
      PrototypePool pool = context.prototypePool;
      // Locks the pool, so two writers cannot both add an entry for the same prototype.
      synchronized(pool) {
         if (prototype == null) {
            throw new NullPointerException("prototype == null");
         } else {
            pool.prepareLookup();
            PrototypeEntry entry = (PrototypeEntry)((TreeMap)pool.entries).get(prototype);
            if (entry == null) {
               entry = new PrototypeEntry(prototype);
               ((TreeMap)pool.entries).put(prototype, entry);
            }
         }
      }
   }

   public ProtoIdItem(ItemReference item) {
      super(item);
   }
}
