/*
 * Lays out every adapter item as a child view at once, optionally with a divider view between
 * neighbours and a title view at index 0, and rebuilds them all in populateChilds. Because the
 * dividers and title shift positions, itemToChild and childToItem convert between item positions
 * and child indices. Taps are detected in onTouchEvent rather than by child listeners: the down
 * hit-tests the children, and a clean up becomes childClicked, which notifies the listener and
 * updates selection by choice mode. Selection lives in mSelectedItems keyed by item position, so a
 * rebuild can mark the new views selected.
 */
package com.framework.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.framework.library.util.Functions;

/**
 * Simple coded listView
 * NOTE every item view is created up front because there is no support for view recycling
 * ListViews which contains fixed count of items could be used very easy
 */
public class LinearGrowingView extends LinearLayout {

    public static final int SINGLE_CHOICE = 1;
    public static final int MULTI_CHOICE = 2;
    private static final int NONE = 0;

    private static final int DEF_DIVIDER_WIDTH = 5;
    /**
     * Marks divider views so touch handling skips them; it is compared with equals.
     */
    private static final Object DIVIDER_TAG = "divider";

    private int mChoiceMode;
    private LinearGrowingViewAdapter<?> mAdapter;

    /**
     * -1 means no dividers. itemToChild, childToItem and getDivider all read this value, so the
     * mapping matches the children only as they were built with the value current at the last
     * populateChilds.
     */
    private int			 mDividerResource;
    private int 		 mDividerWidth;
    private View		 mTouchedChild;
    /**
     * Holds the masked action codes seen since ACTION_DOWN, ORed together; it is -1 after a down
     * that hit no item.
     */
    private int 		 mTouchedState;
    private int 		 mTouchedPos;
    private boolean 	 mHasTitle;
    /**
     * Keyed by item position, not child index, and holds the current view for each selected item.
     */
    private SparseArray<View> mSelectedItems;

    private OnItemStateChangeListener mOnItemStateChangeListener;

    public LinearGrowingView(Context context) {
        this(context, null, null);
    }

    public LinearGrowingView(Context context, LinearGrowingViewAdapter<?> mAdapter) {
        this(context, null, mAdapter);
    }

    public LinearGrowingView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public LinearGrowingView(Context context, AttributeSet attrs, LinearGrowingViewAdapter<?> mAdapter) {
        super(context, attrs);
        this.mAdapter = mAdapter;
        mChoiceMode = NONE;
        mDividerResource = -1;
        mDividerWidth = DEF_DIVIDER_WIDTH;
        mHasTitle = false;
        mSelectedItems = new SparseArray<View>();
    }

    public void setAdapter(LinearGrowingViewAdapter<?> mAdapter){
        this.mAdapter = mAdapter;
        populateChilds();
    }

    public void setChoiceMode(int mode){
        this.mChoiceMode = mode;
    }

    public void setOnItemStateChangedListener(OnItemStateChangeListener listener){
        this.mOnItemStateChangeListener = listener;
    }

    public void setDivider(int drawableRes,int widthDip){
        this.mDividerResource= drawableRes;
        this.mDividerWidth = Functions.dipToPixels(getContext(), widthDip);
    }

    public void setDivider(int drawableRes){
        setDivider(drawableRes,DEF_DIVIDER_WIDTH);
    }

    /**
     * Returns null rather than an empty array when nothing is selected; otherwise it returns the
     * live array itself.
     */
    public SparseArray<View> getSelection(){
        return mSelectedItems.size() == 0 ? null : mSelectedItems;
    }

    public LinearGrowingViewAdapter<?> getAdapter(){
        return this.mAdapter;
    }

    public void setSelected(final int itemPosition){
        // Runs later on the UI thread via post, so it can be called before the children are built.
        // It then expects the item's child to exist and records that view under the item position.
        post(new Runnable() {
            @Override public void run() {
                View child = getChildAt(itemToChild(itemPosition));
                child.setSelected(true);
                mSelectedItems.append(itemPosition, child);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Rect hitRect = new Rect();
                // When a title exists it sits at index 0, so it is never hit as an item.
                int start = mHasTitle ? 1 : 0;
                for(int i= start; i < getChildCount(); i++){
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if(child.getTag() == null || !child.getTag().equals(DIVIDER_TAG)){
                        if(hitRect.contains(x,y)){
                            mTouchedChild = child;
                            mTouchedState = event.getActionMasked();
                            mTouchedPos = i;
                            // Returning true claims the gesture, so the move and up events come
                            // back to this view.
                            return true;
                        }
                    }
                }
                mTouchedChild = null;
                mTouchedState = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves neither cancel nor get recorded, so a drag that ends anywhere still clicks
                // the child hit on the down.
                return false;
            case MotionEvent.ACTION_UP:
                // A tap counts only if nothing beyond DOWN (0) and UP (1) was ORed in. An
                // ACTION_CANCEL (3) in between leaves 3, and 3 & ~1 = 2, so there is no click; a
                // second finger's ACTION_POINTER_DOWN (5) gives 4 the same way.
                if(mTouchedChild != null && (mTouchedState & ~MotionEvent.ACTION_UP) == 0){
                    //no other action was recorded since the touch down
                    childClicked(mTouchedChild,mTouchedPos);
                    return true;
                }
                break;
            default:
                mTouchedState |= event.getActionMasked();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        // Children are rebuilt on every attach, so views from an earlier attach are replaced; the
        // selected items keep their state on the new views.
        populateChilds();
        super.onAttachedToWindow();
    }

    private void childClicked(View child, int childIndex){
        if(mOnItemStateChangeListener != null){
            mOnItemStateChangeListener.onItemTap(this, child, childToItem(childIndex));
        }
        // childSelected takes a child index when selecting and an item position when deselecting.
        // That is why keys from mSelectedItems and mTouchedPos are passed to it unconverted.
        switch(mChoiceMode){
            case NONE:
                break;
            case SINGLE_CHOICE:
                // Only the first stored key is cleared, so one earlier selection is undone before
                // the new one is made.
                if(mSelectedItems.size() > 0){
                    childSelected(mSelectedItems.keyAt(0),false);
                }
                childSelected(mTouchedPos, true);
                break;
            case MULTI_CHOICE:
                // A tap on a selected item deselects it.
                if(mSelectedItems.indexOfKey(childToItem(mTouchedPos)) >= 0){
                    childSelected(childToItem(mTouchedPos), false);
                }else{
                    childSelected(mTouchedPos, true);
                }
                break;
        }
    }

    private void childSelected(int childIndex, boolean selected){

        View child = null;
        int key = 0;
        if(selected){
            child = getChildAt(childIndex);
            key = childToItem(childIndex);
            mSelectedItems.append(key, child);
        }else{
            key = itemToChild(childIndex);
            child = getChildAt(key);
            mSelectedItems.remove(childIndex);
        }

        child.setSelected(selected);

        if(mOnItemStateChangeListener != null){
            // The listener gets the item position in both cases: key when selecting, the passed
            // position when deselecting.
            mOnItemStateChangeListener.onItemSelected(this, child, selected ? key : childIndex, selected);
        }
    }

    /**
     * Doubles the position when dividers are set and adds 1 for a title. For example, item 2 with a
     * title and dividers gives 2*2+1 = 5.
     */
    private int itemToChild(int itemPosition){
        int index = mDividerResource != -1 ? itemPosition*2 : itemPosition;
        return mHasTitle ? index +1 : index;
    }

    /**
     * Inverse of itemToChild using integer division. Child 4 with dividers and no title gives 4/2
     * = 2, and the divider at 3 maps to item 1, the one before it.
     */
    private int childToItem(int childPosition){
        int index = mHasTitle ? childPosition - 1 : childPosition;
        return mDividerResource != -1 ? index /2 : index;
    }

    /**
     * Builds a fresh view on each call, since a view can have only one parent; returns null when
     * no divider resource is set.
     */
    private View getDivider(){
        View divider = null;
        if(mDividerResource != -1){
            divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(mDividerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            divider.setBackgroundResource(mDividerResource);
            divider.setTag(DIVIDER_TAG);
        }
        return divider;
    }

    /**
     * Rebuilds one item view in place. The selected state is restored from mSelectedItems, which
     * is keyed by item position and then holds the new view.
     */
    public View invalidateChild(int atPosition){
        int index = itemToChild(atPosition);

        // The replacement is added back at the same index, so the child indices of all other items
        // stay the same.
        removeViewAt(index);

        View child = mAdapter.getView(atPosition, LinearGrowingView.this);

        if(mSelectedItems.indexOfKey(atPosition) >= 0){
            //the item was selected before
            child.setSelected(true);
            mSelectedItems.put(atPosition, child);
        }

        addView(child, index);
        return getChildAt(index);
    }

    public View getViewAtPosition(int pos){
        return getChildAt(itemToChild(pos));
    }

    private void populateChilds(){
        // Removes every child, the title included; mHasTitle is set again below when the adapter
        // gives a title.
        removeAllViews();
        mHasTitle = false;
        if(mAdapter != null){
            for(int i=0; i < mAdapter.getCount(); i++){

                // A divider goes before every item but the first, so n items give 2n-1 children,
                // the layout itemToChild assumes.
                View divider = getDivider();
                if(divider != null && i != 0){
                    addView(divider);
                }

                View child = mAdapter.getView(i, LinearGrowingView.this);
                if(mSelectedItems.indexOfKey(i) >= 0){
                    //the item was selected before
                    child.setSelected(true);
                    mSelectedItems.put(i, child);
                }
                addView(child);
            }

            // The title is added last at index 0, which shifts every item and divider by one;
            // mHasTitle records that shift for itemToChild and childToItem.
            View title = mAdapter.getTitleView(this);
            if(title != null){
                mHasTitle = true;
                addView(title,0);
            }
        }
    }

    /**
     * onItemTap fires on every tap before any selection change, even in NONE mode; onItemSelected
     * fires for each select and each deselect.
     */
    public interface OnItemStateChangeListener{
        public void onItemSelected(LinearGrowingView list, View child, int itemPosition, boolean isSelected);
        public void onItemTap(LinearGrowingView list, View child, int itemPosition);
    }

    /**
     * getTitleView may return null for no title. getView is called for each position on every full
     * rebuild, and this class never calls getItemAtPosition.
     */
    public interface LinearGrowingViewAdapter<T>{
        public View getView(int position, ViewGroup parent);
        public View getTitleView(ViewGroup parent);
        public int getCount();
        public T getItemAtPosition(int position);
    }
}
