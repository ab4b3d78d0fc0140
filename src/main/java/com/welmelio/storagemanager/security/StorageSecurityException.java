/*
 * Checked exception used by SecurityUtils whose action code tells whether encryption, decryption
 * or key generation failed; getAction returns the code given to either constructor, and the
 * two-argument form leaves the cause null.
 */
package com.welmelio.storagemanager.security;

public class StorageSecurityException extends Exception {

	private static final long serialVersionUID = -4283944833626516439L;

	public static final int ACTION_ENCRYPT = 0;
	public static final int ACTION_DECRYPT = 1;
	public static final int ACTION_GENERATE_KEY = 2;

	private int mAction;

	public StorageSecurityException(String detailMessage, int actionPerformed) {
		this(detailMessage, null, actionPerformed);
	}

	public StorageSecurityException(String detailMessage, Throwable throwable,
			int actionPerformed) {
		super(detailMessage, throwable);
		mAction = actionPerformed;
	}

	public int getAction() {
		return mAction;
	}
}
