/*
 * Serves one FragmentPagerCarrusel page per string in images, in list order, starting from three
 * fixed names set in the constructor. addImage appends another string, which the next getCount and
 * getItem calls include as the last page.
 */
package com.welmelio.upa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welmelio.upa.fragment.FragmentPagerCarrusel;

import java.util.ArrayList;

public class PageCarruselAdapter extends FragmentPagerAdapter {

	private ArrayList<String> images;
	
	public PageCarruselAdapter(FragmentManager fm) {
		super(fm);
		images=new ArrayList<String>();
		
		images.add("res_image1");
		images.add("res_image2");
		images.add("res_image3");
	}

	@Override
	public Fragment getItem(int pos) {
		return FragmentPagerCarrusel.newInstance(images.get(pos));
	}

	@Override
	public int getCount() {
		return images.size();
	}
	
	public void addImage(String url){
		images.add(url);
	}
}
