/*
 * Fetches a video list and shows the first video as a featured item with its thumbnail, a date
 * title and a play button; the remaining videos go into a ListView through Opc2LeftAdapter. A new
 * request is sent on every view creation. The reply arrives in mConnVideosListener, which fills
 * mItems and videoPrinc for the two click listeners, and each tap opens a video URL with
 * ACTION_VIEW. When the connection fails, nothing on screen changes.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

public class VideosFragment extends Fragment {
	
	private FragmentActivity mActivity;
	private ListView list;
	private Opc2LeftAdapter mAdapter;
	private TextView txtSize;
	private TextView newTitle;
	
	private ResponseVideos mData;
	private ConnectionVideos mConnVideos;
	private ConnectionAgroVideos mConnAVideos;
	/**
	 * Holds every video except the featured one once a reply has arrived; list row n is element n
	 * here.
	 */
	private List<Video> mItems;
	private ImageButton mImagPrinc;
	private ImageView mImage;

	/**
	 * Set only when the reply has at least one video; otherwise the play button is hidden.
	 */
	private Video videoPrinc;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_opc2_left, container, false );
		
		mImagPrinc = (ImageButton) view.findViewById( R.id.play );
		mImage = (ImageView) view.findViewById( R.id.video );
		mImagPrinc.setOnClickListener( mPlayClickListener );
		
		list =  (ListView) view.findViewById( R.id.listVideos );
		txtSize = (TextView) view.findViewById( R.id.txtSize );
		newTitle = (TextView) view.findViewById( R.id.new_title );
		
		// Any arguments bundle selects the ConnectionAgroVideos request; the bundle's contents are
		// not read. Both requests report to the same listener.
		if (getArguments() != null) {
			mConnAVideos = new ConnectionAgroVideos(mActivity, null, mConnVideosListener);
			mConnAVideos.request();
		} else {
			mConnVideos = new ConnectionVideos(mActivity, null, mConnVideosListener);
			mConnVideos.request();
		}
		
		list.setOnItemClickListener(mitemClickListener);

		return view;
	}
	
	@Override
    public void onAttach( Activity activity ){
        super.onAttach( activity );
        mActivity = ( FragmentActivity ) activity;
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	private AdapterView.OnItemClickListener mitemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

			// Positions are counted after the featured video is removed. Example: with videos A, B
			// and C returned, A is featured, and tapping row 0 plays B.
			Intent v = new Intent( Intent.ACTION_VIEW, Uri.parse( mItems.get(position).getUrlVid() ) );
			startActivity( v );
		}
	};
	
	private View.OnClickListener mPlayClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent v1 = new Intent( Intent.ACTION_VIEW, Uri.parse( videoPrinc.getUrlVid() ) );
			startActivity( v1 );
		}

	};

	private AbstractConnection.UPAConnectionListener mConnVideosListener = new AbstractConnection.UPAConnectionListener() {

		@Override
		public void onConnectionFail() {
			
		}

		@Override
		public void onConnectionComplete(Object result) {
			mData = (ResponseVideos) result;
			
			// A new list is filled item by item, so removing the featured video does not touch
			// mData's list. A null video list gives an empty list.
			mItems = new ArrayList<Video>();
			if (mData.getVideos() != null) {
				for (Video video : mData.getVideos()) {
					mItems.add(video);
				}
			}

			if (mItems.size() != 0) {
				txtSize.setVisibility( View.GONE );
				mImagPrinc.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage( mItems.get(0).getUrlImg(), mImage );
				
				mImage.setVisibility(View.VISIBLE);

				// The first video is featured on top; the rest go to the list
				videoPrinc = mItems.get(0);
				
				// The featured video's date string is parsed with Common.stringToDate and turned
				// into the title text with Common.formatFecha through a Calendar.
				Date d = Common.stringToDate( videoPrinc.getFecha() );
				

				Calendar c = Calendar.getInstance();
		 		c.setTime(d);
				String dateFormat = Common.formatFecha( c );
				newTitle.setText(dateFormat);
				
				// Removed only after the featured fields are set. Example: 3 videos give 1
				// featured item and 2 list rows.
				mItems.remove(0);
				
			} else {
				// With no videos, txtSize is shown and the featured thumbnail and play button are
				// hidden.
				txtSize.setVisibility( View.VISIBLE );
				mImagPrinc.setVisibility(View.GONE);
				
				mImage.setVisibility(View.GONE);
			}

			// Set in both branches, so an empty reply also replaces any earlier adapter with an
			// empty one.
			mAdapter = new Opc2LeftAdapter( getActivity(), mItems );
			list.setAdapter( mAdapter );
			
		}
	};
	
}
