/*
 * Menu list adapter whose rows show an icon and a label from each MenuItemRow. Items live in
 * ArrayAdapter's own storage, since the constructor passes no list, and the caller picks the row
 * layout.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.MenuItemRow;

public class AdapterMenu extends ArrayAdapter<MenuItemRow>{

	/**
	 * Stores the row's two child views on its tag so a recycled row skips findViewById.
	 */
	class Holder{
		ImageView image;
		TextView text;
	}
	
	private int mLayout;
	
	public AdapterMenu(Context context, int layout){
		super(context, 0);
		mLayout = layout;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		MenuItemRow item = getItem(id);
		View view;
		Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			// The caller's layout must contain views with ids image and text, or the holder fields
			// are null and binding fails below.
			view = LayoutInflater.from(getContext()).inflate(mLayout, null);
			
			holder.image = (ImageView)view.findViewById(R.id.image);
			holder.text = (TextView)view.findViewById(R.id.text);

			view.setTag(holder);
		}else{
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		// The icon and label are set on every call so a recycled row never keeps an earlier item's
		// values.
		holder.image.setImageResource(item.getResDrawableId());
		holder.text.setText(item.getText());
		
		return view;
	}

}
