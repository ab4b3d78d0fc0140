/*
 * Shows a title-less dialog with a title and a list, whose layout, adapter and item-click handling
 * come from the host. The factory stores a list id, a layout resource and a title as arguments.
 * onAttach finds the ListDialogDataSource host. onCreateView inflates the layout and asks the host
 * for the adapter and listener for that id, so one host can serve several lists.
 */
package com.welmelio.upa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welmelio.upa.R;

public class ListDialogFragment extends DialogFragment {

    private int mId;
    private int mResId;
    private String mTitle;
    private TextView mTitleDialog;
    private ListView mList;
    private ListDialogDataSource mDataSource;
    private static final String ARG_ID = "ListDialogFragment:id";
    private static final String ARG_RES_ID = "ListDialogFragment:res_id";
    private static final String ARG_RES_TITLE = "ListDialogFragment:res_title";

    public static ListDialogFragment get(FragmentManager fragmentManager, int id, int resId, String title) {

        // The values go into the arguments Bundle rather than fields, so they survive when the
        // fragment is re-created.
        ListDialogFragment fragment = new ListDialogFragment();

        Bundle args = new Bundle();

        args.putInt(ARG_ID, id);
        args.putInt(ARG_RES_ID, resId);
        args.putString(ARG_RES_TITLE, title);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null for an instance not built by get, and these reads would then
        // throw.
        mId = getArguments().getInt(ARG_ID);
        mResId = getArguments().getInt(ARG_RES_ID);
        mTitle = getArguments().getString(ARG_RES_TITLE);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        Object object = activity;
        Fragment fragment = getParentFragment();
        // A parent fragment takes precedence: when one exists, only it is checked, even if the
        // activity implements the interface. A host that does not implement it throws a
        // RuntimeException.
        if (fragment != null) object = fragment;

        if (!(object instanceof ListDialogDataSource)) throw new RuntimeException();

        mDataSource = (ListDialogDataSource) object;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout in mResId must contain views with ids txtTitle and list, or findViewById
        // returns null and the next call throws.
        View rootView = inflater.inflate(mResId, container, false);
        mTitleDialog = (TextView) rootView.findViewById(R.id.txtTitle);
        mTitleDialog.setText(mTitle);

        mList = (ListView) rootView.findViewById(R.id.list);
        // The same mId picks both the adapter and the item listener, so the host has to answer
        // consistently for each id.
        mList.setAdapter(mDataSource.getAdapter(mId));
        mList.setOnItemClickListener(mDataSource.getListener(mId));

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog instance = new Dialog(getActivity());

        // The title bar is removed because the inflated layout has its own title view.
        instance.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return instance;
    }

    /**
     * Implemented by the hosting fragment or activity. Both methods receive the id passed to get
     * and return what the list for that id should use.
     */
    public interface ListDialogDataSource {

        public BaseAdapter getAdapter(int id);

        public AdapterView.OnItemClickListener getListener(int id);

    }
}
