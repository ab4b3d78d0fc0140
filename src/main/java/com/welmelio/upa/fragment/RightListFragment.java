/*
 * Right-hand menu: a single-choice list of five rows. The drawable id of each row is its key, and
 * getFragment maps that key to a content fragment, which MainActivity.switchContent shows in
 * R.id.menu_frame_two. The logo resets the selection and shows FragmentMain with frame -1.
 * mCurrentSelection holds the key of the open row, so tapping the same row again does nothing; it
 * is saved across recreation. Each opened fragment gets this fragment as its target, so it can
 * reach the list through getList.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.adapter.AdapterMenu;
import com.welmelio.upa.model.MenuItemRow;

public class RightListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bundle keys carry the class name as a prefix so they cannot clash with other keys in the
	 * same saved state.
	 */
	private static final String PREFIX = "com.welmelio.upa.fragment.RightListFragment.";
	private static final String SAVED_SELECTION = PREFIX + "SAVED_SELECTION";

	private AdapterMenu adapter;
	private ListView mList;
	private MainActivity mActivity;
	/**
	 * Holds a drawable resource id, not a list position. It is 0 on a fresh start and -1 after
	 * clearSelection or a missing saved value; neither matches any row key.
	 */
	private int mCurrentSelection;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( savedInstanceState != null ) {
			// Restored before onActivityCreated rebuilds the rows, so the open row is remembered
			// across recreation.
			mCurrentSelection = savedInstanceState.getInt( SAVED_SELECTION, -1 );
		}
	}

	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.menu_right_list, null );
		view.findViewById( R.id.logo_menu ).setOnClickListener( this );
		
		mList = (ListView) view.findViewById( android.R.id.list );
		// Single choice keeps exactly the tapped row highlighted.
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		return view;
	}
	
	@Override 
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_SELECTION, mCurrentSelection);
	}
	
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		
		// The order of these adds fixes positions 0 to 4. Opc5RightFragment clicks position 2
		// directly, so reordering the rows changes what it opens.
		adapter = new AdapterMenu( getActivity(), R.layout.row_right );
		adapter.add( new MenuItemRow( getResources().getString( R.string.main_loc ), R.drawable.menu_right_1 ));
		adapter.add( new MenuItemRow( getResources().getString( R.string.main_weather ), R.drawable.menu_right_2 ));
		adapter.add( new MenuItemRow( getResources().getString( R.string.main_agroseguro ), R.drawable.logo_campo_seguro_menu ));
		adapter.add( new MenuItemRow( getResources().getString( R.string.main_credit ), R.drawable.menu_right_4 ));
		adapter.add( new MenuItemRow( getResources().getString( R.string.main_config ), R.drawable.menu_right_5 ));
		
		mList.setAdapter( adapter );
		mList.setOnItemClickListener( this );
	}

	
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );

		mActivity = ( MainActivity ) activity;
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
			case R.id.logo_menu:
				// Reset first so that any row, including the last one opened, opens again on its
				// next tap.
				clearSelection();
				FragmentMain newMain = new FragmentMain();
				mActivity.switchContent( newMain, -1 );
				break;
		}

	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		
		MenuItemRow item = adapter.getItem( position );
		int resId = item.getResDrawableId();

		// Example: the first tap on the weather row finds 0 versus menu_right_2, opens
		// Opc2RightFragment and stores menu_right_2; a second tap finds them equal and changes
		// nothing.
		if (mCurrentSelection != resId) {
			Fragment newContent = getFragment(resId);
			newContent.setTargetFragment(this, 0);
			if (newContent != null) {
				mActivity.switchContent(newContent, R.id.menu_frame_two);
				mCurrentSelection = resId;
			}
		}
	}
	
	/**
	 * Lets content fragments reach the list; Opc5RightFragment uses it to click a row from code.
	 */
	public ListView getList() {
		return mList;
	}
	
	public void clearSelection() {
		mCurrentSelection = -1;
		// mList is null until onCreateView has run, so the list is updated only once it exists.
		if(mList != null) mList.setItemChecked(-1, true);
	}
	
	/**
	 * Any key outside the five row drawables returns null.
	 */
	private Fragment getFragment( int menuItem ) {

		Fragment f = null;

		switch ( menuItem ) {
			
			case R.drawable.menu_right_1:
				f = new Opc1RightFragmentNew();
				break;
				
			case R.drawable.menu_right_2:
				f = new Opc2RightFragment();
				break;
				
			case R.drawable.logo_campo_seguro_menu:
				f = new AgroSeguroFragment();
				break;
				
			case R.drawable.menu_right_4:
				f = new Opc4RightFragment();
				break;
				
			case R.drawable.menu_right_5:
				f = new Opc5RightFragment();
				break;
		}
		return f;
	}
}
