/*
 * Dialog that lists every TipoPoi row from the local database as a multiple-choice list, all
 * checked at first, and reports the chosen type ids to the hosting MapActivity. Accept collects
 * the ids and dismisses; cancel only dismisses. The hand-off happens in onDestroyView and only
 * when Accept set filterOk, so closing the dialog any other way applies nothing.
 */
package com.welmelio.upa.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MapActivity;
import com.welmelio.upa.adapter.FilterAdapter;
import com.welmelio.upa.db.dao.DAOTipoPoiImpl;
import com.welmelio.upa.model.TipoPoi;

import java.util.ArrayList;
import java.util.List;

public class FragmentDialogFilter extends DialogFragment {
	private ListView mList;
	private Button mButtonFilter, mButtonFilterKO;
	/**
	 * Set to true only by the accept button. onDestroyView reads it to decide whether the filter
	 * is delivered.
	 */
	private boolean filterOk=false;
	private DAOTipoPoiImpl mDaoTipoPoiImpl;
	public List<TipoPoi> mItemsFilter;
	public FilterAdapter mAdapterF;
	/**
	 * Type ids collected by performFilter and passed to MapActivity.loadFilter.
	 */
	private ArrayList<Integer> filter;
	private MapActivity mActivity;
	
	 @Override
	 public View onCreateView ( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

		 View vv = inflater.inflate(R.layout.map_filter_dialog_layout, container, false);
		 // This cast requires MapActivity as the host.
		 mActivity = (MapActivity) getActivity();
		 filter = new ArrayList<Integer>();
		 initViews(vv);
		 
		 return vv;
	 }
	 
	 private void initViews (final View vv) {
		 
		 mList = (ListView) vv.findViewById(R.id.list_filters);
		 
		 mDaoTipoPoiImpl = new DAOTipoPoiImpl(getActivity());
		 // Adapter positions match the indices of mItemsFilter, which is how a list row maps back
		 // to its TipoPoi.
		 mItemsFilter = mDaoTipoPoiImpl.getAll();
	     mAdapterF = new FilterAdapter(getActivity(), mItemsFilter);
		 mList.setAdapter(mAdapterF);
		 mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 
		 mButtonFilter = (Button) vv.findViewById(R.id.btnAccept);
		 mButtonFilter.setOnClickListener(mOnClickListener);
		 
		 mButtonFilterKO = (Button) vv.findViewById(R.id.btnCancel);
		 mButtonFilterKO.setOnClickListener(mOnClickListener);
		 
		 // All filters start checked
		 for (int i=0; i<mAdapterF.getCount(); i++) {
			 mList.setItemChecked(i, true);
		 }
			 
		 	 
	 }
	 
	 public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		 
		 @Override
		 public void onClick (View v) {
			 switch (v.getId()) {	
			 	case R.id.btnAccept:
			 		filterOk = true;
			 		performFilter();
			 		break;
			 		
			 	case R.id.btnCancel:
			 		filterOk = false;
			 		dismiss();
			 		break;
			 		
			 }
		 }
	 };
	 
	 @Override
     public Dialog onCreateDialog(Bundle savedInstanceState){
         Dialog dialog = new Dialog(getActivity());
         // A dialog without a title bar; its content comes from onCreateView.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         return dialog;
     }
	 
	 public void performFilter () {
		 final SparseBooleanArray checked = mList.getCheckedItemPositions();
		 for (int i=0; i<checked.size(); i++) {
			 if (checked.get(i)) {
				 // getIdTipoPoi returns a string that is parsed to int, so a non-numeric id throws
				 // NumberFormatException.
				 filter.add(Integer.parseInt(mItemsFilter.get(i).getIdTipoPoi()));
			 }
		 }
		 dismiss();
	 }
	 
	 @Override
	 public void onDestroyView () {
		 super.onDestroyView();
		 
		 if (filterOk) mActivity.loadFilter(filter);
	 }
}
