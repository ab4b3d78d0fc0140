/*
 * Callback notified with the Uri of a photo to delete.
 */
package com.welmelio.upa.callback;

import android.net.Uri;

public interface DeletePhotoSiniestro {

	public void onDeletePhoto(Uri uri);
}
