/*
 * Builds the object handed to callers from a subclass's target, handler and interceptors. It wraps
 * the target in a proxy only when both a handler and an interceptor list are supplied, and returns
 * the target bare otherwise.
 */
package app.proxy;

import java.util.List;

public abstract class ProxyProvider<T>
   implements
      ProxySource<T> {
   // -------------------------------------------------------------------------
   // methods
   // -------------------------------------------------------------------------

   @Override
   public T create() {
      T target = getTarget();
      ProxyCreator handler = getHandler();
      List<Interceptor> interceptors = getInterceptors();
      if (handler == null || interceptors == null) {
         return target;
      }
      return (T) handler.createProxy(target, interceptors);
   }
}
