/*
 * Supplies one view per Image item, inflated from image_item, and fills its ImageView by loading
 * the item's URL through the shared ImageLoader. A null list counts as empty. Recycled views are
 * reused without a holder, so the ImageView is looked up on every call.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Image;

import java.util.List;

public class Opc3LeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<Image> mItems;
	
	public Opc3LeftAdapter(Context c, List<Image> list) {
		mContext = c;
		mItems = list;
	}

	@Override
	public int getCount() {
		int ret = 0;

		if (mItems != null) {
			ret = mItems.size();
		}

		return ret;
	}

	@Override
	public Object getItem(int pPosition) {
		return mItems.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		// A new view is inflated only when none is recycled; either way it gets this position's image.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating against parent with attachToRoot false keeps the layout's parameters and
			// leaves attaching the view to the adapter view.
			convertView = inflater.inflate(R.layout.image_item, parent, false);
		}
		img = (ImageView) convertView.findViewById(R.id.row_image1);
		ImageLoader.getInstance().displayImage(mItems.get(position).getUrlImg(), img);
		return convertView;
	}
}
