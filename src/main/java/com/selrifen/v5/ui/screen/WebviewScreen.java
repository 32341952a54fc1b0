/*
 * Shows one URL in an embedded WebView, with optional toolbar controls. NewInstance stores the
 * url, title and toolbar flag in the arguments, and initVariables reads them back. onCreateView
 * finds the views the base class's web setup needs, wires the five buttons to onClick and starts
 * loading the page. Each button tap is tracked before it acts.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

/**
 * The SDK browser. With its toolbar it shows the title and has back, forward, refresh, open in
 * the default browser and close; without it, it is a plain page (a news or event tab).
 */
public class WebviewScreen extends BaseWebViewFragment implements View.OnClickListener {
    private String TAG = "WebviewScreen";
    private String url;
    private String title;
    private boolean showToolbar;

    public static WebviewScreen NewInstance(String url, String title, boolean showToolbar) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("showToolbar", showToolbar);
        WebviewScreen fragment = new WebviewScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void initVariables() {
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        showToolbar = getArguments().getBoolean("showToolbar");
    }

    /**
     * Nothing to do here, because onCreateView has already started loading the page.
     */
    @Override
    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_webview, container, false);
        // mWebView must be set before initWebView configures it; mProgressBar may be null, which
        // the base class checks before each use.
        mWebView = mParent.findViewById(R.id.webView);
        mProgressBar = mParent.findViewById(R.id.progressBar);
        ((TextView) mParent.findViewById(R.id.com_gamota_title)).setText(title);
        // GONE rather than INVISIBLE, so the page takes the toolbar's space.
        mParent.findViewById(R.id.com_gamota_toolbar).setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        int[] buttons = {R.id.btnBack, R.id.com_gamota_btn_forward, R.id.com_gamota_btn_refresh, R.id.com_gamota_btn_browser, R.id.com_gamota_btnClose};
        for (int id : buttons) mParent.findViewById(id).setOnClickListener(this);
        // Passing true keeps tapped links inside this view, and no callback is passed.
        initWebView(true, url, "normal", null);
        // Only the toolbar version counts as a browser open, so the news and event tabs are not
        // tracked.
        if (showToolbar) Tracking.getInstance().init(mContext).trackBrowserSDKOpen();
        return mParent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Tracking tracking = Tracking.getInstance().init(mContext);
        if (id == R.id.btnBack) {
            tracking.trackBrowserSDKGoBack();
            // The tap is tracked even when there is no page to go back to.
            if (mWebView.canGoBack()) mWebView.goBack();
        } else if (id == R.id.com_gamota_btn_forward) {
            tracking.trackBrowserSDKGoForward();
            if (mWebView.canGoForward()) mWebView.goForward();
        } else if (id == R.id.com_gamota_btn_refresh) {
            tracking.trackBrowserSDKRefresh();
            mWebView.reload();
        } else if (id == R.id.com_gamota_btn_browser) {
            tracking.trackBrowserSDKClick();
            // Opens the page now shown, or the starting URL when the view has none yet.
            Util.openDefaultBrowser(mContext, mWebView.getUrl() != null ? mWebView.getUrl() : url);
        } else if (id == R.id.com_gamota_btnClose) {
            tracking.trackBrowserSDKClose();
            getActivity().finish();
        }
    }
}
