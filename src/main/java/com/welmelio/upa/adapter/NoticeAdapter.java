/*
 * Pager of news notices in which each page wraps an inflated notice layout in a ScrollView so long
 * text can scroll. A page shows the title, an HTML description with tappable links, a reformatted
 * date and an image that Universal Image Loader fetches from the notice's URL. The ScrollView is
 * both the page added to the pager and the key returned from instantiateItem, so
 * isViewFromObject's identity check and destroyItem's removal act on it rather than on the inner
 * layout.
 */
package com.welmelio.upa.adapter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends PagerAdapter {

	private List<Notice> mItems;

	public NoticeAdapter(List<Notice> items) {
		mItems = items;

	}

	public Notice getItem(int position) {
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
		
		ScrollView scroll = new ScrollView(container.getContext());

		// MATCH_PARENT makes each page fill the pager, and fillViewport stretches short notices to
		// the full page height.
		scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scroll.setFillViewport(true);

		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_notice, null);
		Notice item = mItems.get(position);

		TextView title = (TextView) view.findViewById(R.id.new_title);

		TextView desc = (TextView) view.findViewById(R.id.new_desc);
		desc.setMovementMethod(LinkMovementMethod.getInstance());

		TextView date = (TextView) view.findViewById(R.id.new_date);

		ImageView img = (ImageView) view.findViewById(R.id.news_image);
		// The image loads asynchronously, so the page is shown first and the picture appears when
		// the loader delivers it.
		ImageLoader.getInstance().displayImage(item.getUrlImg(), img);

		// The date string is parsed into a Calendar and formatted by Common, the same way as in
		// the message pager.
		Date f = Common.stringToDate(item.getFecha());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(f);
		String fecha = Common.formatFecha(calendar);
		date.setText(fecha);
		
		title.setText(item.getTitulo());
		desc.setText(Html.fromHtml(item.getDescripcionNoticia()));

		scroll.addView(view);
		((ViewPager)container).addView(scroll);

		// The ScrollView, not the inflated layout, must be returned because it is the view added
		// to the pager.
		return scroll;

	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewGroup)container).removeView((View)view);		
	}
}
