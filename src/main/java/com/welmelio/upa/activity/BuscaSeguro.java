/*
 * Opens a fixed search page in a full-screen WebView with JavaScript enabled. The custom client
 * loads every link the user follows in the same view.
 */
package com.welmelio.upa.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmelio.upa.R;

public class BuscaSeguro extends AbsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_seguro);
        WebView webview = (WebView) findViewById(R.id.wv_buscar_seguro);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyCustomWebViewClient());
        webview .setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("http://www.farmers-union.example/camposeguro/uControlador/index.php?nodo=59");
    }
    
    private class MyCustomWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loading the URL here and returning true keeps the navigation in this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
    
}
