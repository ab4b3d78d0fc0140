/*
 * Shows the user's messages in a list, with an unread counter on the mail button. When the view is
 * created it asks ConnectionMessages for messages. When they arrive they are inserted into the
 * DAO, and the list and counter are rebuilt from the DAO the same way onResume rebuilds them. On
 * large screens an embedded MessageDetaiFragment shows the tapped message, which is then marked
 * read. Otherwise the list is put in shared storage and a detail activity opens at the tapped
 * position.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.adapter.Opc4LeftAdapter;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionMessages;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.db.dao.DAOMessages;
import com.welmelio.upa.model.Message;
import com.welmelio.upa.model.ResponseMessages;
import com.welmelio.upa.util.Common;

import java.util.List;

public class Opc4LeftFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private List<Message> mItems;
	private ListView list;
	private MainActivity mActivity;
	private boolean mDualPanel;
	private MessageDetaiFragment mDetail;
	private Opc4LeftAdapter mAdapter;
	private DAOMessages mDao;
	private int mUnreadCount;
	private ConnectionMessages mConnMessages;
	private ImageButton mBtnMessages;
	private TextView txtNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// R.bool.large picks the dual-panel path. It is read once here, before onCreateView relies
		// on it.
		mDualPanel = getResources().getBoolean(R.bool.large);
	}

	/**
	 * Luego de crear el fragment cargo la lista y defino sus eventos.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_opc4_left,
				container, false);

		if (mDualPanel) {
			// The child detail fragment is created each time the view is built and replaces
			// whatever is in the container.
			mDetail = new MessageDetaiFragment();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.noticia_detail, mDetail).commit();
		}

		list = (ListView) rootView.findViewById(R.id.listNews);
		list.setOnItemClickListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setEmptyView(rootView.findViewById(R.id.txtSize));
		mAdapter = new Opc4LeftAdapter(getActivity(), mItems);

		mBtnMessages = (ImageButton) rootView.findViewById(R.id.btn_messages);

		// mActivity is already set here because onAttach runs before onCreateView.
		mDao = DAOFactory.instance.getDAOMessages(mActivity);
		mConnMessages = new ConnectionMessages(mActivity, null,
				mConnMessagesListener);
		// A fresh request starts on each view creation, and the listener below refreshes the list
		// when it completes.
		mConnMessages.request();

		txtNumber = (TextView) rootView.findViewById(R.id.txt_number_mails);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	
	@Override
	public void onResume() {

		// The list always comes from the local store, so messages saved earlier show before the
		// network answers.
		mItems = mDao.getAll();
		mAdapter.set(mItems);
		list.setAdapter(mAdapter);
		mUnreadCount = 0;
		mUnreadCount = mDao.getUnreadCount();

		// A count of zero or less shows the plain mail icon and hides the number.
		if (mUnreadCount <= 0) {
			mBtnMessages.setBackgroundResource(R.drawable.mail);
			txtNumber.setVisibility(View.GONE);
		} else {
			mBtnMessages.setBackgroundResource(R.drawable.mail_circle);
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(String.valueOf(mUnreadCount));
		}

		super.onResume();
	}

	/**
	 * Cuando seleccione un item, si tiene el panel dual hago el update del
	 * fragment, si no lanzo una nueva actividad.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		if (mDualPanel) {

			Message message = mItems.get(pos);

			mDetail.updateDetail(message);
			// Only this branch marks the message read here.
			markAsRead(message);

		} else {
			// The whole list goes to shared storage, and only the index travels in the bundle,
			// under "position".
			Common.getStorage().putObject("messages", mItems);

			Bundle bundle = new Bundle();
			bundle.putInt("position", pos);

			FlowController.startActivity(mActivity,
					FlowController.Activities.message_detail, false, bundle,
					false);
		}
	}

	private AbstractConnection.UPAConnectionListener mConnMessagesListener = new AbstractConnection.UPAConnectionListener() {
		@Override
		public void onConnectionFail() {
		}

		@Override
		public void onConnectionComplete(Object data) {

			mItems = ((ResponseMessages) data).getMessages();
			// Fetched messages are stored first and the list is then re-read, so it shows the
			// store's full contents rather than only the response.
			mDao.insert(mItems);

			mItems = mDao.getAll();
			mAdapter.set(mItems);
			mUnreadCount = 0;
			mUnreadCount = mDao.getUnreadCount();

			if (mUnreadCount <= 0) {
				mBtnMessages.setBackgroundResource(R.drawable.mail);
				txtNumber.setVisibility(View.GONE);
			} else {
				mBtnMessages.setBackgroundResource(R.drawable.mail_circle);
				txtNumber.setVisibility(View.VISIBLE);
				txtNumber.setText(String.valueOf(mUnreadCount));
			}

			list.setAdapter(mAdapter);
		}
	};

	/**
	 * This updates the count locally instead of recounting; only a message that was unread (null
	 * or "0", as the adapter reads it) lowers it.
	 */
	private void markAsRead(Message message) {
		if (message.getLeido() == null || message.getLeido().equals("0"))
			mUnreadCount--;
		message.setLeido("1");
		mAdapter.notifyDataSetChanged();
		// Writing the change to the DAO keeps later recounts from getUnreadCount in step with this
		// local decrement.
		mDao.update(message);
		txtNumber.setText(String.valueOf(mUnreadCount));
		// Only hides the badge. While the count is above zero, the icon that is already set stays.
		if (mUnreadCount <= 0) {
			mBtnMessages.setBackgroundResource(R.drawable.mail);
			txtNumber.setVisibility(View.GONE);
		}
	}
}
