package com.ixlezo.accessimindsdk.runtime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * AlertDialog that is filled after it is built: buttons, a plain item list or a multiple-choice
 * list are set on the dialog itself. An item list is shown in its own ListView, which getListView
 * returns so callers can attach click listeners.
 */
public class LuaDialog extends AlertDialog {

    private ListView listView;

    public LuaDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    public void setItems(String[] items) {
        setItems(Arrays.asList(items));
    }

    public void setItems(List<String> items) {
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setView(listView);
    }

    /** Shows the items with check boxes; checkedItems holds the positions to check first. */
    public void setMultiChoiceItems(String[] items, int[] checkedItems) {
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, items));
        for (int position : checkedItems) {
            listView.setItemChecked(position, true);
        }
        setView(listView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }
}
