/*
 * Shows the page named by the webview_url intent extra in a JavaScript-enabled WebView. HTTP
 * authentication is answered with the credentials held in Common. When the login service page
 * finishes loading, the client loads the requested page again, so a login detour ends on the
 * intended page. urlToLoad is set in onCreate, before onCreateView loads it.
 */
package com.welmelio.upa.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.util.Common;

public class FragmentCuadernoWebView extends Fragment {
	private WebView webView;
	private String urlToLoad;
	private CookieManager cookieManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the activity intent to carry extras. The key matches the one AgroSeguroFragment
		// fills for its web-page buttons.
		urlToLoad = getActivity().getIntent().getExtras().getString("webview_url");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View vv = inflater.inflate(R.layout.fragment_cuaderno_webview, container, false);
		webView = (WebView) vv.findViewById(R.id.wv_cuaderno);
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
				// Credentials go only to a host that equals the host of urlToLoad, ignoring case.
				// Other hosts, or a null urlToLoad, fall back to the default handling.
				final String expectedHost = urlToLoad != null ? Uri.parse(urlToLoad).getHost() : null;
				if (expectedHost != null && expectedHost.equalsIgnoreCase(host)) {
					handler.proceed(Common.usuario, Common.pass);
				} else {
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}
			}

			// Once the login service page has loaded, go on to the requested page
			@Override
			public void onPageFinished(WebView view, String url) {
				// The match is an exact string comparison, so any other URL finishing leaves
				// navigation as it is.
				if (url.equals("http://www.farmers-union.example/portal/webServices/cliente.php")) {
					webView.loadUrl(urlToLoad);
				}
			}

			@Override
			public void onReceivedError (WebView view,  WebResourceRequest request,  WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}
		});
		webView.loadUrl(urlToLoad);

		return vv;
	}
	
	
}
