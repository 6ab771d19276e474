/*
 * An index item of the type_idx kind. Preparing it registers its own index, adds its file item's
 * index to the prototypes list and writes the file's TypeKey index; its data size is the writer's
 * position for that same TypeKey index.
 */
package unnamed;

public final class FieldIdItem extends DexIndexedItem {
   @Override
   public final void prepare(WriteContext context) {
      context.writer.addIndex(this.index);
      context.prototypes.add(this.file.item.index);
      context.writer.writeIndex(((TypeKey) this.file).getIndex());
   }

   @Override
   public final ay0 getItemType() {
      return ay0.TYPE_FIELD_ID_ITEM;
   }

   @Override
   public final int getDataSize(WriteContext context) {
      return context.writer.indexOf(((TypeKey) file).getIndex());
   }

   @Override
   public final String getTypeName() {
      return "type_idx";
   }

   public FieldIdItem(final ItemKey file) {
      super(file);
   }
}
