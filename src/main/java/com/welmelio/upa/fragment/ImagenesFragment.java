/*
 * Shows a grid of images fetched from the network and opens a detail screen when one is tapped.
 * With no arguments it uses ConnectionImages; with any arguments bundle it uses
 * ConnectionAgroImages. Both report to the same listener, which copies the response into mItems,
 * toggles the empty-state text and installs a new adapter. The click listener reads from mItems,
 * so a tap only resolves once a response has arrived.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.R;
import com.welmelio.upa.adapter.Opc3LeftAdapter;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroImages;
import com.welmelio.upa.connection.ConnectionImages;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.model.Image;
import com.welmelio.upa.model.ResponseImages;

import java.util.ArrayList;
import java.util.List;

public class ImagenesFragment extends Fragment{

    /**
     * Set in onAttach, which runs before onCreateView, so the connections created there receive
     * the host.
     */
    private FragmentActivity mActivity;

    private GridView mGridview;
    // Own global dataset
    private List<Image> mItems;

    private ResponseImages mData;
    private ConnectionImages mConnImages;
    private ConnectionAgroImages mConnAImages;

    private TextView txtSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_opc3_left, container, false);

        initViews(root);

        // Only whether a bundle exists matters; its contents are never read.
        if (getArguments() == null) {
            mConnImages = new ConnectionImages(mActivity, null, mConnImagesListener);
            mConnImages.request();
        } else {
            mConnAImages = new ConnectionAgroImages(mActivity, null, mConnImagesListener);
            mConnAImages.request();
        }

        return root;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews(View root) {

        mGridview = (GridView) root.findViewById(R.id.gridview);
        mGridview.setOnItemClickListener(itemGridClickListener);

        txtSize = (TextView) root.findViewById(R.id.txtSize);

    }

    private AbstractConnection.UPAConnectionListener mConnImagesListener = new AbstractConnection.UPAConnectionListener() {

        @Override
        public void onConnectionFail() {


        }

        @Override
        public void onConnectionComplete(Object data) {
            // The cast assumes both connection types deliver a ResponseImages.
            mData = (ResponseImages) data;
            mItems = new ArrayList<>();
            // A null image list is treated like an empty one, so mItems ends up empty rather than
            // null.
            if (mData.getImages() != null) {
                for (Image itemRow: mData.getImages()) {
                    mItems.add(itemRow);
                }
            }

            // txtSize is shown only when nothing came back: zero images show it, five images hide
            // it.
            if (mItems.size() != 0 ) {
                txtSize.setVisibility(View.GONE);
            } else {
                txtSize.setVisibility(View.VISIBLE);
            }

            // Each response installs a new adapter, replacing whatever the grid showed before.
            mGridview.setAdapter(new Opc3LeftAdapter(mActivity, mItems));

        }

    };

    private AdapterView.OnItemClickListener itemGridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Bundle bundle = new Bundle();
            // position indexes mItems directly; this lines up with the grid because the same list
            // was passed to the adapter.
            bundle.putString("image", mItems.get(position).getUrlImg());
            bundle.putString("image_title", mItems.get(position).getTitulo());
            FlowController.startActivity(mActivity, FlowController.Activities.image_detail, false, bundle, false);

        }
    };
}
