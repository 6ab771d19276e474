/*
 * Abstract contract for a view type, attaching to and binding with a DexWriter, and creating an
 * ItemType.
 */
package unnamed;

public abstract class ItemBinder {

    public abstract int getViewType();

    public abstract void attach(DexWriter adapter);

    public abstract ItemType createFactory();

    public abstract void bind(DexWriter holder, Payloads payloads);
}
