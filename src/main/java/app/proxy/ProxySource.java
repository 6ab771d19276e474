/*
 * Supplies a target, a proxy handler and interceptors; create combines them into the object
 * callers use.
 */
package app.proxy;

import java.util.List;

public interface ProxySource<T> {
   // methods
   // -------------------------------------------------------------------------
   public T getTarget();

   public ProxyCreator getHandler();

   public List<Interceptor> getInterceptors();

   public T create();
}
