/*
 * Serves one FragmentPager page per drawable in images, in array order. getCount follows the array
 * length, so adding an entry adds a page.
 */
package com.welmelio.upa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welmelio.upa.R;
import com.welmelio.upa.fragment.FragmentPager;

public class PageAdapter extends FragmentPagerAdapter {

	private int[] images =
		{
			R.drawable.main1,
			R.drawable.main2,
			R.drawable.main3
		};
	
	public PageAdapter(FragmentManager fm) {
		super(fm);		
	}

	@Override
	public Fragment getItem(int pos) {
		return FragmentPager.newInstance(images[pos]);
	}

	@Override
	public int getCount() {
		return images.length;
	}
}
