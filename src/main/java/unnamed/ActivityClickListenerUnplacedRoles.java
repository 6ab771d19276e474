/*
 * The role of ActivityClickListener that TabBarHelper uses: the clicks of the settings home's
 * toolbar (0, back) and search button (any other, the search screen).
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ixlezo.accessimind.TabBarHelper;

public final class ActivityClickListenerUnplacedRoles implements View.OnClickListener
{
    public final int action;
    public final Activity activity;
    
    public ActivityClickListenerUnplacedRoles(final Activity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n = this.action;
        final Activity activity = this.activity;
        switch (n) {
            default: {
                TabBarHelper.openSearch(activity, view);
                break;
            }
            case 0: {
                TabBarHelper.goBack(activity, view);
                break;
            }
        }
    }
}
