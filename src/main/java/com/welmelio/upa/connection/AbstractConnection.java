/*
 * Subclasses name an endpoint and a response class and implement request(); the HttpConnection
 * base runs the call and reports to mConnListener. That listener shows the spinner on start and
 * hides it on finish. On completion it forwards the entity to the UPAConnectionListener; on error
 * it can show ConnectionDialog and then reports the failure. ConnectionDialog is a retained
 * DialogFragment that holds the connection, so its retry button reissues request() and its cancel
 * button reports the failure.
 */
package com.welmelio.upa.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welmelio.connection.manager.ConnectionListener;
import com.welmelio.connection.manager.HttpConnection;
import com.welmelio.upa.R;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.UrlPreferences;

import java.util.List;
import java.util.Map;

/**
 * Base for the app's HTTP calls: POST with a JSON response, the base URL put before a path, a spinner
 * while loading and a retry dialog on error, each configurable.
 */
public abstract class AbstractConnection extends HttpConnection {
	
	/**
	 * Activity used to show the error dialog; ConnectionDialog replaces it when the dialog is
	 * attached to a new activity.
	 */
	private FragmentActivity mActivity;
	/**
	 * Created lazily by getSpinner and then reused for every call made by this connection.
	 */
	private ProgressDialog mSpinner = null;
	private UPAConnectionListener mListener;
	/**
	 * True by default; when set false, errors reach only the listener and no retry dialog is
	 * shown.
	 */
	private boolean mHandleError;
	private boolean mShowSpinner;

	public AbstractConnection(FragmentActivity activity, String proxy, String url, UPAConnectionListener listener){
		// The base URL from UrlPreferences goes before a path; an absolute URL is used as it is.
		super(activity, proxy, (url.contains("://") ? "" : UrlPreferences.getBaseUrl(activity)) + url, null);
		super.addRequestHeader("User-Agent", "Android]" + Build.VERSION.RELEASE);
		disableConnectionReuseIfNecessary();
		// The internal listener is registered before any request, so spinner and error handling
		// apply to every call.
		super.addConnectionListener(mConnListener);
		super.setMethod(Method.POST);
		super.setResponse(ResponseFormat.JSON);
		mListener = listener;
		mShowSpinner = true;
		mHandleError = true;
		mActivity = activity;
	}
	
	public abstract void request();
	
	public static class ConnectionDialog extends DialogFragment {

		private AbstractConnection mConnection;

		public ConnectionDialog setConnection(AbstractConnection connection) {
			this.mConnection = connection;

			return this;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Updates the connection's activity to the newly attached one, so a later showError
			// uses a live activity; a dialog recreated without its connection closes in onStart.
			if (mConnection != null) {
				mConnection.mActivity = (FragmentActivity) activity;
			}
		}

		@Override
		public void onDestroyView() {
			// A retained dialog would otherwise be dismissed when its view is destroyed on a
			// configuration change; clearing the dismiss message keeps it open.
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
			}

			super.onDestroyView();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retaining the instance keeps mConnection across configuration changes; a dialog
			// rebuilt from saved state has none.
			setRetainInstance(true);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mConnection == null) {
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
												.setPositiveButton(getString(R.string.conn_try), mClickListener)
												.setNegativeButton(getString(R.string.conn_cancel), mClickListener)
												.setMessage(getString(R.string.conn_ko_tittle));
			return builder.create();
		}

		private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Retry reissues the subclass's request, which calls cancel before requesting
					// again.
					mConnection.request();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					if (mConnection.mListener != null) {
						mConnection.mListener.onConnectionFail();
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Does nothing when the activity is null or finishing, since a fragment cannot be shown on it
	 * then.
	 */
	public void showError(FragmentActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			ConnectionDialog connectionDialog = new ConnectionDialog();
			connectionDialog.setConnection(this);
			connectionDialog.show(activity.getSupportFragmentManager(), null);
		}
	}

	/**
	 * The setters return this so they chain after the constructor, e.g. new ConnectionImages(a,
	 * null, l).setHandleError(false).request().
	 */
	public AbstractConnection setHandleError(boolean bool) {
		mHandleError = bool;
		return this;
	}

	public AbstractConnection setConnectionListener(UPAConnectionListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * Takes effect only before the first call: once getSpinner has built the dialog, it keeps
	 * returning it whatever this flag later says.
	 */
	public AbstractConnection showSpinner(boolean bool) {
		mShowSpinner = bool;
		return this;
	}

	@Override
	public void request(Class<?> responseClazz) {
		// cancel is called before every request, including retries started from ConnectionDialog.
		cancel();
		super.request(responseClazz);
	}

	private ProgressDialog getSpinner() {
		if (mSpinner == null && mShowSpinner) {
			mSpinner = new ProgressDialog(mContext);
			mSpinner.setMessage(mContext.getString(R.string.dialog_connection_loading));
		}

		return mSpinner;
	}

	private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				request();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				if (mListener != null) {
					mListener.onConnectionFail();
				}
				break;
			}
		}
	};

	private ConnectionListener mConnListener = new ConnectionListener(){
		
		public void onConnectionStart(String url) {
			Common.showDialog(getSpinner());
			Log.d(getClass().getName(), "url: " + mUrl);
			Log.d(getClass().getName(),"Header params: " + getRequestHeaders());
			Log.d(getClass().getName(), "Request params: " + getRequestParams());

		}

		public void onConnectionFinish(String url) {
			Common.dismissDialog(getSpinner());
		}

		public void onConnectionHeader(String url, Map<String, List<String>> headers) { }

		public void onConnectionResponse(String response, int code) {
			Log.d(getClass().getName(), "response: " + response);
		}

		@Override
		public void onConnectionError(String url,Exception ex, int errorCode) {
			
			/*The default value for handle errors is true, in case that you need implements you're own dialog , you can set a false*/
			if (mHandleError) {
				showError(mActivity);
			}

			// The listener is notified even when the retry dialog was just shown, so
			// onConnectionFail runs while that dialog is still open.
			if (mListener != null) {
				mListener.onConnectionFail();
			}
			
			Log.e(getClass().getName(), "error code: " + errorCode);
			ex.printStackTrace();
			Log.e(getClass().getName(), "url: " + mUrl);
			Log.e(getClass().getName(),"Header params: " + getRequestHeaders());
			Log.e(getClass().getName(), "Request params: " + getRequestParams());
		}

		@Override
		public void onConnectionComplete(String url, Object entity) {
			// The entity comes from HttpConnection for the class given to request, e.g.
			// ResponseImages for ConnectionImages, and the listener casts it.
			if (mListener != null) {
				mListener.onConnectionComplete(entity);
			}
		}
	};

	/**
	 * Receives one connection's outcome; onConnectionStart is an empty default that no code in
	 * this class calls.
	 */
	public static abstract class UPAConnectionListener {
		
		public void onConnectionStart(){};

		public abstract void onConnectionComplete(Object entity);
		
		public abstract void onConnectionFail();
	}
}
