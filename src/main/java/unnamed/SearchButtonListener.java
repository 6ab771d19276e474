/*
 * The search button of the screen search: lists the searched tree's nodes whose text or
 * description holds the query, tells their count, and a picked result gets accessibility focus
 * and closes the search.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class SearchButtonListener implements View.OnClickListener {
    public final SearchController search;
    public final EditText query;
    public final ListView results;
    public final TextView status;
    public final AlertDialog dialog;

    public SearchButtonListener(SearchController search, EditText query, ListView results, TextView status, AlertDialog dialog) {
        this.search = search;
        this.query = query;
        this.results = results;
        this.status = status;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        NodeTreeWalker tree = search.tree;
        if (tree == null) return;
        String wanted = query.getText().toString().trim().toLowerCase();
        ArrayList<AccessibilityNodeInfo> found = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (AccessibilityNodeInfo node : tree.nodes) {
            CharSequence text = node.getText() != null ? node.getText() : node.getContentDescription();
            if (text != null && !wanted.isEmpty() && text.toString().toLowerCase().contains(wanted)) {
                found.add(node);
                labels.add(text.toString());
            }
        }
        results.setAdapter(new ArrayAdapter<>(search.service, android.R.layout.simple_list_item_1, labels));
        results.setOnItemClickListener((parent, item, position, id) -> {
            found.get(position).performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            dialog.dismiss();
        });
        status.setText(String.valueOf(found.size()));
    }
}
