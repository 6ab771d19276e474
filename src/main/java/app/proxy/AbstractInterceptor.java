/*
 * Base interceptor that acts only on method names a subclass adds to allowedMethods in setup.
 * beforeInvoke hands those calls to onIntercept and returns DEFAULT_RESULT for every other method,
 * while afterInvoke always returns DEFAULT_RESULT.
 */
package app.proxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInterceptor implements Interceptor {
   // field
   // -------------------------------------------------------------------------
   protected List<String> allowedMethods = new ArrayList<String>();

   // Constructor
   // -------------------------------------------------------------------------
   public AbstractInterceptor() {
      super();
      // Runs inside this constructor, before a subclass's own field initializers, so setup must
      // not rely on them; allowedMethods is already set.
      setup();
   }

   // method
   // -------------------------------------------------------------------------
   public abstract Object onIntercept(Object pProxy, Method pMethod,
      Object[] pArguments);

   public abstract void setup();

   // private method
   // -------------------------------------------------------------------------
   private boolean isAllowed(String pMethodName) {
      return allowedMethods.contains(pMethodName);
   }

   @Override
   public Object beforeInvoke(Object pProxy, Method pMethod, Object[] pArguments) {
      if (isAllowed(pMethod.getName())) {
         return onIntercept(pProxy, pMethod, pArguments);
      } else {
         return InterceptorHandler.DEFAULT_RESULT;
      }
   }

   @Override
   public Object afterInvoke(Object pProxy, Method pMethod, Object[] pArguments,
      Object pResult) {
      return InterceptorHandler.DEFAULT_RESULT;
   }
}
