package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Tomador;

import java.util.List;

/**
 * Shows each Tomador as one line of text with its name, using the shared list item layout.
 */
public class AdapterTomadores extends AbstractAdapter<Tomador>{

	public AdapterTomadores(Context context, List<Tomador> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tomador item = getItem(position);
		
		if(convertView == null){
			// Only a missing convertView is inflated; reused rows just get new text below.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item, null);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.text);
		text.setText(item.getNombre());
		
		return convertView;
	}


}
