/*
 * Method-id item that supplies a prototype index. intern records the name string and the defining
 * class type, and adds a ProtoItem for the method's prototype key to the shared pool when none
 * exists. getIndex later looks that ProtoItem up and returns its index.
 */
package unnamed;

import java.util.TreeMap;

public final class MethodProtoItem extends DexItem
{

	@Override // unnamed.DexItem
	public final void intern(DexWriter writer)
	{
		writer.stringIds.intern(this.name);
		writer.typeIds.intern(this.reference.definingClass.type);
		DexPool pool = writer.pool;
		ProtoKey key = ((MethodRef)this.reference).key;
		// Holding the pool's lock during the lookup and put means concurrent interning adds each
		// prototype key only once.
		synchronized(pool){
			if(key == null){
				throw new NullPointerException("prototype == null");
			}
			pool.checkWritable();
			if((ProtoItem)((TreeMap)pool.items).get(key) == null){
				ProtoItem item = new ProtoItem(key);
				((TreeMap)pool.items).put(key, item);
			}
		}
	}


	@Override // unnamed.DexItem
	public final ItemType getItemType()
	{
		return ItemType.TYPE_METHOD_ID_ITEM;
	}


	@Override // unnamed.DexItem
	public final int getIndex(DexWriter writer)
	{
		DexPool pool = writer.pool;
		ProtoKey key = ((MethodRef)(this.reference)).key;
		if(key != null) {
			pool.checkReadable();
			// The key must have been interned into this pool first; otherwise the lookup reaches
			// the not-found failure.
			IndexedItem item = (ProtoItem)((TreeMap)pool.items).get(key);
			if(item != null) {
				return item.getItemIndex();
			}
			Preconditions2.failArgument("not found");
			return 0;
		}
		Preconditions2.failNull("prototype == null");
		return 0;
	}


	@Override // unnamed.DexItem
	public final String getItemName()
	{
		return "proto_idx";
	}


	public MethodProtoItem(MemberReference reference)
	{
		super(reference);
	}
}
