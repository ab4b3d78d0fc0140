/*
 * Turns objects into single-line Base64 strings and back by two routes, Java object serialization
 * and Parcel marshalling. Each decode method reverses its matching encode method. A null input
 * yields null, and failures caught inside a method are printed and leave null.
 */
package com.welmelio.storagemanager.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

public class Serializer {

	public static Serializable String2Serializable(String data) {
		Object post = null;
		if (data != null) {
			try {
				// NO_WRAP matches the encoding in Serializable2String; a malformed string throws
				// inside the try and ends as null.
				final byte[] loadedWorkAsByteArray = Base64.decode(data, Base64.NO_WRAP);
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
						loadedWorkAsByteArray));
				post = ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (Serializable) post;
	}

	public static String Serializable2String(final Serializable post) {
		String savableString = null;
		if (post != null) {
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(byteArrayOS);
				oos.writeObject(post);
				oos.close();
				byte[] serializePost = byteArrayOS.toByteArray();
				// A non-serializable member makes writeObject throw an IOException, so the result
				// stays null.
				savableString = Base64.encodeToString(serializePost, Base64.NO_WRAP);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return savableString;
	}

	public static String Parcelable2String(Parcelable object) {
		String parcelString = null;
		if (object != null) {
			final Parcel parcelOut = Parcel.obtain();
			object.writeToParcel(parcelOut, 0);
			final byte[] outBuffer = parcelOut.marshall();
			// The bytes carry no creator, so String2Parcelable must be handed the same class.
			parcelString = Base64.encodeToString(outBuffer, Base64.NO_WRAP);
			parcelOut.recycle();
		}
		return parcelString;
	}

	public static Parcelable String2Parcelable(String parcelString, Class<? extends Parcelable> objecttype) {
		Parcelable object = null;
		if (parcelString != null) {
			// Decoding happens outside the try, so a malformed string throws to the caller instead
			// of giving null.
			final byte[] laidOutBuffer = Base64.decode(parcelString, Base64.NO_WRAP);
			// Stays null if CREATOR lookup or creation fails.
			final Parcel parcelIn = Parcel.obtain();
			parcelIn.unmarshall(laidOutBuffer, 0, laidOutBuffer.length);
			// unmarshall leaves the position at the end of the data, so it must be rewound before
			// createFromParcel reads.
			parcelIn.setDataPosition(0);
			try {
				// getField finds only public fields, so the class must expose a public static
				// CREATOR; f.get(null) reads it as a static.
				Field f = objecttype.getField("CREATOR");
				Parcelable.Creator<?> parcelableCreator = (Parcelable.Creator<?>) f.get(null);
				object = (Parcelable) parcelableCreator.getClass()
						.getMethod("createFromParcel", Parcel.class)
						.invoke(parcelableCreator, parcelIn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			parcelIn.recycle();
		}
		return object;
	}
}
