/*
 * Shows a list of Message items in rows from row_messages, each with a title, the text and a
 * formatted date, styled by read state. getView reuses recycled rows through a Holder kept in the
 * row's tag. When getLeido is set and not "0" it picks the read style and a grey date background;
 * otherwise it picks the unread style and an orange one. set swaps in the whole list and calls
 * notifyDataSetChanged so the view redraws, and a null list shows as empty.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Message;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Opc4LeftAdapter extends BaseAdapter {

	private List<Message> mItems;
	private Context mContext;
	/**
	 * Resources are taken once from the constructor's context and used for the drawable and colour
	 * lookups on every row.
	 */
	private Resources mRes;

	public Opc4LeftAdapter(Context c, List<Message> list) {
		mContext = c;
		mItems = list;
		mRes = mContext.getResources();
	}

	@Override
	public int getCount() {
		return mItems==null?0:mItems.size();
	};

	public Message getItem(int position) {
		return mItems==null?null:mItems.get(position);
	};

	@Override
	public long getItemId(int pPosition) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		Message item= mItems.get(position);
		Holder holder;

		if(convertView==null){
			holder=new Holder();
			row = LayoutInflater.from(mContext).inflate(R.layout.row_messages, null);
			holder.title=(TextView) row.findViewById(R.id.message_title);
			holder.date=(TextView) row.findViewById(R.id.message_date);
			holder.desc=(TextView) row.findViewById(R.id.message_desc);
			holder.relMessages=(RelativeLayout)row.findViewById(R.id.rel_messages);
			row.setTag(holder);
		}else{
			row=convertView;
			holder=(Holder) row.getTag();
		}

		// Both branches set every style, which matters because a recycled row still carries the
		// previous item's background. For example, getLeido "1" gives the read style, while null
		// or "0" gives the unread one.
		if(item.getLeido()!=null && !item.getLeido().equals("0")){
			// setBackground exists only from API 16, so older releases use setBackgroundDrawable
			// instead.
			if (Build.VERSION.SDK_INT < 16) {
				holder.relMessages.setBackgroundDrawable(mRes.getDrawable(R.drawable.message_read_row_style));
			} else {
				holder.relMessages.setBackground(mRes.getDrawable(R.drawable.message_read_row_style));
			}
			holder.date.setBackgroundColor(mRes.getColor(R.color.news_grey));
		}else{
			if (Build.VERSION.SDK_INT < 16) {
				holder.relMessages.setBackgroundDrawable(mRes.getDrawable(R.drawable.message_row_style));
			} else {
				holder.relMessages.setBackground(mRes.getDrawable(R.drawable.message_row_style));
			}
			holder.date.setBackgroundColor(mRes.getColor(R.color.orange));
		}

		holder.desc.setText(item.getTexto());
		holder.title.setText(item.getTitle());		
		
		Date date = Common.stringToDate(item.getFecha());
		Calendar currCalendar = Calendar.getInstance();
		currCalendar.setTime(date);
		String dateNews = Common.formatFecha(currCalendar);
		holder.date.setText(dateNews);
		return row;
	}

	public void set(List<Message> result) {
		mItems=result;
		notifyDataSetChanged();
	}

	class Holder {
		TextView title;
		TextView date;
		TextView desc;
		RelativeLayout relMessages;
	}
}
