/*
 * Renders one of three splash layouts, chosen by an integer type that get stores in the arguments.
 * onCreate reads the type into mNum before onCreateView uses it to pick the layout. The second and
 * third layouts also slide their images in with entrance animations as soon as the view is built.
 */
package com.welmelio.upa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;

public class FragmentSplash extends Fragment {
    private int mNum;

    /**
     * These are the types get accepts; for any other type onCreateView returns null, so the
     * fragment shows no view.
     */
    public static final int SPLASH_GENERAL = 0;
    public static final int SPLASH_2 = 1;
    public static final int SPLASH_3 = 2;

    private static final String ARG_TYPE = "type";

    public static FragmentSplash get(int position) {
        FragmentSplash f = new FragmentSplash();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        // Both animations are loaded for every type, including the general layout, which uses
        // neither.
        Animation animFromLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left);
        Animation animFromRight = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_right);

        switch (mNum) {
            case SPLASH_GENERAL:
                root = inflater.inflate(R.layout.fragment_splash_general, container, false);
                break;
            case SPLASH_2:
                root = inflater.inflate(R.layout.fragment_splash_2, container, false);

                // These ids must exist in fragment_splash_2; otherwise findViewById returns null
                // and starting the animation throws.
                View img_ue = root.findViewById(R.id.img_ue);
                View img_upa = root.findViewById(R.id.img_upa);
                View img_state = root.findViewById(R.id.img_state);

                // Run animations
                img_ue.startAnimation(animFromLeft);
                img_state.startAnimation(animFromLeft);
                img_upa.startAnimation(animFromRight);

                break;

            case SPLASH_3:
                root = inflater.inflate(R.layout.fragment_splash_3, container, false);

                // Only two views are animated for this type, and both come in from the left.
                View img_ue2 = root.findViewById(R.id.img_ue);
                View img_state2 = root.findViewById(R.id.img_state);

                // Run animations
                img_ue2.startAnimation(animFromLeft);
                img_state2.startAnimation(animFromLeft);
                break;
        }
        return root;
    }
}
