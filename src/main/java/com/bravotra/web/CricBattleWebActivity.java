package com.bravotra.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotra.R;
import com.bravotra.uiutils.UIUtils;

/**
 * The web home: the site with the app's embed parameters, or the page that a notification named
 * in "extra_web_url".
 */
public class CricBattleWebActivity extends Activity {

    public static final String EXTRA_WEB_URL = "extra_web_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.site_url) + "?" + UIUtils.getWebViewEmbedParams(this);
        }
        webView.loadUrl(url);
    }
}
