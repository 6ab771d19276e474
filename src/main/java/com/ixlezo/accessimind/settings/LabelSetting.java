/*
 * Lists the .json label files in a directory and lets the user open or delete them. onCreate
 * chooses the directory and fills the adapter with the sorted file names. A tap starts JSONSetting
 * on the chosen file. A long press asks for confirmation, deletes the file, rebuilds the list from
 * disk and clears the AmTextProcessor caches.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Toast;

import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LabelSetting extends BaseListActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Directory of the label files; every row is the name of a file inside it.
     */
    private String labelsDir;
    private ArrayListAdapter<String> adapter;
    private String resId;

    private void confirmDelete(final int position) {
        String key = adapter.getData().get(position);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete) + key)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the delete, the list is read from the directory again rather than
                        // dropping a single row, so it matches what is on disk.
                        File file = new File(labelsDir, adapter.getItem(position));
                        file.delete();
                        Toast.makeText(LabelSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
                        String[] filesArray = new File(labelsDir).list(new FilenameFilter() {
                            @Override
                            public boolean accept(File file, String s) {
                                return s.endsWith(".json");
                            }
                        });
                        // File.list returns null when the path is not a readable directory; an
                        // empty array then gives an empty list.
                        filesArray = filesArray == null ? new String[0] : filesArray;
                        List<String> fileNames = new ArrayList<>(Arrays.asList(filesArray));
                        Collections.sort(fileNames, new FileNameComparator());
                        adapter.clear();
                        adapter.addAll(fileNames);
                        AmTextProcessor.clearFileMapCache();
                        AmTextProcessor.clearNamesCache();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent data string, when present, names the directory; otherwise the app's labels
        // directory is used, and the value is logged both before and after this choice.
        labelsDir = getIntent().getDataString();
        Log.i("DictUtil", "replace: " + labelsDir);
        if (labelsDir == null) {
            labelsDir = AccessiMindSdkApplication.getInstance().getLabelsDir();

        }
        Log.i("DictUtil", "replace: " + labelsDir);
        resId = getIntent().getStringExtra("RES_ID");
        String name = getIntent().getStringExtra("NAME");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        // Only names ending in .json are listed, in FileNameComparator order; a missing directory
        // gives an empty list.
        String[] filesArray = new File(labelsDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".json");
            }
        });
        filesArray = filesArray == null ? new String[0] : filesArray;
        List<String> fileNames = new ArrayList<>(Arrays.asList(filesArray));
        Collections.sort(fileNames, new FileNameComparator());
        adapter = new ArrayListAdapter<>(this, fileNames);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file's absolute path goes in as the intent data, which JSONSetting reads back with
        // getDataString as its dictionary path; the title is the label title text followed by the
        // file name.
        Intent intent = new Intent(this, JSONSetting.class)
                .putExtra("RES_ID", getString(R.string.content_label))
                .putExtra("NAME", getString(R.string.content_label_title) + " " + adapter.getItem(position))
                .setData(Uri.parse(new File(labelsDir, adapter.getItem(position)).getAbsolutePath()));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDelete(position);
        // Returning true consumes the long press, so the tap handler does not also open the file.
        return true;
    }
}
