/*
 * Callback that receives a MenuBuilder to act on.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuBuilderConsumer {

    void accept(MenuBuilder menuBuilder);

}
