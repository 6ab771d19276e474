package com.ixlezo.accessimind;

import android.app.BaseListActivity;
import android.os.Bundle;
import android.widget.ArrayListAdapter;

import com.ixlezo.accessimind.settings.AccessiMindHelpContent;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

/**
 * Local help as a list, one paragraph per row so a screen reader can step through it. The
 * RES_ID extra names a string array to show (the setup wizard passes the gesture help items);
 * without it the usage guide from AccessiMindHelpContent is shown.
 */
public class HelpActivity extends BaseListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_title);
        int resId = getIntent().getIntExtra("RES_ID", 0);
        String[] items = resId != 0
                ? getResources().getStringArray(resId)
                : AccessiMindHelpContent.usage(RHelper.isTurkishLocale(this)).split("\n\n");
        setListAdapter(new ArrayListAdapter<String>(this, items));
    }
}
