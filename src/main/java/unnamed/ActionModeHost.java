/*
 * Abstract contract for a contextual action bar: subclasses supply its title and subtitle (as text
 * or resource id), custom view, menu, menu inflater, refresh and finish. The base class itself
 * only stores two public fields, tag and titleOptional.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionModeHost {
    public Object tag;

    /**
     * Plain stored state; since isTitleOptional and setTitleOptional are abstract, each subclass
     * decides whether they read or write this field.
     */
    public boolean titleOptional;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuModel getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setTitleOptional(boolean titleOptional);
}
