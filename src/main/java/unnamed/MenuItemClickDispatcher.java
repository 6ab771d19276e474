/*
 * Click listener with two modes chosen by constructor. In mode 0 it calls a reflected Method on a
 * receiver, and in mode 1 it passes a wrapped menu item on to another listener. The no-arg
 * constructor sets mode 0 but leaves delegate and target null. Both must then hold a Method and
 * its receiver before the first click.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickDispatcher implements MenuItem.OnMenuItemClickListener {
   public static final Class[] PARAMETER_TYPES = new Class[]{MenuItem.class};
   public final int type;
   public Object delegate;
   public Object target;

   public MenuItemClickDispatcher(MenuWrapper wrapper, MenuItem.OnMenuItemClickListener listener) {
      this.type = 1;
      this.delegate = wrapper;
      this.target = listener;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      // The meaning of delegate and target depends on type: a Method and its receiver for 0, a
      // MenuWrapper and a listener for every other value.
      switch(this.type) {
      case 0:
         Object receiver = this.target;
         Method method = (Method)this.delegate;

         boolean handled;
         dispatch: {
            try {
               // A boolean-returning method decides the result itself; any other return type
               // counts as handled, so true is returned after the call.
               if (method.getReturnType() == Boolean.TYPE) {
                  handled = (Boolean)method.invoke(receiver, item);
                  break dispatch;
               }

               method.invoke(receiver, item);
            } catch (Exception e) {
               // Reflective failures, including exceptions thrown inside the invoked method, are
               // rethrown unchecked, so the click never reports false because of an error.
               throw new RuntimeException(e);
            }

            handled = true;
         }

         return handled;
      default:
         MenuItem.OnMenuItemClickListener listener = (MenuItem.OnMenuItemClickListener)this.target;
         return listener.onMenuItemClick(((MenuWrapper)this.delegate).wrap(item));
      }
   }

   public MenuItemClickDispatcher() {
      this.type = 0;
   }
}
