package com.welmelio.storagemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welmelio.storagemanager.security.SecurityUtils;
import com.welmelio.storagemanager.security.StorageSecurityException;
import com.welmelio.storagemanager.util.Serializer;

import java.io.Serializable;

/**
 * Key/value store over a SharedPreferences file. Every value is kept as text: ints as their digits,
 * objects through Serializer, and all of them encrypted with SecurityUtils when asked. A value that
 * cannot be encrypted is not stored, and one that cannot be read back gives the default.
 */
public class Storage {

	private static final String TAG = Storage.class.getName();

	private final Context mContext;
	private final SharedPreferences mPreferences;
	private final boolean mEncrypted;

	Storage(Context context, String name, boolean encrypted) {
		mContext = context;
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		mEncrypted = encrypted;
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public String getString(String key, String defValue) {
		String value = get(key);
		return value == null ? defValue : value;
	}

	public void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	public int getInt(String key, int defValue) {
		String value = get(key);
		return value == null ? defValue : Integer.parseInt(value);
	}

	/** The value must be Serializable; null removes the key. */
	public void putObject(String key, Object value) {
		put(key, Serializer.Serializable2String((Serializable) value));
	}

	public Object getObject(String key, Object defValue) {
		String value = get(key);
		return value == null ? defValue : Serializer.String2Serializable(value);
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}

	private void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			mPreferences.edit().putString(key, mEncrypted ? SecurityUtils.encrypt(value, mContext) : value).apply();
		} catch (StorageSecurityException e) {
			Log.e(TAG, "Not stored: " + key, e);
		}
	}

	private String get(String key) {
		String value = mPreferences.getString(key, null);
		if (value == null || !mEncrypted) {
			return value;
		}
		try {
			return SecurityUtils.decrypt(value, mContext);
		} catch (StorageSecurityException e) {
			Log.e(TAG, "Not readable: " + key, e);
			return null;
		}
	}
}
