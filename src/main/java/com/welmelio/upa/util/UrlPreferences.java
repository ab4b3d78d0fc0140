/*
 * Persists the chosen index into the R.array.urls resource in a private preferences file, resolves
 * it to a base URL, and copies that URL into ConnectionConstants.URL_HEAD.
 */
package com.welmelio.upa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmelio.upa.R;

public class UrlPreferences {
    public static final String URL_PREFERENCES = "url_preferences";
    public static final String URL_INDEX = "url_index";

    public static void setUrlIndex(Context context, int index) {
        SharedPreferences cPrefs = context.getSharedPreferences(URL_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = cPrefs.edit();
        ed.putInt(URL_INDEX, index);
        ed.apply();
    }

    public static int getUrlIdx(Context context) {
        SharedPreferences cPrefs = context.getSharedPreferences(URL_PREFERENCES, Context.MODE_PRIVATE);
        // Index 0 is returned until an index has been stored.
        return cPrefs.getInt(URL_INDEX, 0);
    }

    public static String getBaseUrl(Context context) {
        SharedPreferences cPrefs = context.getSharedPreferences(URL_PREFERENCES, Context.MODE_PRIVATE);
        int index = cPrefs.getInt(URL_INDEX, 0);
        return context.getResources().getStringArray(R.array.urls)[index];
    }

    public static void initializeBaseUrl(Context context) {
        // URL_HEAD keeps this value until this is called again, so a new index takes effect only
        // after this runs.
        ConnectionConstants.URL_HEAD = getBaseUrl(context);
    }

}
