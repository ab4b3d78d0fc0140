/*
 * Loads the URL passed to get() into a WebView with JavaScript and zoom enabled. During each page
 * load it shows a loading view and tells an optional WebLoadListener when loading starts and
 * finishes. onAttach looks for the listener on the target fragment first, then on the host
 * activity, and leaves it null when neither implements the interface. canGoBack and goBack expose
 * the WebView history to the host. They need onCreateView to have run, because mWebView is null
 * before that.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;

public class WebFragment extends Fragment {

    /**
     * Prefixing with the class name keeps the argument key from colliding with other keys in the
     * same Bundle.
     */
    private static final String PREFIX = WebFragment.class.getName() + ".";
    private static final String ARG_URL = PREFIX + "URL";

    private WebView mWebView;
    private String mHomeUrl;
    private View mLoadingView;
    private WebLoadListener mListener;

    public interface WebLoadListener {
        void onLoadingStart();
        void onLoadingFinish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment wins over the activity; the activity is only checked when no
        // listener was found on the target.
        Fragment target = getTargetFragment();
        if (target != null && target instanceof WebLoadListener)
            mListener = (WebLoadListener) target;
        if (mListener == null && activity instanceof WebLoadListener) {
            mListener = (WebLoadListener) activity;
        }
    }

    /**
     * The URL lives in the fragment arguments, which the framework restores when it recreates the
     * fragment.
     */
    public static WebFragment get(String url) {
        WebFragment rslt = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        rslt.setArguments(args);
        return rslt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through get(); getArguments() returns null otherwise and this line
        // throws.
        mHomeUrl = getArguments().getString(ARG_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rslt = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = (WebView) rslt.findViewById(R.id.web);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        mLoadingView = rslt.findViewById(R.id.loading);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(mHomeUrl);

        return rslt;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


            // Runs for every navigation inside the WebView, including links clicked on the page,
            // so the loading view reappears each time.
            mLoadingView.setVisibility(View.VISIBLE);
            Log.d("URLWEBVIEW", url);

            if (mListener != null)
                mListener.onLoadingStart();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            mLoadingView.setVisibility(View.GONE);

            if (mListener != null)
                mListener.onLoadingFinish();

        }
    }

    /**
     * Only valid after onCreateView, since mWebView is set there.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }
}
