/*
 * Displays one carousel page named by a string. Three fixed names map to bundled drawables; any
 * other name is passed with the host activity to Common.getImage, whose bitmap is shown.
 * newInstance puts the name in the arguments, and onCreateView resolves it and sets it on the
 * image view.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.util.Common;

public class FragmentPagerCarrusel extends Fragment {

    private MainActivity mActivity;

    public static final String EXTRA_DRAW = "EXTRA_DRAW";

    public static final FragmentPagerCarrusel newInstance(String image){

        FragmentPagerCarrusel fragment = new FragmentPagerCarrusel();
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_DRAW, image);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The name must be non-null, because equals is called on it directly; a fragment made
        // without newInstance fails here.
        String image = getArguments().getString(EXTRA_DRAW);

        View root = inflater.inflate(R.layout.fragment_pager, container, false);

        ImageView mImage = (ImageView) root.findViewById(R.id.image_main);
        // Only these exact names select built-in drawables; a name that differs only in case goes
        // to Common.getImage.
        if (image.equals("res_image1")) {
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.main1));
        } else if (image.equals("res_image2")){
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.main2));
        } else if (image.equals("res_image3")){
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.main3));
        } else {
            // mActivity is already set here, because onAttach runs before onCreateView.
            mImage.setImageBitmap(Common.getImage(image, mActivity));
        }

        return root;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainActivity) activity;
    }
}
