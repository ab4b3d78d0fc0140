/*
 * Feed-style list of notices in which each row shows the title, a date reformatted through Common,
 * and either a remote image or the app logo. Rows are recycled through a Holder kept in the view's
 * tag, and set replaces the list and refreshes the list view. getCount and getItem treat a null
 * list as empty.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Opc1LeftAdapter extends BaseAdapter {

  private Context mContext;
  private List<Notice> mItems;

  /**
   * Keeps a row's title, date and image views so a recycled row is rebound without searching its
   * layout again.
   */
  class Holder {
    TextView title;
    ImageView image;
    TextView date;
  }

  public Opc1LeftAdapter(Context context, List<Notice> items) {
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
  public Notice getItem(int id) {
    return mItems == null ? null : mItems.get(id);
  }

  @Override
  public View getView(int id, View convertView, ViewGroup parent) {
    // The list is read directly, relying on getCount being 0 when it is null so no row is
    // requested.
    Notice item = mItems.get(id);
    View view;
    Holder holder;

    if (convertView == null) {
      holder = new Holder();
      view = LayoutInflater.from(mContext).inflate(R.layout.row_news, null);

      holder.title = (TextView) view.findViewById(R.id.new_title);
      holder.date = (TextView) view.findViewById(R.id.new_date);
      holder.image = (ImageView) view.findViewById(R.id.news_image);

      view.setTag(holder);
    } else {
      view = convertView;
      holder = (Holder) view.getTag();
    }

    holder.image = (ImageView) view.findViewById(R.id.news_image);
    // An empty URL shows the logo instead. Setting a drawable in both branches keeps a recycled
    // row from showing the previous notice's picture. getUrlImg must not return null, since
    // isEmpty is called on it.
    if (item.getUrlImg().isEmpty())
      holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_apie));
    else
      ImageLoader.getInstance().displayImage(item.getUrlImg(), holder.image);
    holder.title.setText(item.getTitulo());

    // The stored date string is parsed, moved into a Calendar and formatted for display.
    Date f = Common.stringToDate(item.getFecha());
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(f);
    String fecha = Common.formatFecha(calendar);
    holder.date.setText(fecha);

    return view;
  }

  /**
   * Replacing the list and notifying makes the list view ask for rows again from the new items.
   */
  public void set(List<Notice> items) {
    mItems = items;
    this.notifyDataSetChanged();
  }

}
