/*
 * Shows an embedded web map inside a WebView with JavaScript enabled. The plain WebViewClient
 * keeps any navigation inside this view rather than handing it to another app.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;

 public class Opc1RightFragmentNew extends Fragment{

	private MainActivity mActivity;
	private WebView  webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_opc1_right_new,
				container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl("https://www.google.com/maps/d/embed?mid=z5VVdpwoVUTI.kc-gllLRQyQs");
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a MainActivity host; any other activity throws ClassCastException.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
