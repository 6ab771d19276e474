/*
 * Renders list rows in one of two ways, fixed by the constructor through mode. In mode 1, built
 * from an item list, each row's text1 is sized and padded from dimension resources and takes its
 * text from the mapped items. In mode 0, built from a string array, a row is checked on the list
 * view when the e7 source's r flags mark its position. owner and source hold different types per
 * mode and are cast back in getView.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.List;

/** An {@link ArrayAdapter} that either styles context menu items or keeps list items checked. */
public final class ContextMenuAdapter extends ArrayAdapter {
  public final int mode;
  public final Object owner;
  public final Object source;

  public ContextMenuAdapter(ContextThemeWrapper context, ArrayList items) {
    super(context, android.R.layout.simple_list_item_1, items);
    this.mode = 1;
    this.owner = context;
    this.source = items;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    int i = this.mode;
    Object source = this.source;
    Object owner = this.owner;
    switch (i) {
      case 0:
        View view = super.getView(position, convertView, parent);
        e7 params = (e7) source;
        boolean[] r = params.r;
        // A null r leaves every row unchecked; otherwise r must be at least as long as the row
        // count.
        if (r != null && r[position]) {
          ((AlertController$RecycleListView) owner).setItemChecked(position, true);
        }
        return view;
      default:
        View view2 = super.getView(position, convertView, parent);
        TextView textView = (TextView) view2.findViewById(android.R.id.text1);
        ContextThemeWrapper context = (ContextThemeWrapper) owner;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.context_menu_item_text_size);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        textView.setTextSize(0, dimensionPixelSize);
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.context_menu_item_padding_horizontal);
        textView.setPadding(dimensionPixelOffset, 0, dimensionPixelOffset, 0);
        // The whole list is mapped to a CharSequence array on every call, and only the entry at
        // position is kept.
        textView.setText(((CharSequence[]) ((List) source).stream().map(new ItemTextFunction(context, 1)).toArray(new MessageFactoryImpl(7)))[position]);
        return view2;
    }
  }

  public ContextMenuAdapter(e7 source, ContextThemeWrapper context, int resource, CharSequence[] objects, AlertController$RecycleListView listView) {
    super(context, resource, android.R.id.text1, objects);
    this.mode = 0;
    this.source = source;
    this.owner = listView;
  }
}
