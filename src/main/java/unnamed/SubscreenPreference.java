/*
 * A settings group shown as one row; a click opens its preferences as a sub screen of their own,
 * in a dialog that lists each child's view. Children keep their keys and listeners, so they work
 * as they did on the main screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public final class SubscreenPreference extends PreferenceGroup {
    public final Activity activity;
    public final SubscreenRegistry registry;

    public SubscreenPreference(Activity activity, SubscreenRegistry registry) {
        super(activity, null);
        this.activity = activity;
        this.registry = registry;
    }

    @Override
    protected boolean isOnSameScreenAsChildren() {
        return false;
    }

    @Override
    protected void onClick() {
        ListView list = new ListView(activity);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getPreferenceCount();
            }

            @Override
            public Object getItem(int position) {
                return getPreference(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are not recycled: each preference type inflates its own layout.
                return getPreference(position).getView(null, parent);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Preference child = getPreference(position);
            // The main screen lets the settings page handle fragment and intent rows.
            child.performClick(rootScreen());
            adapter.notifyDataSetChanged();
        });
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(getTitle());
        dialog.setContentView(list);
        registry.show(dialog);
    }

    private PreferenceScreen rootScreen() {
        PreferenceGroup group = getParent();
        while (group != null && group.getParent() != null) group = group.getParent();
        return group instanceof PreferenceScreen ? (PreferenceScreen) group : null;
    }
}
