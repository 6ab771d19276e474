/*
 * List adapter over an ArrayList, like ArrayAdapter, with a synchronous filter: filter(text)
 * shows only the items whose text contains the given text, ignoring case, and an empty text shows
 * all again. While a filter is active, add/insert/remove/clear change the full list, and the
 * shown list changes at the next filter call. A List given to the constructor is used as it is;
 * an array is copied, so items can be added later.
 */
package android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ArrayListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int resource;
    private List<T> data;
    /**
     * The full list while a filter is active, otherwise null.
     */
    private List<T> original;

    public ArrayListAdapter(Context context) {
        this(context, android.R.layout.simple_list_item_1, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, T[] objects) {
        this(context, android.R.layout.simple_list_item_1, objects);
    }

    public ArrayListAdapter(Context context, List<T> objects) {
        this(context, android.R.layout.simple_list_item_1, objects);
    }

    public ArrayListAdapter(Context context, int resource, T[] objects) {
        this(context, resource, new ArrayList<T>(Arrays.asList(objects)));
    }

    public ArrayListAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.resource = resource;
        this.data = objects;
    }

    private List<T> all() {
        return original != null ? original : data;
    }

    public void add(T object) {
        all().add(object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        all().addAll(collection);
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void addAll(T... items) {
        all().addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public void insert(int index, T object) {
        all().add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        all().remove(object);
        if (original != null) {
            data.remove(object);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item at a position of the shown list.
     */
    public void remove(int position) {
        T object = data.remove(position);
        if (original != null) {
            original.remove(object);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        all().clear();
        if (original != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the items whose text contains the given text, ignoring case; null or "" shows all.
     */
    public void filter(CharSequence constraint) {
        List<T> full = all();
        if (constraint == null || constraint.length() == 0) {
            original = null;
            data = full;
        } else {
            String text = constraint.toString().toLowerCase(Locale.getDefault());
            ArrayList<T> shown = new ArrayList<>();
            for (T item : full) {
                if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(text)) {
                    shown.add(item);
                }
            }
            original = full;
            data = shown;
        }
        notifyDataSetChanged();
    }

    public boolean isFilter() {
        return original != null;
    }

    /**
     * The shown list.
     */
    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    public int getPosition(T item) {
        return data.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        TextView text = view instanceof TextView ? (TextView) view
                : (TextView) view.findViewById(android.R.id.text1);
        T item = getItem(position);
        text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        return view;
    }
}
