/*
 * Lists Cultivo items as single text rows showing each item's name, using AbstractAdapter's shared
 * list.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Cultivo;

import java.util.List;

public class AdapterCultivos extends AbstractAdapter<Cultivo>{

	public AdapterCultivos(Context context, List<Cultivo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cultivo item = getItem(position);
		
		// A row handed back by the list is reused and only rebound; a new one is inflated only
		// when none is offered.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item, null);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.text);
		// getItem cannot return null here, because a null list makes getCount 0 and no row is
		// requested.
		text.setText(item.getNombre());
		
		return convertView;
	}


}
