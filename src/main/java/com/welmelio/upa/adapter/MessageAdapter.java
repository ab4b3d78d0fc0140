/*
 * Pager of messages that builds one page per Message, with its title, HTML body and reformatted
 * date. instantiateItem inflates the page, adds it to the pager and returns the view itself as the
 * page key. isViewFromObject compares that key by identity, and destroyItem removes the same view.
 */
package com.welmelio.upa.adapter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Message;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends PagerAdapter{
	
	private List<Message> mItems;

	public MessageAdapter(List<Message> items){
		mItems = items;
	}
	
	/**
	 * Unlike getCount, this has no null check; callers need a non-null list and a valid position.
	 */
	public Message getItem(int position){
		return mItems.get(position);
	}
	
	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0 ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {

		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_message, null);
		Message item = mItems.get(position);
		
		TextView title = (TextView) view.findViewById(R.id.new_title);
		
		TextView desc = (TextView) view.findViewById(R.id.new_desc);
		// Link movement lets links in the HTML body respond to taps instead of being plain text.
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView date = (TextView) view.findViewById(R.id.new_date);
		// The stored date string is parsed, put into a Calendar and reformatted by Common's
		// helpers for display.
		Date f = Common.stringToDate(item.getFecha());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(f);
		String fecha = Common.formatFecha(calendar);
		
		date.setText(fecha);
		
		title.setText(item.getTitle());
		desc.setText(Html.fromHtml(item.getTexto()));
		
		((ViewPager)container).addView(view);

		// Returning the added view makes it the key that destroyItem later removes.
		return view;

	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewGroup)container).removeView((View)view);		
	}
	
}
