package com.welmelio.storagemanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welmelio.storagemanager.security.SecurityUtils;

/**
 * Single-instance enum that hands out the Storage of a preferences file. An encrypted one keys
 * SecurityUtils with the app's signing certificate.
 */
public enum StorageManager {
	instance;

	public Storage getStorage(Context context, String name, boolean encrypted) {
		if (encrypted) {
			try {
				SecurityUtils.setSignature(context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return new Storage(context.getApplicationContext(), name, encrypted);
	}
}
