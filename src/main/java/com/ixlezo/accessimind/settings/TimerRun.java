/*
 * Edits a list of daily scheduled commands, each stored as a JSON array of hour, minute and a
 * directory/file path, all held in the profile preferences as one JSON string. onStart parses that
 * string into timerArray and fills rowAdapter with one row per entry. Add, edit and delete then
 * change both structures in place, index for index. onStop sorts the entries by hour then minute,
 * commits them back, and asks the running accessibility service to reload its timers. Once one
 * entry exists, menu actions show a message instead unless isVipActive holds.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

public class TimerRun extends BaseListActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Row labels; position i describes entry i of timerArray until onStop sorts the array.
     */
    private ArrayListAdapter<String> rowAdapter;
    /**
     * Entries as [hour, minute, command path]. The array is replaced on each start and rewritten
     * in sorted order on stop.
     */
    private JSONArray timerArray;
    private SharedPreferences prefs;
    private ArrayList<String> displayItems;
    private static final String YOU_TU_KEY_NAME = "_YouTu_Key";

    /**
     * True only when the application reports isAbc and its global data holds a non-empty value
     * under YOU_TU_KEY_NAME; a null value gives false.
     */
    private boolean isVipActive() {
        final AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        if (application.isAbc()) {
            final Object youtu=application.getGlobalData().get(YOU_TU_KEY_NAME);
            if (youtu != null) {
                return !TextUtils.isEmpty(youtu.toString());
            }
        }
        return false;
    }

    /**
     * An idx of -1 appends a new entry; any other value replaces entry idx. The arguments pre-fill
     * the buttons, and their texts are read back on OK.
     */
    private void showTimerEditDialog(final int idx, final String hours, final String minutes, final String func) {
        final GridLayout layout = new GridLayout(this);
        layout.setColumnCount(2);
        final TextView hourCaption = new TextView(this);
        hourCaption.setText(R.string.hour);
        final Button hourButton = new Button(this);
        hourButton.setText(hours);
        hourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hour choices are 0 to 23 and minute choices are 0 to 59.
                showNumberPicker(hourButton, 24);
            }
        });
        final TextView minuteCaption = new TextView(this);
        minuteCaption.setText(R.string.min);
        final Button minuteButton = new Button(this);
        minuteButton.setText(minutes);
        minuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberPicker(minuteButton, 60);
            }
        });
        final TextView functionCaption = new TextView(this);
        functionCaption.setText(R.string.func);
        final Button funcButton = new Button(this);
        funcButton.setText(func);
        funcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilePicker(funcButton);
            }
        });
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(hourCaption);
        layout.addView(hourButton, layoutParams);
        layout.addView(minuteCaption);
        layout.addView(minuteButton, layoutParams);
        layout.addView(functionCaption);
        layout.addView(funcButton, layoutParams);

        new AlertDialog.Builder(this)
                .setTitle(R.string.add)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final JSONArray arr = new JSONArray();
                        try {
                            // Hour and minute are stored as integers parsed from the button texts;
                            // the command stays a string.
                            arr.put(0, Integer.valueOf(hourButton.getText().toString()));
                            arr.put(1, Integer.valueOf(minuteButton.getText().toString()));
                            arr.put(2, funcButton.getText().toString());
                            if (idx == -1) {
                                timerArray.put(arr);
                                // The row text uses the raw button texts without padding, so 7, 5
                                // and a path give "7:5 path".
                                rowAdapter.add(String.format("%s:%s %s", hourButton.getText(), minuteButton.getText(), funcButton.getText()));
                            } else {
                                // Replacing at idx in both the array and the adapter keeps rows
                                // and entries at matching positions.
                                timerArray.put(idx, arr);
                                rowAdapter.remove(idx);
                                rowAdapter.insert(idx, (String.format("%s:%s %s", hourButton.getText(), minuteButton.getText(), funcButton.getText())));
                                Log.i("lua", "TimerRun:add " + timerArray.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void loadTimerEntries() {
        displayItems = new ArrayList<>();
        try {
            // A missing preference reads as an empty JSON array.
            Log.i("lua", "TimerRun: " + prefs.getString(getString(R.string.timer_run), "[]"));
            timerArray = new JSONArray(prefs.getString(getString(R.string.timer_run), "[]"));
            Log.i("lua", "TimerRun: " + timerArray.toString());
            final int length = timerArray.length();
            for (int i = 0; i < length; ++i) {
                // Each entry must hold an int hour, an int minute and a string at indexes 0, 1 and
                // 2. On a JSON error the loop stops, and only the rows parsed so far are shown.
                final JSONArray arr = timerArray.getJSONArray(i);
                displayItems.add(String.format("%d:%d %s",
                        arr.getInt(0), arr.getInt(1), arr.getString(2)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rows from an earlier start are replaced, not appended to
        while (rowAdapter.getCount() > 0) {
            rowAdapter.remove(0);
        }
        rowAdapter.addAll(displayItems);
    }

    public void showNumberPicker(final TextView textView, final int end) {
        // Offers the strings 0 through end-1; picking one writes it to the given view.
        final String[] choices = new String[end];
        for (int i = 0; i < end; i++) {
            choices[i] = String.valueOf(i);
        }
        new AlertDialog.Builder(this)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        textView.setText(choices[item]);
                    }
                })
                .create().show();
    }

    public void showFilePicker(final TextView textView) {
        // The first list picks a category label, which is passed to FileDialog. The chosen file
        // then sets the view text to directory/file.
        final String[] choices = new String[]{
                getString(R.string.command_nothing), getString(R.string.directory_plugins), getString(R.string.directory_cmd), getString(R.string.directory_tools)};
        new AlertDialog.Builder(this)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        new FileDialog(TimerRun.this, new FileDialog.OnAddListener() {
                            @Override
                            public void onAdd(String dirName, String fileName) {
                                textView.setText(dirName + "/" + fileName);
                            }
                        }, choices[which]);
                    }
                })
                .create().show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.timer_run_title);
        // Entries live in the profile preferences; the adapter starts empty and is filled in
        // onStart.
        prefs = PreferenceStore.getProfilePrefs(this);
        rowAdapter = new ArrayListAdapter<>(this);
        setListAdapter(rowAdapter);
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.add).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(rowAdapter.getItem(position))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the same position from both the adapter and the JSON array to
                        // keep them aligned. Nothing is saved until onStop.
                        rowAdapter.remove(position);
                        timerArray.remove(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try {
            final JSONArray arr = timerArray.getJSONArray(position);
            // Values are read as strings to pre-fill the buttons; getString on an int returns its
            // decimal text.
            showTimerEditDialog(position, arr.getString(0), arr.getString(1), arr.getString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without VIP and with at least one row, any menu item shows the limit message and is
        // consumed. Only the first entry can therefore be added freely.
        if (!isVipActive() && rowAdapter.getCount() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.msg_has_vip_timer_run))
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
            return true;
        }
        switch (item.getItemId()) {
            case 0: // Add
                final Date date = new Date();
                final GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date);
                // Suggests the next minute; the calendar carries over, so 23:59 becomes 0:00.
                cal.add(GregorianCalendar.MINUTE, 1);
                showTimerEditDialog(-1, String.valueOf(cal.get(GregorianCalendar.HOUR_OF_DAY)),
                        String.valueOf(cal.get(GregorianCalendar.MINUTE)), getString(R.string.command_nothing));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here restores the saved entries each time the screen comes back, replacing any
        // existing rows.
        loadTimerEntries();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Entries are copied into a list so they can be sorted; any item that is not an array is
        // dropped.
        final ArrayList<JSONArray> arrayList = new ArrayList<>();
        final int length = timerArray.length();
        for (int i = 0; i < length; ++i) {
            try {
                arrayList.add(timerArray.getJSONArray(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(arrayList, new Comparator<JSONArray>() {
            @Override
            public int compare(JSONArray lhs, JSONArray rhs) {
                try {
                    if (lhs.getInt(0) > rhs.getInt(0)) {
                        return 1;
                    } else if (lhs.getInt(0) < rhs.getInt(0)) {
                        return -1;
                    }
                    if (lhs.getInt(1) > rhs.getInt(1)) {
                        return 1;
                    } else if (lhs.getInt(1) < rhs.getInt(1)) {
                        return -1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // Replacing timerArray with the sorted copy changes entry positions; the rows are rebuilt
        // from it at the next onStart.
        timerArray = new JSONArray(arrayList);
        Log.i("lua", "TimerRun: " + timerArray.toString());
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(getString(R.string.timer_run), timerArray.toString());
        // commit writes synchronously, so the new value is stored before the service reload below.
        edit.commit();
        Log.i("lua", "TimerRun: " + prefs.getString(getString(R.string.timer_run), "[]"));
        // No reload happens when no service instance exists.
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            service.loadAllTimerRun();
        }
    }
}
