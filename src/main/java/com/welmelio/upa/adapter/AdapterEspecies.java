/*
 * Lists EspecieAnimal items as text rows that show each item's species value, using
 * AbstractAdapter's item list.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.EspecieAnimal;

import java.util.List;

public class AdapterEspecies extends AbstractAdapter<EspecieAnimal>{

	public AdapterEspecies(Context context, List<EspecieAnimal> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EspecieAnimal item = getItem(position);
		
		// A recycled row is only rebound, while a missing one is inflated from the shared
		// list-item layout.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item, null);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.text);
		// The species text overwrites whatever a recycled row showed before.
		text.setText(item.getEspecie());
		
		return convertView;
	}


}
