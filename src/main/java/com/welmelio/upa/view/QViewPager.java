/*
 * ViewPager that reports any nested ViewPager as scrollable, so a horizontal drag over an inner
 * pager goes to that pager instead of paging this one.
 */
package com.welmelio.upa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class QViewPager extends ViewPager {

    public QViewPager(Context context) {
        super(context);
    }

    public QViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        System.out.println("scroll");
        // Excluding this pager itself keeps its own scroll check the default one.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
