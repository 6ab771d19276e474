package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Receives the texts that collectElementText gathered for a selector (links or headings) and lists
 * them; picking one finds it on the page.
 */
public final class ScriptResultCallback implements ValueCallback<String> {
    public final AccessibleBrowserActivity browser;
    public final String selector;

    public ScriptResultCallback(AccessibleBrowserActivity browser, String selector) {
        this.browser = browser;
        this.selector = selector;
    }

    @Override
    public void onReceiveValue(String value) {
        final String[] items;
        try {
            // The script returns JSON.stringify(...), so the value is a JSON string holding the
            // array text.
            JSONArray texts = new JSONArray(String.valueOf(new JSONTokener(value).nextValue()));
            items = new String[texts.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = texts.optString(i);
            }
        } catch (JSONException e) {
            return;
        }
        if (browser.webView == null) {
            return;
        }
        int title = selector.startsWith("a") ? R.string.accessimind_browser_links : R.string.accessimind_browser_headings;
        new AlertDialog.Builder(browser).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (browser.webView != null) {
                    browser.webView.findAllAsync(items[which]);
                }
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
