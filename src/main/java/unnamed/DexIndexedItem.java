/*
 * Writes a member reference item made of three parts: the defining class's type index, a size
 * supplied by the subclass, and the member name's string index. Both indexes are looked up in the
 * pools held by the write context. Subclasses provide getTypeName and getDataSize, and when the
 * writer annotates, each part is also described as text before the bytes are written.
 */
package unnamed;

public abstract class DexIndexedItem extends DexItem {
  public final FileItem file;

  public DexIndexedItem(FileItem file) {
    super(file.definingClass);
    this.file = file;
  }

  @Override
  public final int getItemType() {
    return 8;
  }

  @Override
  public final void writeTo(WriteContext data, ItemWriter out) {
    PrototypePool typePool = data.typePool;
    PrototypePool stringPool = data.stringPool;
    NameAndType ref = file.nameAndType;
    int classIndex = typePool.indexOfType(definingClass);
    int nameIndex = stringPool.indexOfString(ref.name);
    int size = getDataSize(data);

    if (out.annotates()) {
      out.annotate(0, indexString() + ' ' + file.toHuman());
      out.annotate(2, "  class_idx: " + HexStrings.u2(classIndex));
      out.annotate(2, String.format("",
          getTypeName() + ":", HexStrings.u2(size)));
      out.annotate(4, "  name_idx:  " + HexStrings.u4(nameIndex));
    }

    // These three writes fix the item's layout: the class index and the size as shorts, then the
    // name index as an int.
    out.writeShort(classIndex);
    out.writeShort(size);
    out.writeInt(nameIndex);
  }

  /**
   * Gets the type name of this member.
   */
  public abstract String getTypeName();

  /**
   * Gets the index written after the class index.
   */
  public abstract int getDataSize(WriteContext data);
}
