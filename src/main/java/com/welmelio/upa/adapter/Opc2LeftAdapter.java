/*
 * Binds a list of Video items to rows inflated from row_videos, each showing a title, a formatted
 * date and a thumbnail. getCount and getItem read the held list directly and treat a null list as
 * empty. getView reuses a recycled row and the Holder kept in its tag when it is given one. It
 * then loads the thumbnail through the shared ImageLoader, or shows bg_general when the image URL
 * is empty.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Video;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Opc2LeftAdapter extends ArrayAdapter<Video>{

	private List<Video> mItems;
	private Context mContext;

	public Opc2LeftAdapter(Context c, List<Video> list) {
		// ArrayAdapter gets resource id 0 and no list because the rows are built in getView and
		// the items come from mItems.
		super(c,0);
		mContext = c;
		mItems = list;
	}
	
	@Override
	public int getCount() {
		return mItems==null?0:mItems.size();
	};

	public Video getItem(int position) {
		return mItems==null?null:mItems.get(position);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		
		Video item= mItems.get(position);
		Holder holder;
		
		if(convertView==null){
			holder=new Holder();
			row = LayoutInflater.from(mContext).inflate(R.layout.row_videos, null);
			holder.title=(TextView) row.findViewById(R.id.new_title);
			holder.date=(TextView) row.findViewById(R.id.new_date);
			holder.image=(ImageView)row.findViewById(R.id.video_small);
			row.setTag(holder);
		}else{
			row=convertView;
			holder=(Holder) row.getTag();
		}
		
		
		if(item.getUrlImg().isEmpty()){
			holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_general));
		}else{
			ImageLoader.getInstance().displayImage(item.getUrlImg(), holder.image);
		}
		holder.title.setText(item.getTitulo());
		
		Date d = Common.stringToDate(item.getFecha());
		Calendar currCalendar = Calendar.getInstance();
		currCalendar.setTime(d);
		String dateNews = Common.formatFecha(currCalendar);
		holder.date.setText(dateNews);

		return row;
	}
	
	/**
	 * Caches a row's child views in its tag, so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		TextView title;
		TextView date;
		ImageView image;
	}
}
