/*
 * An immutable list backed by an array whose first count slots hold the elements. EMPTY is the
 * shared zero-length instance.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList2 {

  public static final RegularImmutableList EMPTY = new RegularImmutableList(0,new Object[0]);
  
  public final transient Object[] elements;
  public final transient int count;

  public RegularImmutableList(int count,Object[] elements) {
    super(0);
    this.count=count;
    this.elements=elements;
  }
  
  @Override
  public final int size() {
    return count;
  }
  
  @Override
  public final Object get(int index){
      // Indexes are checked against count, not the array length, so slots past count are never
      // read. A null slot makes requireNonNull throw.
      IndexChecks.checkElementIndex(index, count);
    Object result1 = elements[index];
    Objects.requireNonNull(result1);
    return result1;
  }
  
  @Override
  public final int getOffset() {
    return 0;
  }
  
  @Override
  public final int internalSize(){
      return count;
  }
 
  
  @Override
  public final int copyInto(Object[] result){
      int length=count;
      // Copies the first count elements into result starting at index 0 and returns count, so
      // result must hold at least count slots.
      System.arraycopy(elements,0,result,0,length);
      return length;
  }
  
  @Override
  public final Object[] internalArray() {
    // Returns the backing array itself.
    return elements;
  }
  
}
