/*
 * Gson model of one translation file. The JSON keys "words", "language" and "version" map to the
 * key-to-text table, the locale, and an integer version that LanguageLoader compares when loading
 * and saving. A missing "version" leaves the int at 0.
 */
package com.framework.library.language.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

//Literal Representation of a json key => value dictionary
public class Dictionary {

    /**
     * These JSON field names are used both when bundled resources are read and when saved files
     * are written.
     */
    private static final String WORDS = "words";
    private static final String LANGUAGE = "language";
    private static final String VERSION = "version";

    @SerializedName(WORDS)
    private Map<String, String> mWords;
    @SerializedName(LANGUAGE)
    private String mLocale;
    @SerializedName(VERSION)
    private int mVersion;

    public Dictionary() {
    }

    public Map<String, String> getWords() {
        return mWords;
    }

    public void setWords(Map<String, String> mWords) {
        this.mWords = mWords;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }
}
