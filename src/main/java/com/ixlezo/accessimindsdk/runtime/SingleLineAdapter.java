package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter whose rows show their text on one line, cut with an ellipsis at the end.
 */
public class SingleLineAdapter extends ArrayAdapter<String> {

  public SingleLineAdapter(Context context, int resource, String[] objects) {
    super(context, resource, objects);
  }

  public SingleLineAdapter(Context context, int resource, List<String> objects) {
    super(context, resource, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      text.setSingleLine(true);
      text.setEllipsize(TextUtils.TruncateAt.END);
    }
    return view;
  }
}
