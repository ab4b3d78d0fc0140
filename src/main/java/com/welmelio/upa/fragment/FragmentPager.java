/*
 * Displays one drawable resource as a pager page: newInstance stores its resource id in the
 * arguments bundle, and onCreateView reads it back and sets it on the image view.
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

public class FragmentPager extends Fragment {

    private MainActivity mActivity;

    public static final String EXTRA_DRAW = "EXTRA_DRAW";

    /**
     * This is the way to create the fragment: onCreateView reads the id from the arguments, which
     * would otherwise be null, and an arguments bundle is kept when the fragment is recreated.
     */
    public static final FragmentPager newInstance(int image){

        FragmentPager fragment = new FragmentPager();
        Bundle bundle = new Bundle(1);
        bundle.putInt(EXTRA_DRAW, image);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int image = getArguments().getInt(EXTRA_DRAW);

        View root = inflater.inflate(R.layout.fragment_pager, container, false);

        ImageView mImage = (ImageView) root.findViewById(R.id.image_main);
        mImage.setImageDrawable(getResources().getDrawable(image));

        return root;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast needs a MainActivity host; any other activity throws here.
        mActivity = (MainActivity) activity;
    }
}
