/*
 * Supplies custom marker info windows for a Google map. Each time a window is shown, a fresh
 * layout is inflated and filled with the marker's title and snippet. Because getInfoWindow always
 * returns a view, getInfoContents is not consulted.
 */
package com.welmelio.upa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welmelio.upa.R;

public class MapAdapter implements GoogleMap.InfoWindowAdapter{
	
	LayoutInflater inflater = null;
	
	private TextView mTextMarker = null;
	private TextView mTextAddress = null;
	
	public MapAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		View window = inflater.inflate(R.layout.info_window_layout, null);
		
		// With a null marker the window keeps the layout's default texts.
		if(marker != null){
			mTextMarker = (TextView)window.findViewById(R.id.txtPoiName);
			mTextMarker.setText(marker.getTitle());
			
			mTextAddress = (TextView)window.findViewById(R.id.txtPoiAddress);
			mTextAddress.setText(marker.getSnippet());
		}
		
		return(window);
	}

}
