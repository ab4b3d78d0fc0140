/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key tied to the device and to an
 * app-supplied signature. encrypt draws a fresh 16-byte salt and a random IV, derives the key as
 * the SHA-256 of salt, password and signature, and returns the Base64 salt, IV and ciphertext
 * joined by "]". decrypt splits that text, rebuilds the same key from the stored salt and reverses
 * the cipher. setSignature must be called before either direction, because the shared mSignature
 * is part of every key.
 */
package com.welmelio.storagemanager.security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
	public static final String KEY_DERIVATION_ALGORITHM = "PBEWithMD5AndDES";

	private static SecureRandom random = new SecureRandom();

	/**
	 * Shared by every call to getKey; while it is still null, concatBytes throws on it and the
	 * call ends in a StorageSecurityException.
	 */
	private static byte[] mSignature;

	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	/**
	 * Standard Base64 output never contains "]", so splitting on it cannot cut inside a field.
	 */
	private static final String DELIMITER = "]";
	private static final int SALT_LENGTH = 16;


	public static String encrypt(String plainText,
			Context context) throws StorageSecurityException {
		byte[] salt = generateSalt();
		// Key derivation runs outside the try of the private encrypt, so its failure reaches the
		// caller as ACTION_GENERATE_KEY.
		SecretKey key = getKey(salt, getPassword(context));
		return encrypt(plainText, key, salt);
	}

	private static String encrypt(String plainText,
			SecretKey key, byte[] salt) throws StorageSecurityException {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			// For AES the block size is 16, so the IV is 16 random bytes.
			byte[] iv = generateIv(cipher.getBlockSize());

			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));

			if (salt != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : cipherText) {
					sb.append(String.format("%02X ", b));
				}

				// Example: "abc" pads to one 16-byte block, and each 16-byte field encodes to 22
				// characters without padding, giving 22+1+22+1+22 = 68 characters.
				return String.format("%s%s%s%s%s",
						new String(Base64.encode(salt, Base64.NO_PADDING)),
						DELIMITER,
						new String(Base64.encode(iv, Base64.NO_PADDING)), DELIMITER,
						new String(Base64.encode(cipherText, Base64.NO_PADDING)));
			}
			return String.format("%s%s%s", new String(Base64.encode(iv, Base64.NO_PADDING)),
					DELIMITER, new String(Base64.encode(cipherText, Base64.NO_PADDING)));
		} catch (Throwable e) {
			throw new StorageSecurityException("Error while encryption", e,
					StorageSecurityException.ACTION_ENCRYPT);
		}
	}

	public static String decrypt(String encryptedText,
			Context context) throws StorageSecurityException {
		return decrypt(encryptedText, getPassword(context));
	}

	private static String decrypt(String encryptedText,
			String password) throws StorageSecurityException {
		// Anything other than exactly three fields is rejected before any decoding.
		String[] fields = encryptedText.split(DELIMITER);
		if (fields.length != 3) {
			throw new StorageSecurityException("Invalid encypted text format",
					StorageSecurityException.ACTION_DECRYPT);
		}

		try {
			byte[] salt = Base64.decode(fields[0], Base64.NO_PADDING);
			byte[] iv = Base64.decode(fields[1], Base64.NO_PADDING);
			byte[] cipherBytes = Base64.decode(fields[2], Base64.NO_PADDING);
			SecretKey key = getKey(salt, password);
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] plainText = cipher.doFinal(cipherBytes);
			return new String(plainText, "UTF-8");
		} catch (Throwable e) {
			// Everything in the try, including a StorageSecurityException thrown by getKey, is
			// rewrapped as ACTION_DECRYPT with the original as cause.
			throw new StorageSecurityException("Error while decryption", e,
					StorageSecurityException.ACTION_DECRYPT);
		}
	}

	public static String getPassword(Context context) {
		// Above API 8 the hardware serial is used, otherwise ANDROID_ID, so text decrypts
		// correctly only where this returns the same value it had when encrypting.
		return Build.VERSION.SDK_INT > 8 ? Build.SERIAL : Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static void setSignature(byte[] signature) {
		mSignature = signature;
	}

	private static SecretKey getKey(byte[] salt, String password) throws StorageSecurityException {
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA-256");
			digester.update(concatBytes(salt, password.getBytes("UTF-8"), mSignature));
			return new SecretKeySpec(digester.digest(), "AES");
		} catch (Throwable e) {
			throw new StorageSecurityException("Error while generating key", e,
					StorageSecurityException.ACTION_GENERATE_KEY);
		}
	}

	private static byte[] generateIv(int length) {
		byte[] iv = new byte[length];
		random.nextBytes(iv);
		return iv;
	}

	private static byte[] generateSalt() {
		byte[] b = new byte[SALT_LENGTH];
		random.nextBytes(b);
		return b;
	}

	private static byte[] concatBytes(byte[]... args) {
		// Example: arrays of 16, 10 and 3 bytes give a 29-byte result, with copies starting at
		// offsets 0, 16 and 26.
		int length = 0;
		for (byte[] b : args) {
			length += b.length;
		}
		byte[] output = new byte[length];
		int start = 0;
		for (byte[] b : args) {
			System.arraycopy(b, 0, output, start, b.length);
			start += b.length;
		}
		return output;
	}

}
