/*
 * Shows the help page in a WebView with zoom turned off and JavaScript on. When the page finishes
 * loading, the client hides the R.id.linear layout that covers the view meanwhile. back finishes
 * the activity and has the public void (View) signature used by layout onClick attributes.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welmelio.upa.R;

public class HelpActivity extends Activity {

    private Activity mContext;
    private WebView mWebView;
    private WebViewClient mWebViewClient = new WebViewClient() {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ((LinearLayout) findViewById(R.id.linear)).setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mContext = this;
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl("http://backend-dev.app-studio.example:8033/web/ayuda.html");
    }

    /**
     * Uses mContext, which onCreate sets to this activity, so it closes this screen.
     */
    public void back(View v) {
        mContext.finish();
    }

}
