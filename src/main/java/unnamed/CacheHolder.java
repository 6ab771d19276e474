/*
 * Lazily creates and hands out one process-wide ComponentDiscovery, guarded by the lock of the
 * single CacheHolder instance so concurrent first callers build it only once.
 */
package unnamed;

import android.content.Context;

public final class CacheHolder {
   public static final CacheHolder INSTANCE;
   public ComponentDiscovery cache;

   static {
      CacheHolder holder = new CacheHolder();
      holder.cache = null;
      INSTANCE = holder;
   }

   public static ComponentDiscovery getInstance(Context context) {
      CacheHolder holder = CacheHolder.INSTANCE;
      ComponentDiscovery result;
      synchronized (holder) {
         if (holder.cache == null) {
            // The application context is preferred so the long-lived shared object does not keep a
            // shorter-lived context such as an Activity.
            Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            holder.cache = new ComponentDiscovery(ctx, 3);
         }
         result = holder.cache;
      }
      return result;
   }
}
