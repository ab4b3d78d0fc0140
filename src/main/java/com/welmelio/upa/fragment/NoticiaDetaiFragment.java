/*
 * Shows a news item with its image, title, description and formatted date. onCreateView binds the
 * four views, and updateDetail needs them bound: it starts loading the image through the shared
 * ImageLoader and then fills the text fields.
 */
package com.welmelio.upa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;

public class NoticiaDetaiFragment extends Fragment {

    private TextView txtTitle, txtDesc, txtDate;
    private ImageView imageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_notice, container, false);

        txtTitle = (TextView)view.findViewById(R.id.new_title);
        txtDesc = (TextView)view.findViewById(R.id.new_desc);
        txtDate = (TextView)view.findViewById(R.id.new_date);

        imageView = (ImageView)view.findViewById(R.id.news_image);

        return view;

    }

    public void updateDetail(Notice data) {

        // The image loads through the library and may finish after the texts below are set.
        ImageLoader.getInstance().displayImage(data.getUrlImg(), imageView);

        // The date follows the same path as in the message detail: parsed with
        // Common.stringToDate, wrapped in a Calendar and formatted with Common.formatFecha.
        Date date = Common.stringToDate(data.getFecha());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
		String text = Common.formatFecha(calendar);

        txtDate.setText(text);
        txtTitle.setText(data.getTitulo());
        txtDesc.setText(data.getDescripcionNoticia());

    }

}
