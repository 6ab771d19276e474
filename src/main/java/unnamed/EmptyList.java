/*
 * A shared collection that is always empty. get returns null for any index, add always throws, and
 * each iteration gets a fresh EmptyIterator.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyList extends ImmutableCollection {
    public static final EmptyList INSTANCE;
    
    @Override
    public final int size(){
        return 0;
    }
    
    @Override
    public final void add(int index,Element elem){
       // A non-null elem fails this Void cast with ClassCastException before the
       // IllegalStateException is reached.
       Void unused = (Void) (Object) elem;
       throw new IllegalStateException();
    }
    
    @Override
    public final Object get(int i){
        return null;
    }
    
    @Override
    public final Iterator iterator() {
        return (new EmptyIterator());
    }
    
    static {
        INSTANCE=new EmptyList();
    }

}
