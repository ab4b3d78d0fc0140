/*
 * Base list adapter that holds a context and a replaceable item list; subclasses only write
 * getView and read rows through getItem, while setItems swaps the list and redraws.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter{
	
	private Context mContext;
	private List<T> mItems;
	
	public AbstractAdapter(Context context, List<T> items){
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter can be built before its data arrives.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public T getItem(int id) {
		return mItems == null ? null : mItems.get(id);
	}
	
	protected Context getContext(){
		return mContext;
	}
	
	public void setItems(List<T> items){
		mItems = items;
		this.notifyDataSetChanged();;
	}

}
