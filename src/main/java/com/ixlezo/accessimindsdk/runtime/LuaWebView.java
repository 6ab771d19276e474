package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

/**
 * WebView with JavaScript on, an optional ads filter and a source listener. The filter's filter()
 * blocks resource requests (they get an empty answer) and filterUrl() blocks page navigation.
 * When a page has finished loading, its HTML is handed to the source listener; that call comes
 * from the WebView's JavaScript thread, not the UI thread.
 */
public class LuaWebView extends WebView {

  private AdsFilter mAdsFilter;
  private OnSourceSetListener mOnSourceSetListener;
  /**
   * Address of the page being shown, set when its loading starts.
   */
  private String mCurrUrl;

  public LuaWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setDomStorageEnabled(true);
    addJavascriptInterface(new SourceBridge(), "luaWebView");
    setWebViewClient(new LuaWebViewClient());
  }

  public String getCurrUrl() {
    return mCurrUrl;
  }

  public void setAdsFilter(AdsFilter filter) {
    mAdsFilter = filter;
  }

  public void setOnSourceSetListener(OnSourceSetListener listener) {
    mOnSourceSetListener = listener;
  }

  /**
   * Both return true to block the URL.
   */
  public interface AdsFilter {
    boolean filter(String url);

    boolean filterUrl(String url);
  }

  public interface OnSourceSetListener {
    void onSourceSet(String source);
  }

  private class SourceBridge {
    @JavascriptInterface
    public void setSource(String source) {
      if (mOnSourceSetListener != null) {
        mOnSourceSetListener.onSourceSet(source);
      }
    }
  }

  private class LuaWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return mAdsFilter != null && mAdsFilter.filterUrl(request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      if (mAdsFilter != null && mAdsFilter.filter(request.getUrl().toString())) {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
      }
      return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      mCurrUrl = url;
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (mOnSourceSetListener != null) {
        view.evaluateJavascript("luaWebView.setSource(document.documentElement.outerHTML)", null);
      }
    }
  }
}
