/*
 * Shows the web page named by the "webview_url" intent extra in a WebView with JavaScript turned
 * on; back closes the activity.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welmelio.upa.R;

public class WeatherActivityNew extends Activity {


    private WebView webView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_new);

        initViews();
    }

    public void initViews()
    {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        String web = getIntent().getExtras().getString("webview_url");

        webView.loadUrl(web);
    }

    public void back(View v)
    {
        finish();
    }
}
