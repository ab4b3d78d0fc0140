/*
 * Shows Document items as text rows with each document's name, built on AbstractAdapter's item
 * list.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.model.Document;

import java.util.List;

public class AdapterDocumentos extends AbstractAdapter<Document> {

    public AdapterDocumentos(Context context, List<Document> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Document item = getItem(position);

        if (convertView == null) {
            // Documents use their own row layout, unlike the other lists that share
            // layout_list_item, but it must still hold a TextView with id text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_adapter_documentos_item, null);
        }

        // The child is looked up again on every call, including recycled rows, since no holder is
        // kept.
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(item.getName());

        return convertView;
    }


}
