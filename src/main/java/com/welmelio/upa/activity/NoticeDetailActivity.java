/*
 * Shows stored notices as swipeable pages and shares the page on screen. onCreate reads the start
 * index from the launching intent and the notice list from Common's storage, gives the list to
 * NoticeAdapter for the ViewPager and jumps to that index. share reads the current page's notice
 * from the same static list, so pager index and list index must match.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.welmelio.upa.R;
import com.welmelio.upa.adapter.NoticeAdapter;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.util.Common;

import java.util.List;

public class NoticeDetailActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance of this activity, and each onCreate replaces it.
     */
    private static List<Notice> notices;
    private NoticeAdapter pageAdapter;
    private ViewPager mPager;
    private int posDetalle ;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        mContext = this;

        // getExtras() is read without a check, so the launching intent must carry extras with a
        // "position" int.
        posDetalle = getIntent().getExtras().getInt("position");

        // The list must already be stored under "notices"; the unchecked cast assumes it holds
        // Notice objects.
        notices = (List<Notice>) Common.getStorage().getObject("notices", null);

        pageAdapter = new NoticeAdapter(notices);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(pageAdapter);

        mPager.setCurrentItem(posDetalle);
    }

    public void back(View v) {
        mContext.finish();
    }

    public void share(View v){
        String shareNotice = notices.get(mPager.getCurrentItem()).getDescripcionNoticia();
        Uri uri = Uri.parse(notices.get(mPager.getCurrentItem()).getUrlImg());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareNotice);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        // Lets the receiving app read the image URI placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent,getString(R.string.share_title)));
    }
}
