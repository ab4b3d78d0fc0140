/*
 * Holds only a prefix taken from its own fully qualified class name.
 */
package com.framework.library.util;

public class PreferenceHelper {
    private static final String PREFIX = PreferenceHelper.class.getName();
}
