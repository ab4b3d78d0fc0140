/*
 * Round-trips a string, an int and a list through the Storage from Common. It then reads the raw
 * shared preferences to show the string is not stored as plain text. Finally it checks that
 * remove, or putting a null object, makes each getter return the default it is given.
 */
package com.welmelio.storagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void keepsStringsIntsAndObjectsEncryptedUntilRemoved() {
        Storage storage = Common.getStorage();
        storage.putString("usuApp", "agricultor");
        storage.putInt("background", 1);
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("carrusel1", "carrusel2"));
        storage.putObject("carrusel", titles);

        assertEquals("agricultor", storage.getString("usuApp", null));
        assertEquals(1, storage.getInt("background", 0));
        assertEquals(titles, storage.getObject("carrusel", null));
        // Reads the same key straight from Constants.PREFS, bypassing Storage, so the check below
        // sees the value as it is written.
        String raw = ApplicationProvider.getApplicationContext()
                .getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE).getString("usuApp", "");
        assertFalse(raw.contains("agricultor"));

        storage.remove("usuApp");
        storage.putObject("carrusel", null);
        assertEquals("none", storage.getString("usuApp", "none"));
        // Nothing in this test writes "notifications", so the getter falls back to the -1 it is
        // given.
        assertEquals(-1, storage.getInt("notifications", -1));
        assertNull(storage.getObject("carrusel", null));
    }
}
