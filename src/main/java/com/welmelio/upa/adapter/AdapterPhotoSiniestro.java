/*
 * Pager of photo thumbnails in which each page is a PhotoFragment showing one Uri from the list or
 * an empty slot. At least five pages are shown, each a fifth of the pager's width, so empty slots
 * fill the strip until photos are added. add, remove and fragment delete callbacks change the list
 * and rebuild every page. On a delete, the removed photo's index goes to the hosting
 * SiniestroStep2Activity through onActivityResult.
 */
package com.welmelio.upa.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.framework.library.util.Functions;
import com.welmelio.upa.activity.SiniestroStep2Activity;
import com.welmelio.upa.callback.DeletePhotoSiniestro;
import com.welmelio.upa.fragment.PhotoFragment;
import com.welmelio.upa.view.QViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdapterPhotoSiniestro extends FragmentPagerAdapter implements DeletePhotoSiniestro {

  private static final float PAGE_WIDTH = 0.2f;
  private final int minItems;

  private List<Uri> mItems;
  private Context context;
  private QViewPager mViewPager;

  public AdapterPhotoSiniestro(Context context, FragmentManager fm, QViewPager viewPager, List<Uri> items) {
    super(fm);

    this.context = context;
    mItems = items;
    mViewPager = viewPager;
    minItems = 5;



    // The adapter attaches itself to the pager, so constructing it is enough to show the strip.
    viewPager.setAdapter(this);
    viewPager.setPageMargin(Functions.dipToPixels(viewPager.getContext(), 5));
  }



  @Override
  public int getCount() {
    int length = mItems == null ? 0 : mItems.size();

    // getCount also controls visibility. With no photos the pager is hidden even though five empty
    // slots are still counted. When photos return it is shown again and the parent is invalidated
    // to redraw.
    if (length == 0) {
      mViewPager.setVisibility(View.INVISIBLE);
    } else if (mViewPager.getVisibility() == View.INVISIBLE) {
      mViewPager.setVisibility(View.VISIBLE);
      View parent = (View) mViewPager.getParent();
      parent.invalidate();
    }

    // For example, 3 photos give 5 pages and 7 photos give 7.
    return Math.max(minItems, length);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so each slot
    // reads its Uri again.
    return PagerAdapter.POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The superclass can return a fragment it already holds for this position, so the Uri is set
    // here and not in getItem. Positions past the list get null.
    PhotoFragment item = (PhotoFragment) super.instantiateItem(container, position);



    if (mItems != null && position < mItems.size()) {
      item.setUri(mItems.get(position));

    } else {
      item.setUri(null);
    }

    return item;
  }

  @Override
  public Fragment getItem(int position) {
    PhotoFragment frag = new PhotoFragment( );
    frag.setDelete(this);
    return frag;
  }

  @Override
  public float getPageWidth(int position) {
    return PAGE_WIDTH;
  }

  public void add(Uri uri) {
    if (mItems == null)
      mItems = new ArrayList<Uri>();

    mItems.add(uri);
    notifyDataSetChanged();
  }

  public void remove(Uri uri) {

    mItems.remove(uri);

    notifyDataSetChanged();
  }

  @Override
  public void onDeletePhoto(Uri uri) {

    int indice = -1;
    // Without a break, the last matching index is kept; it stays -1 if the Uri is not in the list.
    for(int i = 0; i < mItems.size(); i++) {
      if(mItems.get(i).equals(uri)) {
        indice = i;
      }
    }

    mItems.remove(uri);
    ((SiniestroStep2Activity)context).onActivityResult(SiniestroStep2Activity.RQ_PHOTO_BORRADO, indice, null);
    notifyDataSetChanged();
  }

  public List<Uri> getItems() {
    return mItems;
  }
}
