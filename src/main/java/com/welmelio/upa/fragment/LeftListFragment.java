/*
 * Builds the left navigation menu and swaps the main content when an entry is picked. Each entry's
 * drawable resource id also serves as its key. onItemClick compares it with mCurrentSelection,
 * getFragmentDetail maps it to a new fragment, and the host MainActivity shows that fragment. The
 * selection survives recreation through the saved instance state, and a stored position flag,
 * consumed once, preselects the mail entry.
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
import com.welmelio.upa.util.Common;

public class LeftListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String PREFIX = "com.welmelio.upa.fragment.LeftListFragment.";

    private static final String SAVED_SELECTION = PREFIX + "SAVED_SELECTION";
    /**
     * Drawable id of the active entry, or -1 when no entry is active, as after the logo resets the
     * menu.
     */
    private int mCurrentSelection = -1;

    private ListView mList;
    private MainActivity mActivity;

    private AdapterMenu mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentSelection = savedInstanceState.getInt(SAVED_SELECTION, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_left_list, null);
        mList = (ListView) v.findViewById(android.R.id.list);
        v.findViewById(R.id.logo_menu).setOnClickListener(this);
        // Single choice mode keeps one row checked at a time, which clearSelection and
        // setMessagesSelected rely on.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AdapterMenu(getActivity(), R.layout.row_left);

        // The order of these adds fixes the list positions; setMessagesSelected assumes the mail
        // entry is fourth, at position 3.
        mAdapter.add(new MenuItemRow(getResources().getString(R.string.main_news), R.drawable.menu_left_1));
        mAdapter.add(new MenuItemRow(getResources().getString(R.string.main_videos), R.drawable.menu_left_2));
        mAdapter.add(new MenuItemRow(getResources().getString(R.string.main_images), R.drawable.menu_left_3));
        mAdapter.add(new MenuItemRow(getResources().getString(R.string.main_mail), R.drawable.menu_left_4));

        mList.setAdapter(mAdapter);

        // The flag's value is ignored; its presence selects the mail entry, and removing it makes
        // the preselection happen only once.
        if (Common.getStorage().getString("position", null) != null) {
            setMessagesSelected();
            Common.getStorage().remove("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_SELECTION, mCurrentSelection);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainActivity) activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int idx = mAdapter.getItem(position).getResDrawableId();

        // Tapping the entry already shown does nothing, so its fragment is not rebuilt; for an id
        // with no mapping the selection also stays unchanged.
        if (idx != mCurrentSelection) {

            Fragment fragment = getFragmentDetail(idx);

            if (fragment != null) {
                mActivity.switchContent(fragment, R.id.menu_frame);
                mCurrentSelection = idx;
            }

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.logo_menu:
                clearSelection();
                // Passes -1 as the container argument, unlike the menu entries, which pass
                // R.id.menu_frame.
                mActivity.switchContent(new FragmentMain(), -1);
                break;
        }

    }

    private Fragment getFragmentDetail(int id) {

        Fragment fragment = null;

        // A new fragment is created each time the entry changes; ids not listed here yield null.
        switch (id) {
            case R.drawable.menu_left_1:
                fragment = new NoticiasFragment();
                break;
            case R.drawable.menu_left_2:
                fragment = new VideosFragmentNew();
                break;
            case R.drawable.menu_left_3:
                fragment = new ImagenesFragment();
                break;
            case R.drawable.menu_left_4:
                fragment = new Opc4LeftFragment();
                break;
        }

        return fragment;

    }

    public void clearSelection() {

        mCurrentSelection = -1;
        if (mList != null) {
            mList.setItemChecked(-1, true);
        }
    }

    /**
     * Marks the mail entry as active and checks its row without switching content, so a later tap
     * on it is ignored as a repeat.
     */
    public void setMessagesSelected() {

        mCurrentSelection = R.drawable.menu_left_4;
        mList.setItemChecked(3, true);
    }

}
