/*
 * Callbacks a proxy handler runs around a target method: beforeInvoke before the call, and
 * afterInvoke after it with the call's result.
 */
package app.proxy;

import java.lang.reflect.Method;

public interface Interceptor {
   // methods
   // -------------------------------------------------------------------------
   public Object beforeInvoke(Object pProxy, Method pMethod,
      Object[] pArguments);

   public Object afterInvoke(Object pProxy, Method pMethod,
      Object[] pArguments, Object pResult);
}
