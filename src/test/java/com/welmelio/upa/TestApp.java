package com.welmelio.upa;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.provider.Settings;

/**
 * Robolectric's App for tests: the device first gets what an installed, signed app on a phone has
 * (a signing certificate and an ANDROID_ID), then App starts as usual.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.onCreate();
    }
}
