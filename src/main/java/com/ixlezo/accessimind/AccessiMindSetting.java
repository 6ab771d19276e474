/*
 * Grid menu of sixteen settings labels in four columns, where tapping a cell starts the activity
 * at the same index in a parallel array of classes. Entries with a null class show a label but do
 * nothing when tapped, so the two arrays must keep the same length and order.
 */
package com.ixlezo.accessimind;

import android.app.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.GridView;

import com.ixlezo.accessimind.settings.AsyncTtsSetting;
import com.ixlezo.accessimind.settings.ContentSetting;
import com.ixlezo.accessimind.settings.FeedBackSetting;
import com.ixlezo.accessimind.settings.MainTtsSetting;
import com.ixlezo.accessimind.settings.NotificationSetting;
import com.ixlezo.accessimind.settings.VoiceCmdManager;
import com.ixlezo.accessimind.settings.VoiceHelperSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

public class AccessiMindSetting extends BaseActivity implements AdapterView.OnItemClickListener {
    private String[] menuLabels;
    /**
     * Parallel to menuLabels by index; indexes 0–3 (accessibility settings, support, email, send
     * log) and 7–8 (gesture package and settings) are null and so inert.
     */
    private final Class[] targetActivities = new Class[]{
            null, 
            null, 
            null, 
            null,
            MainTtsSetting.class,
            AsyncTtsSetting.class,
            FeedBackSetting.class,
            null, 
            null, 
            ContentSetting.class,
            NotificationSetting.class,
            VoiceHelperSetting.class,
            PluginActivity.class,
            ToolActivity.class,
            VoiceCmdManager.class,
            LuaEditActivity.class

    };

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Built in onCreate because getString needs the activity's resources; each index here must
        // line up with targetActivities.
        menuLabels = new String[]{
                getString(R.string.acc_settings_title), 
                getString(R.string.vip_qq_kefu_title), 
                getString(R.string.send_email_title), 
                getString(R.string.command_send_log), 
                getString(R.string.tts_engine_title),
                getString(R.string.async_tts_engine_title),
                getString(R.string.feed_setting_title),
                getString(R.string.gesture_package_title), 
                getString(R.string.gesture_settings_title), 
                getString(R.string.content_setting_title),
                getString(R.string.notification_settings_title),
                getString(R.string.voice_helper_setting_title),
                getString(R.string.plugin_title),
                getString(R.string.tool_title),
                getString(R.string.voice_cmd_setting_title),
                getString(R.string.edit_activity)

        };
        GridView gv = new GridView(this);
        gv.setAdapter(new ArrayListAdapter(this, menuLabels));

        // With sixteen labels and four columns the grid shows exactly four rows.
        gv.setNumColumns(4);
        gv.setOnItemClickListener(this);
        setContentView(gv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes targetActivities directly: for example, tapping position 4 opens
        // MainTtsSetting, and position 2 (email) does nothing. LuaEditActivity is started with no
        // data URI.
        if (targetActivities[position] != null) {
            startActivity(new Intent(this, targetActivities[position]));
        }
    }

}
