/*
 * Builds the home screen: a background chosen from stored settings, three buttons, and, when no
 * custom background applies, a ViewPager that advances by itself. onCreateView reads three storage
 * keys and picks one of three views: a remote image, a carousel built from a stored list of image
 * names, or the default page adapter. In both pager cases updatePage starts a Handler task that
 * reposts itself and moves one page every DELAY ms. That task and the page listener share
 * mCurrentPage, and onDestroyView cancels the task. onResume and onActivityResult both hide the
 * reminder button, once login data is stored or the launched screen returns.
 */
package com.welmelio.upa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.framework.library.view.QButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.activity.CuadernoActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.adapter.PageAdapter;
import com.welmelio.upa.adapter.PageCarruselAdapter;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import java.util.ArrayList;

public class FragmentMain extends Fragment {

    /**
     * Request code for the notebook screen opened by the reminder button; onActivityResult
     * compares against it.
     */
    private static final int LOGIN_MAIN_RQ = 97;

    private String mCustomBack = "";
    private ImageView mCustomImageBack;

    private MainActivity mActivity;

    private ViewPager mPager;
    private PageAdapter mPageAdapter;
    /**
     * Page count at which the auto-advance wraps; it stays 0 when the custom background is shown,
     * because no pager or timer is set up then.
     */
    private int NUM_PAGES = 0;
    private PageCarruselAdapter mPageCarruselAdapter;

    private Button mActual, mUtil;
    private QButton btnRecordatorio;

    /**
     * Bound to the looper of the thread that creates the fragment; the task posted here drives the
     * pager, so that must be the main thread.
     */
    private Handler mHandler = new Handler();
    public static final int DELAY = 2000;

    /**
     * Index the next timer tick will show; both the timer task and the page listener write it.
     */
    private int mCurrentPage;

    private int mImageBack = 0;
    private ArrayList<String> mCarrusel = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_main, container, false);

        mCustomBack = Common.getStorage().getString("imageBackgroungUrl", "");

        mCustomImageBack = (ImageView) root.findViewById(R.id.back_main);
        mImageBack = Common.getStorage().getInt("background", 0);

        // Unchecked cast: the value stored under this key must be a list of strings, or iterating
        // it below fails. Null means no carousel was saved.
        mCarrusel = (ArrayList<String>) Common.getStorage().getObject("carrusel", null);

        // The custom image is used only when a URL is stored and the background setting equals 1;
        // an empty URL or any other setting falls through to a pager.
        if (!TextUtils.isEmpty(mCustomBack) && (mImageBack == 1)) {

            mCustomImageBack.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(mCustomBack, mCustomImageBack);

        } else {

            if (mCarrusel != null) {

                mCustomImageBack.setVisibility(View.GONE);

                mPageCarruselAdapter = new PageCarruselAdapter(getChildFragmentManager());
                // Each stored name becomes one page, so NUM_PAGES below equals the list length; an
                // empty list leaves a pager with no pages.
                for (String image: mCarrusel) {
                    mPageCarruselAdapter.addImage(image);
                }

                NUM_PAGES = mPageCarruselAdapter.getCount();

                mPager = (ViewPager) root.findViewById(R.id.viewPager);
                mPager.setAdapter(mPageCarruselAdapter);
                mPager.addOnPageChangeListener(mPageListener);

                mCurrentPage = 0;
                mPager.setCurrentItem(mCurrentPage);

                updatePage();

            } else {

                // The default adapter's count is not read here, so this constant must match the
                // number of pages PageAdapter provides for the wrap-around to land on real pages.
                NUM_PAGES = Constants.NUM_PAGES_DEFAULT;

                mCustomImageBack.setVisibility(View.GONE);

                mPageAdapter = new PageAdapter(getChildFragmentManager());

                mPager = (ViewPager) root.findViewById(R.id.viewPager);
                mPager.setAdapter(mPageAdapter);
                mPager.addOnPageChangeListener(mPageListener);

                mCurrentPage = 0;
                mPager.setCurrentItem(mCurrentPage);

                updatePage();

            }

        }



        // Butons:

        mActual = (Button) root.findViewById(R.id.btn_actual);
        mActual.setOnClickListener(mOnClickListener);

        mUtil = (Button) root.findViewById(R.id.btn_util);
        mUtil.setOnClickListener(mOnClickListener);

        btnRecordatorio = (QButton) root.findViewById(R.id.btn_recordatorio_main);
        btnRecordatorio.setOnClickListener(mOnClickListener);

        return root;

    }

    /**
     * Schedules a task that, every DELAY ms, scrolls smoothly to page mCurrentPage,
     * post-increments it and reposts itself. With 3 pages the ticks show 0, 1 and 2; mCurrentPage
     * then reaches 3, equals NUM_PAGES and is reset, so the fourth tick shows 0 again. It keeps
     * running until onDestroyView clears the handler.
     */
    private void updatePage() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mCurrentPage == NUM_PAGES){
                    mCurrentPage = 0;
                }
                mPager.setCurrentItem(mCurrentPage++, true);
                mHandler.postDelayed(this, DELAY);
            }
        }, DELAY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a MainActivity, since the menu buttons call its leftMenu and rightMenu.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-advance of this view's pager; a new view starts its own in onCreateView.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both stored credentials must be present; they are copied into the shared Common fields,
        // and the reminder button is hidden on every resume that finds them.
        if ((Common.getStorage().getString("passApp", null) != null) && (Common.getStorage().getString("usuApp", null) != null)) {

            Common.usuario = Common.getStorage().getString("usuApp", null);
            Common.pass = Common.getStorage().getString("passApp", null);
            btnRecordatorio.setVisibility(View.GONE);

        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId()) {
                case R.id.btn_actual:
                    mActivity.leftMenu(v);
                    break;
                case R.id.btn_util:
                    mActivity.rightMenu(v);
                    break;
                case R.id.btn_recordatorio_main:

                    // Started through the activity with the isForResult flag, so the result under
                    // LOGIN_MAIN_RQ goes to the activity's onActivityResult.
                    Intent intent = new Intent(getContext(), CuadernoActivity.class);
                    intent.putExtra("isForResult", true);
                    getActivity().startActivityForResult(intent, LOGIN_MAIN_RQ);

                    break;

            }

        }
    };


    /**
     * Keeps the auto-advance in step with manual swipes: if the user moves to page 2 of 4,
     * mCurrentPage becomes 3, so the next tick continues from there instead of jumping back.
     */
    private ViewPager.OnPageChangeListener mPageListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The next tick shows the page after the one now selected.
            mCurrentPage = position + 1;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked, so any return from the launched screen hides the
        // reminder button.
        if (requestCode == LOGIN_MAIN_RQ){

            btnRecordatorio.setVisibility(View.GONE);

        }

    }
}
