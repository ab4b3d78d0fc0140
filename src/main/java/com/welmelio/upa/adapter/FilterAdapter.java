package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.welmelio.upa.R;
import com.welmelio.upa.model.TipoPoi;

import java.util.List;

/**
 * List of TipoPoi as labelled checkboxes; a null list counts as empty.
 */
public class FilterAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<TipoPoi> mItems;
	
	class Holder{
		CheckBox check;
	}
	
	public FilterAdapter(Context context, List<TipoPoi> items){
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public TipoPoi getItem(int id) {
		return mItems == null ? null : mItems.get(id);
	}
	
	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		// Reads the list directly, so this is only called while the list is non-null.
		TipoPoi item = mItems.get(id);
		View view;
		Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.row_filter_dialog_layout, null);
			
			holder.check = (CheckBox)view.findViewById(R.id.check_filter);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		// Only the label is bound; the ListView's multiple choice mode sets the checked state of
		// each row it places, recycled or not, since the row is the CheckBox itself.
		holder.check.setText(item.getNombre());
		
		return view;
	}

	/**
	 * Swaps the list and refreshes the view at once.
	 */
	public void set(List<TipoPoi> items) {
		mItems = items;
		this.notifyDataSetChanged();
	}

}
