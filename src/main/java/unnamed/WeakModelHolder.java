/*
 * Weak reference to a Lua userdata value that can rebuild the value after it has been collected,
 * as long as the wrapped instance is still reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakModelHolder extends WeakValue {

  public final WeakReference weakSource;
  public final LuaValue sourceHolder;

  /**
   * The instance is held only weakly but the metatable strongly, so a rebuild can reuse the
   * metatable.
   */
  public WeakModelHolder(LuaValue value) {
    super(value);
    weakSource = new WeakReference<>(value.toUserdata());
    sourceHolder = value.getMetatable();
  }

  @Override
  public final LuaValue referent() {
    // Returns the cached value while it is alive, and null once both it and the instance are gone.
    Object current = ref.get();
    if (current != null) {
      return (LuaValue) current;
    }
    Object source = weakSource.get();
    if (source != null) {
      // Rebuild the userdata from the still reachable instance and its metatable
      UserdataValue value = new UserdataValue();
      value.instance = source;
      value.metatable = sourceHolder;
      ref = new WeakReference<>(value);
      return value;
    }
    return null;
  }
}
