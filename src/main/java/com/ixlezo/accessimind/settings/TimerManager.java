/*
 * Shows timing sessions for a chosen date range. Each session is saved as a file in the timer
 * directory, and its file name is its start time in epoch milliseconds. loadTimers scans the
 * directory, keeps the names inside the range as rows of the lower list, and counts the tags of
 * those sessions into the upper summary list. It also records the earliest and latest start over
 * all files, and the range menu uses these to offer one entry per month. onCreate builds both
 * lists and loads today; menu choices, deletions and the manager dialog each call loadTimers again
 * with a new or the remembered range.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.StringBuilderUtils;
import unnamed.StringUtils3;

public class TimerManager extends BaseActivity implements ListView.OnItemClickListener, ListView.OnItemLongClickListener {

    /**
     * Names of the in-range session files in ascending string order. Row positions in the adapter
     * and in both click handlers index into this list, so it is replaced together with the
     * adapter.
     */
    private ArrayList<String> timerNames = new ArrayList<>();
    private String timerDir;
    /**
     * Bounds of the last loaded range, inclusive at both ends. They are kept so that a delete or
     * the manager dialog can reload the same range.
     */
    private long rangeStart, rangeEnd;
    private ListView summaryList;
    private ListView timerList;
    private SimpleDateFormat dateFormat, monthFormat;
    private TimerAdapter timerAdapter;

    /**
     * Newest and oldest start over every file name that parses as a number, whether or not it is
     * inside the range. They bound the month entries built in onOptionsItemSelected.
     */
    private long latestTime, earliestTime;
    private String[] files;
    /**
     * For each tag, how many times it occurs in the in-range sessions; rebuilt on every load.
     */
    private HashMap<String, Integer> usageCounts;
    private HashMap<String, AmTextProcessor.SessionTiming> processorsByName;
    private ArrayList<String> timerKeys;

    public class TimerAdapter extends ArrayListAdapter<String> {

        public TimerAdapter(Context context, String[] objects) {
            super(context, objects);
        }

        public TimerAdapter(Context context, ArrayList<String> list) {
            super(context, list);
        }

        @Override
        public String getItem(int position) {
            // The timing is read from disk again each time a row is drawn, so the label follows
            // the file as it is now. A missing or tagless session shows only the date.
            final AmTextProcessor.SessionTiming t = AmTextProcessor.loadSessionTiming(timerDir, timerNames.get(position));
            // The item is a file name holding epoch milliseconds; it is parsed back to a number so
            // the date format can render it, and the tags follow it.
            return (dateFormat.format(Long.valueOf(super.getItem(position)))) + " "
                    + (t != null && t.getTags() != null && !t.getTags().isEmpty() ? t.getTags() : "");
        }
    }

    public class DateRangeAdapter extends ArrayListAdapter<Object> {
        /**
         * Holds the real entries. The array handed to the superclass only matches this list in
         * size; getItem reads from this list instead.
         */
        private final List<Long>items;
        public DateRangeAdapter(Context context, List<Long> objects) {
            super(context, new Object[objects.size()]);
            this.items=objects;
        }

        @Override
        public Object getItem(int position) {
            final Long item = items.get(position);
            // Values under 100 are day offsets counted back from today, so 2 becomes the
            // before-yesterday label. Larger values are month starts in epoch milliseconds and are
            // shown as year and month.
            if (item<100){
                switch (Math.toIntExact(item)) {
                    case 0:
                        return getString(R.string.today);
                    case 1:
                        return getString(R.string.yesterday);
                    case 2:
                        return getString(R.string.before_yesterday);
                }
            }
            return monthFormat.format(items.get(position));
        }
    }

    public void loadTimers(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
        // list returns null for a missing or unreadable directory, which is treated as no files.
        files = new File(timerDir).list();
        if (files == null) {
            files = new String[0];
        }
        timerKeys = new ArrayList<>();
        processorsByName = new HashMap<>();
        usageCounts = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        // Earliest starts at now and latest at zero. With no parsable files the month loop
        // therefore adds nothing, because no start is below zero.
        earliestTime = System.currentTimeMillis();
        latestTime = 0;

        for (int i = 0; i < files.length; ++i) {
            try {
                // Names that are not whole numbers throw NumberFormatException and are skipped
                // before they touch the bounds or the list.
                Long timerStart = Long.valueOf(files[i]);
                // The bounds are updated before the range check, so the month menu covers every
                // stored session.
                if (timerStart > latestTime) {
                    latestTime = timerStart;
                }
                if (timerStart < earliestTime) {
                    earliestTime = timerStart;
                }
                // names inside the range are added to the list here
                if (timerStart < rangeStart || timerStart > rangeEnd || (list.add(files[i]) == false)) {
                    continue;
                }
                // A name in range stays in the list even when its timing cannot be loaded; only
                // its tags are left out of the counts.
                final AmTextProcessor.SessionTiming t = AmTextProcessor.loadSessionTiming(timerDir, files[i]);
                if (t == null){
                    continue;
                }
                processorsByName.put(files[i], t);

                // A tag that appears several times in one session is counted once per occurrence.
                for (String key : t.getTags()) {
                    if (!usageCounts.containsKey(key)) {
                        usageCounts.put(key, 1);
                    } else {
                        usageCounts.put(key, usageCounts.get(key) + 1);
                    }
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }
        // Names are compared as strings, which matches numeric order only while they have the same
        // number of digits.
        Collections.sort(list);
        timerNames = list;
        timerAdapter = new TimerAdapter(this, timerNames);
        timerList.setAdapter(timerAdapter);

        // With no sessions in range, the summary shows a single message in place of tag counts.
        if (timerNames.isEmpty()) {
            final ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(this, new String[]{getString(R.string.msg_timers_empty)});
            summaryList.setAdapter(adapter);
        } else {
            ArrayList<String> keyNames = new ArrayList<>(usageCounts.keySet());
            Collections.sort(keyNames, new FileNameComparator());
            for (int i = 0; i < keyNames.size(); ++i) {
                final String keyTime = keyNames.get(i);
                // Keeps only digits and dots. A tag with none of them becomes "tag, count".
                // Otherwise the number times the count is appended; for example, the tag "5.5min"
                // used twice gives "5.5min, 2, 11.0".
                final String replaceAll = keyTime.replaceAll("[^0-9.]", "");
                if (TextUtils.isEmpty(replaceAll)) {
                    keyNames.set(i, StringBuilderUtils.builderOf(keyTime,", ").append(usageCounts.get(keyTime)).toString());
                }else{
                    try{
                        keyNames.set(i, keyTime + ", "+usageCounts.get(keyTime)+", " + Double.parseDouble(replaceAll) * usageCounts.get(keyTime));
                    }catch (Exception e){ // digits and dots that do not form a number
                        keyNames.set(i, StringBuilderUtils.builderOf(keyTime,", ").append(usageCounts.get(keyTime)).toString());
                    }
                }
            }
            final ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(this, keyNames);
            summaryList.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.timer_manager_title);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        summaryList = new ListView(this);
        timerList = new ListView(this);

        // dateFormat labels the session rows; monthFormat renders month starts as year and month
        // without padding.
        dateFormat = new SimpleDateFormat(getString(R.string.timer_date_format), Locale.getDefault());
        monthFormat = new SimpleDateFormat("yyyy-M", Locale.getDefault());
        timerDir = AccessiMindSdkApplication.getInstance().getTimerDir();
        AdapterView.OnItemClickListener itemClickListener = this;
        timerList.setOnItemClickListener(itemClickListener);
        timerList.setOnItemLongClickListener(this);
        // The summary list sits on top sized to its content, then a title text, then the session
        // list filling the rest.
        layout.addView(summaryList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView titleBar = new TextView(this);
        titleBar.setText(R.string.timer_manager_title);
        layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(timerList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        final Date startDate = new Date();
        final GregorianCalendar todayTime = new GregorianCalendar();
        todayTime.setTime(startDate);
        todayTime.setTime(new Date());
        // The initial range runs from today's local midnight to the next midnight.
        todayTime.set(Calendar.HOUR_OF_DAY, 0);
        todayTime.set(Calendar.MINUTE, 0);
        todayTime.set(Calendar.SECOND, 0);
        todayTime.set(Calendar.MILLISECOND, 0);
        final long start = todayTime.getTimeInMillis();
        todayTime.add(Calendar.DATE, 1);
        final long end = todayTime.getTimeInMillis();

        loadTimers(start, end);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are matched in onOptionsItemSelected; the first item's title is later
        // replaced by the label of the chosen range.
        menu.add(0, 0, 0, R.string.today).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.manager_title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The timing is reloaded from disk for the clicked name; if it can no longer be read, no
        // dialog appears.
        final AmTextProcessor.SessionTiming t = AmTextProcessor.loadSessionTiming(timerDir, timerNames.get(position));
        if (t == null) {
            return;
        }
        long start = t.getStart();
        long end = t.getEnd();
        long pausedTime = t.getPause();
        ArrayList<String> gestureNames = t.getTags();
        // Active time is end minus start minus total pause, all in milliseconds.
        long timeUsed = end - start - pausedTime;
        SimpleDateFormat f;
        // The pattern depends on the length: under 60000 ms shows seconds only, under 3600000 ms
        // shows minutes and seconds, and anything longer shows hours and minutes. For example,
        // 90000 ms uses the minute-second pattern.
        if (timeUsed < 60000) {
            f = new SimpleDateFormat(getString(R.string.date_format_sec));
        } else if (timeUsed < 3600000) {
            f = new SimpleDateFormat(getString(R.string.date_format_min_sec));
        } else {
            f = new SimpleDateFormat(getString(R.string.date_format_hour_min));
        }
        f.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        // The dialog rows are start, end, active time and the tag list, with an empty row when
        // there are no tags.
        String[] message = new String[]{
                dateFormat.format(start),
                dateFormat.format(end),
                f.format(timeUsed),
                gestureNames != null && !gestureNames.isEmpty() ? gestureNames.toString() : ""
        };

        new AlertDialog.Builder(this)
                .setTitle(R.string.timer_manager_title)
                .setItems(message, null)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete) + " " + timerAdapter.getItem(position) + timerNames.get(position))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final File file = new File(timerDir, timerNames.get(position));
                        // The range is reloaded only when the file was actually removed; a failed
                        // delete leaves the rows as they were.
                        if (file.delete()) {
                            loadTimers(rangeStart, rangeEnd);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 0: // Today
                // The list starts with day offsets 0, 1 and 2; month starts are inserted after
                // them.
                final List<Long> itemSelect=new ArrayList<>();
                itemSelect.add(0L);
                itemSelect.add(1L);
                itemSelect.add(2L);

                final GregorianCalendar startTime = new GregorianCalendar();
                startTime.setTimeInMillis(earliestTime);
                // Rounds the earliest start down to midnight on the first of its month.
                startTime.set(Calendar.DAY_OF_MONTH, 1);
                startTime.set(Calendar.HOUR_OF_DAY, 0);
                startTime.set(Calendar.MINUTE, 0);
                startTime.set(Calendar.SECOND, 0);
                startTime.set(Calendar.MILLISECOND, 0);
                while (startTime.getTimeInMillis() < latestTime) {
                    // Inserting at index 3 each time puts newer months first. For sessions from
                    // mid-March to early May, the list becomes 0, 1, 2, then the May, April and
                    // March month starts.
                    itemSelect.add(3,startTime.getTimeInMillis());
                    startTime.add(Calendar.MONTH, 1);
                }
                final DateRangeAdapter adapter = new DateRangeAdapter(this,itemSelect);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.timer_manager_title)
                        .setAdapter(adapter,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                long start;
                                final long selectDate=itemSelect.get(which);
                                // The month label is set first and replaced in the else branch for
                                // day entries.
                                item.setTitle(monthFormat.format(selectDate));
                                final GregorianCalendar endTime = new GregorianCalendar();
                                // Month starts are far above 100, so this test separates month
                                // entries from day offsets.
                                if (selectDate>100){
                                    // A month range runs from midnight on the first of that month
                                    // to midnight on the first of the next month.
                                    start = selectDate;
                                    endTime.setTimeInMillis(selectDate);
                                    endTime.set(Calendar.DAY_OF_MONTH, 1);
                                    endTime.set(Calendar.HOUR_OF_DAY, 0);
                                    endTime.set(Calendar.MINUTE, 0);
                                    endTime.set(Calendar.SECOND, 0);
                                    endTime.set(Calendar.MILLISECOND, 0);
                                    endTime.add(Calendar.MONTH, 1);
                                }
                                else {
                                    item.setTitle(adapter.getItem(which).toString());
                                    endTime.setTime(new Date());
                                    endTime.set(Calendar.HOUR_OF_DAY, 0);
                                    endTime.set(Calendar.MINUTE, 0);
                                    endTime.set(Calendar.SECOND, 0);
                                    endTime.set(Calendar.MILLISECOND, 0);
                                    // Counts the offset back from today's midnight, so offset 1
                                    // gives yesterday midnight to today midnight.
                                    endTime.add(Calendar.DAY_OF_MONTH,(int)-itemSelect.get(which));
                                    start = endTime.getTimeInMillis();
                                    endTime.add(Calendar.DATE, 1);
                                }
                                loadTimers(start, endTime.getTimeInMillis());
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                break;
            case 1: // Manage
                final String timerDir = AccessiMindSdkApplication.getInstance().getTimerDir();
                // The manager dialog opens only when the directory reports files. Closing it
                // reloads the current range so the rows reflect changes made there.
                if (StringUtils3.hasFiles(timerDir)) {
                    new ItemManagerDialog(this, timerDir, R.string.timer_manager_title, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadTimers(rangeStart, rangeEnd);
                        }
                    }).showDialog();
                } else {
                    Toast.makeText(this, R.string.msg_timers_empty, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Both branches fall through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item);
    }
}
