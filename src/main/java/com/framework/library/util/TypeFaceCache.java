/*
 * Enum singleton that caches typefaces loaded from assets by path. A failed load returns null and
 * caches nothing, so the next call tries again.
 */
package com.framework.library.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public enum TypeFaceCache {
    instance;

    /**
     * Hashtable synchronizes each individual get and put.
     */
    private Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public Typeface getTypeFace(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
