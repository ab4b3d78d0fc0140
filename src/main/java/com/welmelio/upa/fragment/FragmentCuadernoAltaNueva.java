/*
 * Shows a fixed registration page in a WebView with JavaScript enabled. The nested client keeps
 * every link the page follows inside the same WebView.
 */
package com.welmelio.upa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;

public class FragmentCuadernoAltaNueva extends Fragment {
	private WebView webView;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		 View vv = inflater.inflate(R.layout.fragment_cuaderno_alta_nuevo, container, false);
		 
		  webView = (WebView) vv.findViewById(R.id.wv_alta_nuevo);
	      webView.getSettings().setJavaScriptEnabled(true);
	      webView.setWebViewClient(new MyCustomWebViewClient());
	      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	      webView.loadUrl("http://www.farmers-union.example/camposeguro/uControlador/index.php?nodo=66");
		 
		return vv;
	 }
	 
	 // Keeps navigation inside the WebView
	 private class MyCustomWebViewClient extends WebViewClient {
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	  // Loads the new URL in this same view and returns true, so the system does not hand
	    	  // the link to another app.
	    	  view.loadUrl(url);
	          return(true);
	      }
	    }
}
