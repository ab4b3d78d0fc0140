package com.welmelio.upa.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welmelio.upa.R;
import com.welmelio.upa.adapter.AdapterDocumentos;
import com.welmelio.upa.callback.DialogClickListener;
import com.welmelio.upa.callback.RequestableFragment;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroDocs;
import com.welmelio.upa.dialog.AlertDialogFragment;
import com.welmelio.upa.model.Document;
import com.welmelio.upa.model.ResponseDocs;

/**
 * Lists downloadable documents and saves the one the user picks through the system
 * DownloadManager. onCreate fires a ConnectionAgroDocs request whose listener fills the list
 * adapter. A tap stores the item's URL and shows a confirmation alert. This activity is also the
 * alert's DialogClickListener, so the positive button comes back through onClick and enqueues the
 * stored URL. mSelectedDocUrl carries the choice from the tap to the confirmation.
 */
public class DocumentosActivity extends AbsFragmentActivity implements
        AdapterView.OnItemClickListener, DialogClickListener {

    private ListView mList;
    private Activity mContext;
    private ConnectionAgroDocs mConn;
    private ResponseDocs mData;
    private DownloadManager mDownloadManager;
    private static final int RQ_ALERT_DOWNLOAD = 0;
    private static final String TAG_ALERT = "ALERT";
    private String mSelectedDocUrl;
    private AlertDialogFragment mAlert;

    /**
     * On failure nothing happens, so the list stays empty.
     */
    private AbstractConnection.UPAConnectionListener mConnListener = new AbstractConnection.UPAConnectionListener() {

        @Override
        public void onConnectionFail() {
        }

        @Override
        public void onConnectionComplete(Object data) {
            mData = (ResponseDocs) data;
            // A null response or null document list leaves the list without an adapter rather than
            // showing an empty one.
            if (mData != null && mData.getDocuments() != null) {
            mList.setAdapter(new AdapterDocumentos(mContext, mData
                    .getDocuments()));
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        mContext = this;
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mConn = new ConnectionAgroDocs(this, null, mConnListener);
        mConn.request();
        // The alert is built once and reused for every tap; both buttons share one request code,
        // so onClick tells them apart by view id.
        mAlert = AlertDialogFragment
                .get(getSupportFragmentManager(), TAG_ALERT)
                .setPossitiveButton(getString(R.string.possitive),
                        RQ_ALERT_DOWNLOAD)
                .setNegativeButton(getString(R.string.negative),
                        RQ_ALERT_DOWNLOAD);
        mList = (ListView) findViewById(R.id.list);
        mList.setOnItemClickListener(this);
    }

    private void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setTitle(getString(R.string.app_name));
        // The notification stays after completion, titled with the app name rather than the
        // document name.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mDownloadManager.enqueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter set by the listener is the only adapter this list gets, which makes the cast
        // hold.
        Document item = ((AdapterDocumentos) parent.getAdapter())
                .getItem(position);
        // Kept in a field because the dialog callback receives only the fragment and button view,
        // not the list item.
        mSelectedDocUrl = item.getUrl();
        mAlert.setMessage(
                getString(R.string.documents_confirmacion_descarga_template,
                        item.getName())).show(getSupportFragmentManager(),
                TAG_ALERT);
    }

    @Override
    public void onClick(RequestableFragment requestableFragment, View v) {
        // The negative button carries the same request code but a different id, so it starts no
        // download.
        if (requestableFragment.getRequestCode() == RQ_ALERT_DOWNLOAD) {
            if (v.getId() == R.id.possitive) {
                download(mSelectedDocUrl);
            }
        }
    }

}
