/*
 * Lists points of interest with name, address, phone, email and distance. It extends ArrayAdapter
 * but keeps its own list, overriding getCount and getItem so counts and lookups come from that
 * list rather than from ArrayAdapter's empty storage. Rows are recycled through a Holder on the
 * view tag.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Poi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class Opc1RightAdapter extends ArrayAdapter<Poi>{
	
	private Context mContext;
	private List<Poi> mItems;
	
	/**
	 * Caches the five text views of a row_pois row for reuse when a row is recycled.
	 */
	class Holder{
		TextView title;
		TextView address;
		TextView phone;
		TextView mail;
		TextView dist;
	}
	
	public Opc1RightAdapter(Context context, List<Poi> items){
		super(context, 0);
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Poi getItem(int id) {
		return mItems == null ? null : mItems.get(id);
	}
	
	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		Poi item = mItems.get(id);
		View view;
		Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.row_pois, null);
			
			holder.title = (TextView)view.findViewById(R.id.poi_title);
			holder.address = (TextView)view.findViewById(R.id.poi_address);
			holder.phone = (TextView)view.findViewById(R.id.poi_tel);
			holder.mail = (TextView)view.findViewById(R.id.poi_mail);
			holder.dist = (TextView)view.findViewById(R.id.poi_dist);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
			// Every field is set on each call so a recycled row shows nothing left over from an
			// earlier point.
			holder.title.setText(item.getNombre());
			holder.address.setText(item.getDireccion());
			holder.phone.setText(item.getPhone());
			holder.mail.setText(item.getEmail());
			
			// getDistancia must be a numeric string, since Double.valueOf throws otherwise. Values
			// above 1000 are shown in km: "2345.6" becomes 2.3456, rounded half-up to 2.35 km.
			if(Double.valueOf(item.getDistancia()) > 1000) {
				double d = Double.valueOf(item.getDistancia()) / 1000;
				// The BigDecimal is built from the double, and setScale(2, HALF_UP) keeps two
				// decimals.
				BigDecimal bd = new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
				
				holder.dist.setText(bd.toString()+" km");
			}else{
				String d = item.getDistancia();
				// At 1000 or less the string is parsed directly, so its digits round exactly as
				// written: "850" shows as 850.00 m and "999.995" as 1000.00 m.
				BigDecimal bd = new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
				
				holder.dist.setText(bd.toString()+" m");;
			}
		
		return view;
	}

}
