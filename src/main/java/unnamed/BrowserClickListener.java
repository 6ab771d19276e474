/*
 * Handles clicks on the accessible browser's controls, one listener per button, with the action
 * number chosen at construction picking the behaviour. Every action works through the shared
 * activity: its WebView for history, reload, URL and script, its address field for navigation, and
 * the "accessible_browser" preferences, whose "bookmarks" string set is written by action 1 and
 * read by action 2. Action 0 and any unlisted number hand a CSS selector to the activity's text
 * collector, while action 9 rewrites the page in place and passes its title to a callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class BrowserClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 9 map to fixed cases, and any other value lists
     * headings.
     */
    public final int action;
    public final AccessibleBrowserActivity activity;

    public BrowserClickListener(AccessibleBrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final AccessibleBrowserActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int linkState = AccessibleBrowserActivity.DEFAULT_STATE;
                // Gathers the text of links that carry an href attribute.
                activity.collectElementText("a[href]");
                return;
            case 1:
                String url = activity.webView.getUrl();
                // A null or empty URL saves nothing and shows no toast.
                if (!TextUtils.isEmpty(url)) {
                    // The add happens on a new HashSet, so the set written back is a different
                    // object from the one read; a URL that is already saved is absorbed by the
                    // set, yet the toast still appears.
                    Set<String> set = new HashSet<>(TypeRegistry3.readStringSet(activity.getSharedPreferences("accessible_browser", Context.MODE_PRIVATE), "bookmarks"));
                    set.add(url);
                    activity.getSharedPreferences("accessible_browser", Context.MODE_PRIVATE).edit().putStringSet("bookmarks", set).apply();
                    Toast.makeText(activity, R.string.accessimind_browser_bookmark_saved, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 2:
                int bookmarkState = AccessibleBrowserActivity.DEFAULT_STATE;
                // Dialog rows follow the set's iteration order, and the same array is handed to
                // the item listener.
                String[] items = TypeRegistry3.readStringSet(activity.getSharedPreferences("accessible_browser", Context.MODE_PRIVATE), "bookmarks").toArray(new String[0]);
                if (items.length == 0) {
                    Toast.makeText(activity, R.string.accessimind_browser_no_bookmarks, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    new AlertDialog.Builder(activity).setTitle(R.string.accessimind_browser_bookmarks).setItems(items, new DialogClickListener2(activity, 0, items)).setNegativeButton(android.R.string.cancel, null).show();
                    return;
                }
            case 3:
                if (activity.webView.getUrl() != null) {
                    // Opens the page in another app; a RuntimeException, which includes having no
                    // app for the intent, becomes a short toast instead of a crash.
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.webView.getUrl())));
                        return;
                    } catch (RuntimeException e) {
                        Toast.makeText(activity, R.string.focus_tools_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            case 4:
                activity.navigate(activity.addressField.getText().toString());
                return;
            case 5:
                int voiceState = AccessibleBrowserActivity.DEFAULT_STATE;
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
                try {
                    // Request code 41 marks this recognition result when it returns to the
                    // activity; failing to launch gives a long toast.
                    activity.startActivityForResult(intent, 41);
                    return;
                } catch (RuntimeException e) {
                    Toast.makeText(activity, R.string.advanced_voice_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
            case 6:
                // Back and forward are checked first, so taps at either end of history do nothing.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                    return;
                }
                return;
            case 7:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                    return;
                }
                return;
            case 8:
                activity.webView.reload();
                return;
            case 9:
                // The script keeps the first article, main or role=main element, falling back to
                // body, rewraps its markup in a larger, narrower main column and returns the page
                // title to the callback.
                activity.webView.evaluateJavascript("(function(){var r=document.querySelector('article,main,[role=main]')||document.body;document.body.innerHTML='<main style=\"font-size:125%;line-height:1.6;max-width:52em;margin:auto;padding:1em\">'+r.innerHTML+'</main>';return document.title;})()", new BrowserReaderCallback(activity));
                return;
            default:
                // Any action value outside 0 to 9 ends here and collects headings of all six
                // levels.
                int headingState = AccessibleBrowserActivity.DEFAULT_STATE;
                activity.collectElementText("h1,h2,h3,h4,h5,h6");
                return;
        }
    }
}
