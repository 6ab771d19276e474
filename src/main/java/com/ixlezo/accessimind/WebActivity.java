/*
 * Shows a web page in a full-screen LuaWebView loaded from the launching intent's data URI. An
 * action menu offers navigation, URL or search entry, URL copying and two checkable filters. The
 * menu toggles flip adsFilterEnabled and preventJumpEnabled and reload the page. UrlFilter,
 * installed on the view, reads those flags and blocks URLs whose host differs from the current
 * page's host. If creating or loading the view throws, the exception text is shown instead of the
 * page.
 */
package com.ixlezo.accessimind;

import android.app.ActionBar;
import android.app.BaseActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.runtime.LuaWebView;

import unnamed.SearchUrlResolver;
import unnamed.StringUtils;

public class WebActivity extends BaseActivity {

    /**
     * Kept so toggleAdsFilter can update its check mark. It is null until onCreateOptionsMenu
     * runs.
     */
    private MenuItem adsFilterItem;

    /**
     * Off when the activity is created; read by UrlFilter.filter.
     */
    private boolean adsFilterEnabled;

    private void copyToClipboard(String text) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Used only when the service instance is absent. It does nothing if the clipboard service
        // is unavailable.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("label", text);

            clipboard.setPrimaryClip(clip);
        }

    }
    private void toggleAdsFilter() {
        adsFilterEnabled = !adsFilterEnabled;
        adsFilterItem.setChecked(adsFilterEnabled);
        // Reloads so the new filter setting applies to the current page's requests.
        webView.reload();

    }

    private MenuItem preventJumpItem;

    private void togglePreventJump() {

        preventJumpEnabled = !preventJumpEnabled;
        preventJumpItem.setChecked(preventJumpEnabled);
        // Reloads so link handling follows the new prevent-jump setting.
        webView.reload();
    }

    private LuaWebView webView;

    private boolean preventJumpEnabled;
    /**
     * Both methods return true to block a URL. Each compares hosts only while its flag is on: with
     * a page open on one host, a URL on another host is blocked and one on the same host passes.
     */
    public class UrlFilter implements LuaWebView.AdsFilter {

        @Override
        public boolean filter(String url) {
            if (WebActivity.this.adsFilterEnabled) {
                try {
                    // getHost can return null for a URL without a host. That exception, like any
                    // parse failure, is caught and treated as allowed.
                    return !Uri.parse(url).getHost().equals(Uri.parse(webView.getCurrUrl()).getHost());
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean filterUrl(String url) {
            if (preventJumpEnabled) {
                try {
                    // Same host check as filter, but gated by the prevent-jump flag.
                    return !Uri.parse(url).getHost().equals(Uri.parse(webView.getCurrUrl()).getHost());
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page address comes from the intent's data URI.
        String url = getIntent().getDataString();

        try {
            webView = new LuaWebView(this);
            setContentView(webView);
            webView.loadUrl(url);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
                actionBar.setHomeActionContentDescription(R.string.exit);
            }
            webView.setAdsFilter(new UrlFilter());

        } catch (Exception e) {
            // Any failure while setting up the view replaces the content with the exception text.
            TextView tv = new TextView(this);
            tv.setText(e.toString());
            setContentView(tv);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Item ids 0 through 6 are matched in onOptionsItemSelected. Flag 1 asks for each item to
        // appear as an action-bar button if there is room.
        m.add(0, 0, 0, getString(R.string.web_back)).setShowAsActionFlags(1);
        m.add(0, 1, 0, getString(R.string.web_reload)).setShowAsActionFlags(1);
        m.add(0, 2, 0, getString(R.string.web_forward)).setShowAsActionFlags(1);
        m.add(0, 3, 0, getString(R.string.web_enter_url)).setShowAsActionFlags(1);
        m.add(0, 4, 0, getString(R.string.web_copy_url)).setShowAsActionFlags(1);
        // The check state is taken from the current flag, so a recreated menu reflects it.
        adsFilterItem = m.add(0, 5, 0, getString(R.string.ads_filter))
                .setCheckable(true)
                .setChecked(adsFilterEnabled);
        preventJumpItem = m.add(0, 6, 0, getString(R.string.prevent_jump))
                .setCheckable(true)
                .setChecked(preventJumpEnabled);
        return super.onCreateOptionsMenu(m);
    }

    @Override
    public void onDestroy() {
        // Releases the web view's resources before the activity is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                webView.goBack();
                break;
            case 1:
                webView.reload();
                break;
            case 2:
                webView.goForward();
                break;
            case 3:
                // Opens an edit dialog prefilled with the current URL; the entered text goes to
                // UrlEntryCallback.
                new EditDialog(this, getString(R.string.web_enter_url), webView.getUrl(), new UrlEntryCallback()).show();
                break;
            case 4:
                // Prefers the accessibility service's copy when its instance exists and falls back
                // to the system clipboard otherwise.
                AccessiMindAccessibilityService controller = AccessiMindAccessibilityService.getInstance();
                if (controller != null) {
                    controller.copy(webView.getUrl());
                } else {
                    copyToClipboard(webView.getUrl());
                }
                Toast.makeText(this, R.string.message_copy, Toast.LENGTH_SHORT).show();
                break;
            // The Up button, shown with a close icon, finishes the activity.
            case android.R.id.home:
                finish();
                break;
            case 5:
                toggleAdsFilter();

                break;
            case 6:
                togglePreventJump();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class UrlEntryCallback implements EditDialog.EditDialogCallback {
        @Override
        public void onCallback(String input) {
            // Input without a dot is treated as a search query and appended to the configured
            // search prefix. A stored value of "custom" switches to the custom-engine preference,
            // and both preferences default to the Bing prefix.
            if (!input.contains(".")) {
                String searchEngine = SearchUrlResolver.resolve(AccessibilityPrefs.getString(WebActivity.this, R.string.search_engine, "https://bing.com/search?q="));
                String searchUrl = StringUtils.concat(
                        searchEngine.equals("custom")
                                ? SearchUrlResolver.resolve(AccessibilityPrefs.getString(WebActivity.this, R.string.custom_search_engine, "https://bing.com/search?q="))
                                : searchEngine, Uri.encode(input));
                input = searchUrl;
            }
            if (!input.startsWith("http")) {
                input = "http://" + input;
            }
            webView.loadUrl(input);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
