/*
 * The handwriting app search: lists the launchable apps, and a picked one is opened. The reader's
 * handwriting_apps action starts it.
 */
package com.ixlezo.accessimindreader.gestures;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.List;

public class HandwritingAppsActivity extends Activity {
    public TextView statusText;
    public ListView resultsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        statusText.setText(R.string.reader_action_title_handwriting_apps);
        resultsList = new ListView(this);
        layout.addView(statusText);
        layout.addView(resultsList);
        setContentView(layout);
        PackageManager manager = getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ArrayList<String> labels = new ArrayList<>();
        for (ResolveInfo app : apps) labels.add(String.valueOf(app.loadLabel(manager)));
        resultsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        resultsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent launch = manager.getLaunchIntentForPackage(apps.get(position).activityInfo.packageName);
            if (launch != null) startActivity(launch);
            finish();
        });
    }
}
