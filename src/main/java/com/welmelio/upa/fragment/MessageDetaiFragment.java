/*
 * Shows a message's title, text and formatted date in three text views. onCreateView binds the
 * views and updateDetail fills them, so updateDetail works only after the view has been created.
 */
package com.welmelio.upa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Message;
import com.welmelio.upa.util.Common;

import java.util.Calendar;
import java.util.Date;

public class MessageDetaiFragment extends Fragment {

    private TextView txtTitle, txtDesc, txtDate;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_message, container, false);

        txtTitle = (TextView)view.findViewById(R.id.new_title);
        txtDesc = (TextView)view.findViewById(R.id.new_desc);
        txtDate = (TextView)view.findViewById(R.id.new_date);

        return view;

    }

    public void updateDetail(Message data) {

        // The raw date string is parsed by Common.stringToDate and wrapped in a Calendar so that
        // Common.formatFecha can render it.
        Date date = Common.stringToDate(data.getFecha());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String text = Common.formatFecha(calendar);

        txtDate.setText(text);
        // Title and body come straight from the message, with no formatting.
        txtTitle.setText(data.getTitle());
        txtDesc.setText(data.getTexto());

    }

}
