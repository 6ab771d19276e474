/*
 * List screen on the app's activity base, working like the framework ListActivity: the content
 * must hold a ListView with id android.R.id.list (an android.R.id.empty view is optional); without
 * any content a plain ListView is made. Item clicks go to onListItemClick.
 */
package android.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BaseListActivity extends BaseActivity {

    private ListView listView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View list = findViewById(android.R.id.list);
        if (!(list instanceof ListView)) {
            throw new RuntimeException("Content has no ListView with id android.R.id.list");
        }
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        listView = (ListView) list;
        View empty = findViewById(android.R.id.empty);
        if (empty != null) {
            listView.setEmptyView(empty);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        // An adapter set before the content keeps showing in the new list.
        if (adapter != null && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public ListView getListView() {
        if (listView == null) {
            ListView list = new ListView(this);
            list.setId(android.R.id.list);
            setContentView(list);
        }
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
}
