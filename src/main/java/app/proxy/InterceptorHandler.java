/*
 * Dynamic proxy handler: createProxy stores the target and interceptor list and builds a Proxy
 * over the target's interfaces, so each proxy call enters invoke. Methods whose names were never
 * passed to allow go straight to the target. Allowed ones run each beforeInvoke in list order and
 * return null without calling the target when one answers INTERCEPT_RESULT; otherwise they call
 * the target and run afterInvoke in reverse. Calling createProxy again replaces the target that
 * earlier proxies from this handler reach.
 */
package app.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public abstract class InterceptorHandler
   implements
      ProxyCreator {
   // -------------------------------------------------------------------------
   // fields
   // -------------------------------------------------------------------------
   public static final Object DEFAULT_RESULT = 0;
   public static final Object INTERCEPT_RESULT = 1;
   protected List<Interceptor> interceptors;
   protected Object target;
   protected List<String> allowedMethods = new ArrayList<String>();

   // -------------------------------------------------------------------------
   // methods
   // -------------------------------------------------------------------------
   public Object interceptBefore(Object pProxy, Method pMethod,
      Object[] pArguments) {
      Object result = InterceptorHandler.DEFAULT_RESULT;
      int size = interceptors.size();
      for (int index = 0; index < size; index++) {
         Interceptor interceptor = interceptors.get(index);
         result = interceptor.beforeInvoke(pProxy, pMethod, pArguments);
         // The first INTERCEPT_RESULT ends the loop, so later interceptors never see the call;
         // otherwise the last result is returned, and an empty list gives DEFAULT_RESULT.
         if (result.equals(InterceptorHandler.INTERCEPT_RESULT)) {
            break;
         }
      }

      return result;
   }

   public Object interceptAfter(Object pProxy, Method pMethod,
      Object[] pArguments, Object pResult) {
      Object result = InterceptorHandler.DEFAULT_RESULT;
      // Runs from last to first, mirroring interceptBefore, with no early exit; only the result
      // from index 0, called last, is returned.
      for (int index = interceptors.size() - 1; index >= 0; index--) {
         Interceptor interceptor = interceptors.get(index);
         result =
            interceptor.afterInvoke(pProxy, pMethod, pArguments, pResult);
      }
      return result;
   }

   public boolean isMethodAllowed(String pMethodName) {
      return allowedMethods.contains(pMethodName);
   }

   // -------------------------------------------------------------------------
   // method
   // -------------------------------------------------------------------------
   public void allow(String pMethodName) {
      if (pMethodName == null) {
         return;
      }
      allowedMethods.add(pMethodName);
   }

   // -------------------------------------------------------------------------
   // public method
   // -------------------------------------------------------------------------
   @Override
   public Object createProxy(Object pTarget, List<Interceptor> pInterceptors) {
      target = pTarget;
      interceptors = pInterceptors;
      Class clazz = pTarget.getClass();
      Object proxy =
         Proxy.newProxyInstance(clazz.getClassLoader(),
            clazz.getInterfaces(), this);
      Logger.log("AInterceptorHandler", "proxy=" + proxy);
      return proxy;
   }

   @Override
   public Object invoke(Object pProxy, Method pMethod, Object[] pArguments)
      throws IllegalAccessException, InvocationTargetException {
      boolean allow = isMethodAllowed(pMethod.getName());
      Object target = this.target;

      // メソッドが許可されていなければ,そのまま実行する.
      if (!allow) {
         // Passing RuntimeException as T lets the target's own exception pass through unwrapped
         // without being declared here.
         return this.<RuntimeException>invokeTarget(target, pMethod,
            pArguments);
      }

      // -----------------------------------
      // 事前インターセプト.
      // -----------------------------------
      Object beforeResult = interceptBefore(target, pMethod, pArguments);
      boolean intercept = beforeResult.equals(INTERCEPT_RESULT);
      if (intercept) {
         return null;
      }

      // -----------------------------------
      // invokes target method.
      // -----------------------------------
      Object result =
         this.<RuntimeException>invokeTarget(this.target, pMethod, pArguments);

      // -----------------------------------
      // 事後インターセプト.
      // -----------------------------------
      Object afterResult =
         interceptAfter(this.target, pMethod, pArguments, result);
      Logger.log("AInterceptorHandler", "afterResult=" + afterResult);
      // After-results are only logged; callers always get the target's own result.
      return result;
   }

   @SuppressWarnings("unchecked")
   private <T extends Throwable> Object invokeTarget(Object pTarget,
      Method pMethod, Object[] pArguments) throws IllegalAccessException, T {
      try {
         return pMethod.invoke(pTarget, pArguments);
      } catch (InvocationTargetException e) {
         // Unwraps the reflection wrapper so callers see what the target threw; the unchecked cast
         // lets a checked exception through as T.
         throw (T) e.getTargetException();
      }
   }
}
