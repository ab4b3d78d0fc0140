/*
 * Shows a list of notices downloaded from one of two web services and, on large screens, a detail
 * pane beside it. onCreateView inflates the layout, embeds the detail child fragment when
 * mDualPanel is set, and starts a Connection task. The task's background step runs getNotices,
 * which POSTs to the service and parses the JSON through readJsonStream, readMessagesArray,
 * readMessage and readNotice. The result is left in mItems, and onPostExecute reads it on the UI
 * thread to build the adapter and save the list in storage under "notices". A tap either refreshes
 * the detail pane or opens the detail activity with the tapped position.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.R;
import com.welmelio.upa.adapter.Opc1LeftAdapter;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroNotices;
import com.welmelio.upa.connection.ConnectionNotices;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.util.Common;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class NoticiasFragment extends Fragment {

	private ListView list;
	private View mContentView;
	/**
	 * Set once in onCreate from the boolean resource large, before onCreateView reads it to decide
	 * whether to host the detail pane.
	 */
	private boolean mDualPanel;
	/**
	 * Created only in dual-panel mode, so every use of it sits behind an mDualPanel check.
	 */
	private NoticiaDetaiFragment mDetail;
	
	private ConnectionNotices mConnNotices;
	
	private Opc1LeftAdapter mAdapter;
	private FragmentActivity mActivity;
	/**
	 * Written on the background thread by paintNotices and read in onPostExecute; it is null when
	 * the request or the parsing throws.
	 */
	private List<Notice>	mItems;
	
	private ConnectionAgroNotices mConnANotices;
	/**
	 * Becomes true only when the fragment was given arguments, which also selects the second
	 * service.
	 */
	public boolean mFragment = false;
	
	/**
	 * Builds the adapter, fills the detail pane and stores the list in the same way onPostExecute
	 * does.
	 */
	private AbstractConnection.UPAConnectionListener mConnNoticesListener = new AbstractConnection.UPAConnectionListener() {
		
		
		@Override
		public void onConnectionFail() {
			
		}
		
		@Override
		public void onConnectionComplete(Object result) {
			mAdapter = new Opc1LeftAdapter(mActivity, mItems);
			list.setAdapter(mAdapter);
			if (mDualPanel) {
				mDetail.updateDetail(mAdapter.getItem(0));				
			}
			Common.getStorage().putObject("notices", mItems);			
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mDualPanel) {
				mDetail.updateDetail(mAdapter.getItem(position));
			}
			else {
				Bundle b = new Bundle();
				b.putInt("position", position);
				FlowController.startActivity(mActivity, FlowController.Activities.notice_detail, false, b ,false);
			}
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mDualPanel = (getResources().getBoolean(R.bool.large))?true:false;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_opc1_left, container,false);
		
		list = (ListView)mContentView.findViewById(R.id.listNews);
		
		
		
		if (mDualPanel) {
			mDetail = new NoticiaDetaiFragment();
			// The large layout must contain the R.id.noticia_detail container for this replace to
			// succeed.
			getChildFragmentManager().beginTransaction().replace(R.id.noticia_detail, mDetail).commit();
		}
		
		// The empty view is shown until the download finishes, and again if it yields no notices.
		list.setEmptyView(mContentView.findViewById(R.id.txtSize));
		list.setOnItemClickListener(mOnItemClickListener);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Only the presence of an arguments bundle matters here; none of its values are read.
		if (getArguments() != null) { // CAMPO SEGURO
			mFragment = true;
			// The task starts on every view creation, so a recreated view downloads the list
			// again.
			new Connection("http://www.news-service.example/webServices/noticiasCampoSeguroWSNew.php").execute();
		}else new Connection("http://www.news-service.example/webServices/noticiasGeneralWSNew.php").execute();
		return mContentView;
		
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity)activity;
	}



	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	/**
	 * The task returns null and hands its data over through mItems, which AsyncTask writes before
	 * onPostExecute runs.
	 */
	private class Connection extends AsyncTask {
		String mUrl;

		public Connection(String url) {
			this.mUrl = url;
		}

		@Override
		protected Object doInBackground(Object... params) {
			paintNotices(mUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The list is looked up again from mContentView rather than reusing the field.
			list = (ListView)mContentView.findViewById(R.id.listNews);
			mAdapter = new Opc1LeftAdapter(mActivity, mItems);
			list.setAdapter(mAdapter);
			// The detail shows the first notice; with an empty or null list it stays empty.
			if (mDualPanel && !mAdapter.isEmpty()) {
				mDetail.updateDetail(mAdapter.getItem(0));				
			}
			// Saves the list under "notices" even when it is null after a failed download.
			Common.getStorage().putObject("notices", mItems);
		}
	}
	
	private void paintNotices(String url) {
		mItems = getNotices(url);
	}
	
	/**
	 * Sends a POST with no body; any exception, including a non-JSON reply, makes the method
	 * return null.
	 */
	public List<Notice> getNotices(String url) {
		List<Notice> data;
		try {
			HttpPost request = new HttpPost(
					url);

			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(request);

			InputStream inputStream = response.getEntity().getContent();
			data = readJsonStream(inputStream);
		} catch (Exception exception) {
			data = null;
			// getMessage() can be null, for example for a NullPointerException, so the exception
			// itself is logged.
			Log.e("ERRORR", "getNotices", exception);
		}
		return data;
	}
	
	public List readJsonStream(InputStream in) throws IOException {
		// Decodes the body as UTF-8, and the finally block closes the reader even when parsing
		// throws.
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			return readMessagesArray(reader);
		} finally {
			reader.close();
		}
	}

	/**
	 * Reads top-level objects one after another without calling beginArray, until the reader
	 * reports no further value.
	 */
	public List readMessagesArray(JsonReader reader) throws IOException {
		List messages = new ArrayList();
		while (reader.hasNext()) {
			readMessage(reader,messages);
		}
		return messages;
	}

	// Reads an object of named notices, adding each one to the list
	public Notice readMessage(JsonReader reader,List list) throws IOException {
		Notice notice = null;
		reader.beginObject();
		while (reader.hasNext()) {
			// Key names are discarded, so the notices keep the order in which they appear in the
			// JSON. For {"a":{...},"b":{...}}, two notices are added.
			reader.nextName();
			notice = readNotice(reader);
			list.add(notice);
		}
		Log.d("App Campo", "Termino de leer el json");
		// Returns the last notice added, or null for an empty object; readMessagesArray ignores
		// the return value.
		return notice;
	}
	
	/**
	 * Fields missing from the object stay null, and unknown keys are skipped. A JSON null in one
	 * of the four known fields makes nextString throw, which getNotices turns into a null list.
	 */
	public Notice readNotice(JsonReader reader) throws IOException {
		String fecha = null;
		String titulo = null;
		String descripcion = null;
		String imagen_enlace = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("fecha")) {
				fecha = reader.nextString();
				} else if (name.equals("titulo")) {
					titulo = reader.nextString();
				} else if (name.equals("descripcion")) {
					descripcion = reader.nextString();
				} else if (name.equals("imagen")) {
					imagen_enlace = reader.nextString();
					} else {
						reader.skipValue();
						}
				}
		reader.endObject();
		return new Notice(fecha, titulo, descripcion,imagen_enlace);
	}
}
