/*
 * Hosts a small reading browser made of an address field, five buttons and a LuaWebView, with
 * HtmlUtil driving speech and chapter navigation. Each time the web view reports a page source,
 * the page's URL, title and source go to HtmlUtil, to the visit history and to the saved start
 * page. The speak and stop buttons switch the speaking and readMode flags, which SameHostAdsFilter
 * checks before blocking requests to other hosts. When HtmlUtil reports it is done, the next
 * chapter URL it found is loaded. History is loaded from a JSON file when the activity is
 * constructed and written back on every onStop.
 */
package com.ixlezo.accessimind;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.util.HtmlUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.runtime.LuaWebView;

import java.util.ArrayList;

import unnamed.SearchUrlResolver;
import unnamed.StringUtils;

public class ReaderActivity extends BaseActivity {
    /**
     * Both flags are set and cleared together by the speak and stop buttons; speaking gates
     * SameHostAdsFilter.filter and readMode gates filterUrl.
     */
    private boolean speaking, readMode;
    private LuaWebView webView;
    /**
     * Resolved once per instance through the SDK application; the same path is read for the
     * initial history and written in onStop.
     */
    private final String historyPath = AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "历史.json");
    /**
     * The newest entry sits at index 0, so dialog row positions map straight to list indices.
     */
    private ArrayList<AmTextProcessor.HistoryEntry> history = AmTextProcessor.loadHistory(historyPath);

    /**
     * Runs for every page whose source arrives, so reloading a page adds a duplicate entry. With
     * 105 entries the loop removes indices 104 down to 100, leaving 100, and the insert then
     * brings the list to 101.
     */
    public void addHistory(String title, String url) {
        // Trim the list down to 100 entries before putting the newest one first.
        if (history.size() > 100) {
            for (int i = history.size() - 1; i >= 100; --i)
                history.remove(i);
        }
        AmTextProcessor.HistoryEntry historyEntry = new AmTextProcessor.HistoryEntry(url, title);
        history.add(0, historyEntry);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the whole view in code: the address field on top, the five equally weighted
        // buttons in one row, and the web view filling the rest.
        super.onCreate(savedInstanceState);
        setTitle(R.string.command_read_mode);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
            actionBar.setHomeActionContentDescription(R.string.exit);
        }
        final EditText address = new EditText(this);
        address.setSingleLine(true);
        final Button go = new Button(this);
        go.setText(R.string.browser);
        final Button speak = new Button(this);
        speak.setText(R.string.speak);
        final Button stop = new Button(this);
        stop.setText(R.string.stop);
        final Button next = new Button(this);
        next.setText(R.string.read_next_chapter);
        final Button previous = new Button(this);
        previous.setText(R.string.read_previous_chapter);
        // Any exception while creating the web view or wiring listeners replaces the whole screen
        // with a TextView showing the exception text.
        try {
            webView = new LuaWebView(this);
            final LinearLayout layout = new LinearLayout(this);
            final LinearLayout buttons = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(address, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttons.addView(go, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(speak, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(stop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(previous, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Registering here lets HtmlUtil hand control back when it finishes a page; see
            // HtmlDoneListener.
            HtmlUtil.getInstance(this).setOnDoneListener(new HtmlDoneListener());
            webView.setOnSourceSetListener(new SourceSetListener(address));
            go.setOnClickListener(new GoClickListener(address));
            speak.setOnClickListener(new SpeakClickListener());
            stop.setOnClickListener(new StopClickListener());
            next.setOnClickListener(new NextChapterClickListener());
            previous.setOnClickListener(new PreviousChapterClickListener());
            final String readModePageDefault = "https://www.google.com";
            // SourceUpdateTask stores the last visited URL under the read_mode preference, so the
            // reader reopens where it stopped; two specific mobile search addresses are swapped
            // back to the default.
            String readModePage = AccessibilityPrefs.getPref(this, R.string.read_mode, readModePageDefault);
            if ("http://m.baidu.com".equals(readModePage) || "https://m.baidu.com".equals(readModePage))
                readModePage = readModePageDefault;
            address.setText(readModePage);
            // The filter only blocks anything once speaking or readMode is true.
            webView.setAdsFilter(new SameHostAdsFilter());
            webView.loadUrl(readModePage);
            setContentView(layout);
        } catch (Exception e) {
            final TextView error = new TextView(this);
            error.setText(e.toString());
            setContentView(error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected treats any item other than home as this history item.
        menu.add(R.string.read_history).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the HtmlUtil instance before the web view is destroyed.
        HtmlUtil.getInstance(this).release();
        if (this.webView != null)
            this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            // Titles are copied in list order, so the index the dialog passes to
            // HistoryClickListener is the index in history.
            final String[] items = new String[history.size()];
            for (int i = 0; i < history.size(); ++i)
                items[i] = history.get(i).getTitle();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.read_history)
                    .setItems(items, new HistoryClickListener())
                    .setNeutralButton(R.string.clear_history, new ClearHistoryListener())
                    .setNegativeButton(R.string.cancel, null);
            dialog.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop, not only on destroy, writes the history, including a clear made in
        // the dialog, each time the activity leaves the screen.
        AmTextProcessor.saveHistory(historyPath, history);
    }

    /**
     * Clears only the in-memory list; the empty list reaches the file at the next onStop.
     */
    public class ClearHistoryListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            history.clear();
        }
    }

    /**
     * Moves on to the next chapter once the current page has been read out.
     */
    public class HtmlDoneListener implements HtmlUtil.OnDoneListener {
        @Override
        public void onDone(String errorMsg, String term, String body) {
        }

        /**
         * Posting through runOnUiThread makes sure the web view is touched on the UI thread,
         * whatever thread reports completion.
         */
        @Override
        public void onDone() {
            runOnUiThread(new NextChapterTask());
        }

        public class NextChapterTask implements Runnable {
            @Override
            public void run() {
                // A null or empty next URL means no link was found; only then is hasNextChapter
                // consulted, and if it is true HtmlUtil is reset and a message is shown.
                final String next = HtmlUtil.getInstance(ReaderActivity.this).getNextChapterLink();
                if (!TextUtils.isEmpty(next)) {
                    getWebView(HtmlDoneListener.this.getOwner()).loadUrl(next);
                } else {
                    if (HtmlUtil.getInstance(HtmlDoneListener.this.getOwner()).isRunning()) {
                        HtmlUtil.getInstance(ReaderActivity.this).pause();
                        HtmlUtil.getInstance(ReaderActivity.this).speak(getString(R.string.read_no_next_chapter));
                    }
                }
            }
        }

        /**
         * Gives the nested task the enclosing activity; it returns the same object as
         * ReaderActivity.this.
         */
        final ReaderActivity getOwner() {
            return ReaderActivity.this;
        }
    }

    /**
     * Turns LuaWebView source callbacks into UI updates: the address field, HtmlUtil, history and
     * the saved start page all change in one task.
     */
    public class SourceSetListener implements LuaWebView.OnSourceSetListener {
        public SourceSetListener(EditText textField) {
            this.textField = textField;
        }

        final EditText textField;

        @Override
        public void onSourceSet(String source) {
            // The source is captured in the task and applied on the UI thread.
            runOnUiThread(new SourceUpdateTask(source));
        }

        public class SourceUpdateTask implements Runnable {
            public SourceUpdateTask(String source) {
                this.source = source;
            }

            final String source;

            @Override
            public void run() {
                // URL and title are read from the web view when the task runs, not taken from the
                // callback.
                textField.setText(getWebView(getOwner()).getUrl());
                final HtmlUtil htmlUtil = HtmlUtil.getInstance(ReaderActivity.this);
                htmlUtil.setPageUrl(getWebView(ReaderActivity.this).getUrl());
                htmlUtil.processHtml(source);
                addHistory(getWebView(ReaderActivity.this).getTitle(), getWebView(ReaderActivity.this).getUrl());
                // This stored URL is what onCreate reads on the next launch.
                AccessibilityPrefs.setPref(ReaderActivity.this, R.string.read_mode, getWebView(ReaderActivity.this).getUrl());
            }
        }

        final ReaderActivity getOwner() {
            return ReaderActivity.this;
        }
    }

    /**
     * Loads whatever is in the address field, turning text into a search URL and adding a scheme
     * when needed.
     */
    public class GoClickListener implements View.OnClickListener {
        public GoClickListener(EditText address) {
            this.address = address;
        }

        final EditText address;

        @Override
        public void onClick(View v) {
            // HtmlUtil is reset first, so manual navigation drops the reading state of the
            // previous page.
            HtmlUtil.getInstance(ReaderActivity.this).pause();
            String addr = address.getText().toString();
            // Text without a dot is treated as a search query.
            if (!addr.contains(".")) {
                // The stored engine value is resolved with SearchUrlResolver.resolve; when that
                // yields custom, the custom_search_engine preference is read and resolved the same
                // way. Typing cats gives the resolved engine prefix followed by cats.
                String preference = AccessibilityPrefs.getPref(ReaderActivity.this, R.string.search_engine, "https://bing.com/search?q=");
                preference = SearchUrlResolver.resolve(preference);
                if (preference.equals("custom")) {
                    preference = AccessibilityPrefs.getPref(ReaderActivity.this, R.string.custom_search_engine, "https://bing.com/search?q=");
                    preference = SearchUrlResolver.resolve(preference);
                }
                addr = StringUtils.concat(preference, Uri.encode(addr));
            }
            if (!addr.toLowerCase().startsWith("http")) {
                addr = "http://" + addr;
            }
            getWebView(ReaderActivity.this).loadUrl(addr);
        }
    }

    /**
     * These static accessors reach the private state of a given instance; getHistory returns the
     * live list field itself.
     */
    public static ArrayList getHistory(ReaderActivity readerActivity) {
        return readerActivity.history;
    }

    public static LuaWebView getWebView(ReaderActivity readerActivity) {
        return readerActivity.webView;
    }

    public class SpeakClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both flags go true, which also turns on same-host filtering, before HtmlUtil starts
            // reading.
            ReaderActivity.setSpeaking(ReaderActivity.this, true);
            ReaderActivity.setReadMode(ReaderActivity.this, true);
            HtmlUtil.getInstance(ReaderActivity.this).resume();
        }
    }

    public static boolean isSpeaking(ReaderActivity readerActivity) {
        return readerActivity.speaking;
    }

    public class StopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Turns off reading and filtering, then resets HtmlUtil.
            ReaderActivity.setSpeaking(ReaderActivity.this, false);
            ReaderActivity.setReadMode(ReaderActivity.this, false);
            HtmlUtil.getInstance(ReaderActivity.this).pause();
        }
    }

    public static void setSpeaking(ReaderActivity readerActivity, boolean speaking) {
        readerActivity.speaking = speaking;
    }

    public class NextChapterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same steps as NextChapterTask but run directly, because click handlers already run
            // on the UI thread.
            final String next = HtmlUtil.getInstance(ReaderActivity.this).getNextChapterLink();
            if (!TextUtils.isEmpty(next)) {
                getWebView(ReaderActivity.this).loadUrl(next);
            } else {
                if (HtmlUtil.getInstance(ReaderActivity.this).isRunning()) {
                    HtmlUtil.getInstance(ReaderActivity.this).pause();
                    HtmlUtil.getInstance(ReaderActivity.this).speak(getString(R.string.read_no_next_chapter));
                }
            }
        }
    }

    public class PreviousChapterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors the next-chapter handler but uses getPreviousUrl and its own message.
            final String previous = HtmlUtil.getInstance(ReaderActivity.this).getPreviousChapterLink();
            if (!TextUtils.isEmpty(previous)) {
                getWebView(ReaderActivity.this).loadUrl(previous);
            } else {
                if (HtmlUtil.getInstance(ReaderActivity.this).isRunning()) {
                    HtmlUtil.getInstance(ReaderActivity.this).pause();
                    HtmlUtil.getInstance(ReaderActivity.this).speak(getString(R.string.read_no_previous_chapter));
                }
            }
        }
    }

    /**
     * While active, filters out requests whose host differs from the current page's host.
     */
    public class SameHostAdsFilter implements LuaWebView.AdsFilter {
        @Override
        public boolean filter(String url) {
            // A true result blocks the URL. With the current page on a.com, a request to b.com is
            // blocked and one to a.com is not. A parse failure or null host throws inside the try
            // and yields false, so the URL passes.
            if (speaking) {
                try {
                    return !Uri.parse(url).getHost().equals(Uri.parse(getWebView(ReaderActivity.this).getCurrUrl()).getHost());
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean filterUrl(String url) {
            // Same host test as filter, gated on readMode instead of speaking.
            if (readMode) {
                try {
                    return !Uri.parse(url).getHost().equals(Uri.parse(getWebView(ReaderActivity.this).getCurrUrl()).getHost());
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    public static boolean isReadMode(ReaderActivity readerActivity) {
        return readerActivity.readMode;
    }

    public static void setReadMode(ReaderActivity readerActivity, boolean readMode) {
        readerActivity.readMode = readMode;
    }

    public class HistoryClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row, matching the history index built in onOptionsItemSelected;
            // the entry's path is loaded as the URL.
            getWebView(ReaderActivity.this).loadUrl(history.get(which).getPath());
        }
    }
}
