/*
 * Shows a YouTube channel page in an embedded WebView with JavaScript, wide viewport, overview
 * mode and zoom enabled, and keeps every navigation inside that WebView. It also holds handlers
 * for a video list. The connection listener turns a ResponseVideos into a main video (the first
 * item) plus a list of the rest. The click handlers open a video URL with ACTION_VIEW. The click
 * handlers read mItems and videoPrinc, which only the connection listener fills, so they depend on
 * a response having arrived first.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.adapter.Opc2LeftAdapter;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroVideos;
import com.welmelio.upa.connection.ConnectionVideos;
import com.welmelio.upa.model.ResponseVideos;
import com.welmelio.upa.model.Video;
import com.welmelio.upa.util.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VideosFragmentNew extends Fragment {

    private ImageView mImage;
    private TextView txtSize, newTitle;
    private ImageButton mImagPrinc;
    /**
     * Videos shown in the list, with the main video already removed; list positions index straight
     * into this list.
     */
    private List<Video> mItems;
    private Opc2LeftAdapter mAdapter;
    private ListView list;
    private ResponseVideos mData;
    /**
     * First video of the last non-empty response; null until such a response arrives.
     */
    private Video videoPrinc;
    private ConnectionVideos mConnVideos;
    private ConnectionAgroVideos mConnAVideos;
    private FragmentActivity mActivity;
    private WebView mWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rslt = inflater.inflate(R.layout.fragment_opc2_left_new, container, false);

        mWebView = rslt.findViewById(R.id.webview);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // MyWebViewClient returns false from shouldOverrideUrlLoading, so links followed on the
        // channel page load here instead of going to another app.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");

        return rslt;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private View.OnClickListener mPlayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Opens the main video's URL in whatever app handles ACTION_VIEW for it; needs
            // videoPrinc set by onConnectionComplete.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoPrinc.getUrlVid())));

        }
    };

    private AbstractConnection.UPAConnectionListener mConnVideosListener = new AbstractConnection.UPAConnectionListener() {

        @Override
        public void onConnectionFail() {

        }

        @Override
        public void onConnectionComplete(final Object data) {

            // A null video list leaves mItems empty, which takes the else branch below and hides
            // the main video views.
            mData = (ResponseVideos) data;
            mItems = new ArrayList<Video>();
            if(mData.getVideos() != null) {
                for (Iterator<Video> it = mData.getVideos().iterator(); it.hasNext(); ) {
                    Video item = it.next();
                    mItems.add(item);
                }
            }

            // Example: a response with 3 videos puts video 0 in the main image and date and leaves
            // videos 1 and 2 for the adapter.
            if(mItems.size() != 0) {
                txtSize.setVisibility(View.GONE);
                mImagPrinc.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(mItems.get(0).getUrlImg(),
                        mImage);

                mImage.setVisibility(View.VISIBLE);
                videoPrinc = mItems.get(0);

                // The date string goes through a Calendar because Common.formatFecha takes a
                // Calendar, not a Date.
                Date newsDate = Common.stringToDate(videoPrinc.getFecha());
                Calendar newsCal = Calendar.getInstance();
                newsCal.setTime(newsDate);
                String d1 = Common.formatFecha(newsCal);

                newTitle.setText(d1);

                // The first video is shown as the main one, the rest go to the list
                mItems.remove(0);

            }

            else {
                txtSize.setVisibility(View.VISIBLE);
                mImagPrinc.setVisibility(View.GONE);
                mImage.setVisibility(View.GONE);
            }

            // A new adapter is built on each response over the trimmed list, so an empty response
            // shows an empty list.
            mAdapter = new Opc2LeftAdapter(getActivity(), mItems);
            list.setAdapter(mAdapter);
        }
    };

    private AdapterView.OnItemClickListener mitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position matches mItems because the adapter was built over the same trimmed list.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItems.get(position).getUrlVid())));
        }
    };

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);


        }
    }

}
