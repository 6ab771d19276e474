/*
 * Invocation handler that can also build a proxy around a target with a list of interceptors.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.util.List;

public interface ProxyCreator extends InvocationHandler {
   public void initialize();

   public Object createProxy(Object pTarget, List<Interceptor> pInterceptors);
}
