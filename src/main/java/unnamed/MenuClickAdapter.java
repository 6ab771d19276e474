/*
 * Adapts menu item clicks in one of two modes, chosen by kind. With kind 0, set by the no-argument
 * constructor, the caller must fill source with a Method and target with its receiver, and each
 * click invokes that method reflectively. With kind 1, the clicked item is wrapped by the
 * ItemWrapper in source and handed to the listener in target.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuClickAdapter implements MenuItem.OnMenuItemClickListener {

  public static final Class<?>[] PARAM_TYPES = new Class<?>[]{MenuItem.class};
  public final int kind;
  public Object source;
  public Object target;

    public MenuClickAdapter() {
         this.kind = 0;
    }

    public MenuClickAdapter(ItemWrapper itemWrapper, MenuItem.OnMenuItemClickListener itemClickListener) {
        super();
        this.kind = 1;
        this.source = itemWrapper;
        this.target = itemClickListener;
    }

    @Override
      public final boolean onMenuItemClick(final MenuItem item) {
          switch (this.kind) {
              case 0:
                  Object target = MenuClickAdapter.this.target;
                  Method method = (Method) MenuClickAdapter.this.source;
                  try {
                      boolean booleanValue;
                      // A method returning primitive boolean decides the result; any other return
                      // value is ignored, and the click counts as handled with true.
                      if (method.getReturnType() == Boolean.TYPE) {
                          booleanValue = (Boolean) method.invoke(target, item);
                      } else {
                          booleanValue = true;
                          method.invoke(target, item);
                      }
                      return booleanValue;

                  } catch (Exception e) {
                      // Any reflective failure, including an exception thrown by the invoked
                      // method, is rethrown as an unchecked exception.
                      throw new RuntimeException(e);
                  }
              // The empty default falls through to case 1, so any kind other than 0 takes the
              // wrapping path.
              default: ;
              case 1:
                  final ItemWrapper state = (ItemWrapper) this.source;
                  final MenuItem.OnMenuItemClickListener target2 = (MenuItem.OnMenuItemClickListener) this.target;
                  return target2.onMenuItemClick(state.wrap(item));
          }
      }
  }
