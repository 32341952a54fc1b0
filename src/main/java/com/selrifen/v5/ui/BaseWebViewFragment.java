package com.selrifen.v5.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selrifen.v5.commons.Util;
import com.selrifen.v5.listener.WebviewCallback;

/**
 * A screen that shows a page in mWebView, with its loading progress in mProgressBar.
 */
public abstract class BaseWebViewFragment extends BaseFragment {
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected Button btnBack;

    public abstract String initTag();

    /**
     * Loads url. A tapped link loads in the page when openLinksInside is set, else it opens in
     * the default browser; either way the callback hears of the tap.
     */
    protected void initWebView(final boolean openLinksInside, String url, String type, final WebviewCallback callback) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setTag(type);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (callback != null) callback.onClickFullscreen(openLinksInside);
                if (openLinksInside) return false;
                Util.openDefaultBrowser(view.getContext(), link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(url);
    }
}
