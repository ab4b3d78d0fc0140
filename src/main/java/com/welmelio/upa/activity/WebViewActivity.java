/*
 * Loads the page named by the "webview_url" extra into a WebView with JavaScript enabled. Its
 * client returns false from shouldOverrideUrlLoading, so links the page follows open inside this
 * WebView rather than being handed to another app.
 */
package com.welmelio.upa.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmelio.upa.R;

public class WebViewActivity extends AbsFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        WebView webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebViewClient());

        String web = getIntent().getExtras().getString("webview_url");

        webView.loadUrl(web);
    }


    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }


}
