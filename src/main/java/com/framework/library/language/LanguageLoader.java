/*
 * Keeps one process-wide translation table for the active locale. It is backed by per-locale JSON
 * files in the app's files directory and by a stored version number per locale in shared
 * preferences. Initialization first copies bundled raw-resource dictionaries to files, but only
 * for locales that have no stored version yet, and then loads the requested locale. The async
 * variants do this work on a new thread and report the outcome as a local broadcast. Lookups fall
 * back to the key, or to the Android string resource, when no translation exists.
 */
package com.framework.library.language;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.library.language.model.Dictionary;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

//Language Loader is a facade to load, save and retrieve Dictionaries

public class LanguageLoader {
    /**
     * The class name prefix namespaces both the broadcast actions and the preference keys, so
     * locale "fr" is stored under "com.framework.library.language.LanguageLoader.fr".
     */
    private static final String PREFIX = LanguageLoader.class.getName();
    public static final String ACTION_LOAD_SUCCESSFUL = PREFIX + ".ACTION_LOAD_SUCCESSFUL";
    public static final String ACTION_LOAD_FAILED = PREFIX + ".ACTION_LOAD_FAILED";

    /**
     * Positional format that turns a locale such as "en" into the file name "en.json".
     */
    private static final String FILE_LANGUAGE_TEMPLATE = "%1$s.json";
    private static final String PREFS_NAME = "LangPreferesnces";

    /**
     * Created lazily by getInstance, so every caller shares the words, locale and version held
     * below.
     */
    private static LanguageLoader _instance;

    /**
     * Active translations; this is null before any dictionary is set and after setDict(null), and
     * then every lookup falls back.
     */
    private Map<String, String> mWords;
    /**
     * Version of the active dictionary, compared in setDict to decide whether a reload replaces
     * it; it is 0 when none is set.
     */
    private int mCurrentVersion;
    private String mCurrentLocale;
    private boolean mOverLoadedAndroidAttr;
    private boolean mIsInitialized;

    private LanguageLoader() {
    }

    public static LanguageLoader getInstance() {
        if(_instance == null) {
            _instance = new LanguageLoader();
        }
        return _instance;
    }

    /**
     * Runs on a new thread and ends by sending ACTION_LOAD_SUCCESSFUL or ACTION_LOAD_FAILED
     * through LocalBroadcastManager, so a receiver must be registered before the call.
     */
    public void initialize(final Context ctx, final String lang, final int... resIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String action = ACTION_LOAD_FAILED;
                Gson gson = new Gson();
                Resources resources = ctx.getResources();
                for (int resId : resIds) {
                    Dictionary dictionary = readDictionary(gson, resources, resId);
                    // Integer.MIN_VALUE means no version was ever stored for this locale. A
                    // bundled dictionary is therefore copied only when its locale has no saved
                    // version, and it never replaces a file saved earlier.
                    if(Integer.MIN_VALUE == getVersion(ctx, dictionary.getLocale())) {
                        save(ctx, dictionary);
                    }
                }

                // Only a successful load marks the loader initialized; a failure leaves the flag
                // as it was.
                if(LanguageLoader.this.load(ctx, lang)) {
                    action = ACTION_LOAD_SUCCESSFUL;
                    mIsInitialized = true;
                }

                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(action));
            }
        }).start();
    }

    /**
     * Does the same steps as initialize, but on the calling thread and without a broadcast, so the
     * result shows only through isInitialized.
     */
    public void initializeSync(final Context context, final String lang, final int... resIds) {
        Gson gson = new Gson();
        Resources resources = context.getResources();

        for (int resId : resIds) {
            Dictionary dictionary = readDictionary(gson, resources, resId);
            if (Integer.MIN_VALUE == getVersion(context, dictionary.getLocale())) {
                save(context, dictionary);
            }
        }

        if (load(context, lang)) {
            mIsInitialized = true;
        }
    }


    /**
     * Reads a bundled dictionary from its raw JSON resource and closes the resource.
     */
    private Dictionary readDictionary(Gson gson, Resources resources, int resId) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(resId)));
        Dictionary dictionary = gson.fromJson(reader, Dictionary.class);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }

    /**
     * Reloads a locale on a new thread without copying bundled resources or changing the
     * initialized flag, and reports through the same two broadcast actions.
     */
    public void loadAsync(final Context ctx, final String lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String action = LanguageLoader.this.load(ctx, lang) ? ACTION_LOAD_SUCCESSFUL : ACTION_LOAD_FAILED;
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(action));
            }
        }).start();
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    //Load dictionary for given locale
    public boolean load(Context context, String locale) {
        try {
            File file = new File(context.getFilesDir(), String.format(FILE_LANGUAGE_TEMPLATE, locale));
            if(file.exists()) {
                Gson gson = new Gson();
                FileReader reader = new FileReader(file);
                try {
                    setDict(gson.fromJson(reader, Dictionary.class));
                } finally {
                    reader.close();
                }
            }
            // Returns true even when no file exists for the locale, in which case the active
            // dictionary stays as it was; only a read or parse exception yields false.
            return true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //Sets the current dictionary
    public void setDict(Dictionary dictionary) {
        // A null dictionary clears all state. Otherwise the words are replaced only on a locale
        // change or a higher version: with "en" v2 active, another "en" v2 is ignored, while "en"
        // v3 or "fr" v1 replaces it.
        if(dictionary == null) {
            mWords = null;
            mCurrentLocale = null;
            mCurrentVersion = 0;
        } else if(!TextUtils.equals(dictionary.getLocale(), mCurrentLocale) || mCurrentVersion < dictionary.getVersion()) {
            mWords = dictionary.getWords();
            mCurrentLocale = dictionary.getLocale();
            mCurrentVersion = dictionary.getVersion();
        }
    }

    //Retrieve the language version from the preferences
    public int getVersion(Context context, String locale) {
        // Integer.MIN_VALUE is the default when nothing was saved for the locale, and initialize
        // uses it as its "not yet copied" test.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(getPreferenceKey(locale), Integer.MIN_VALUE);
    }

    private static String getPreferenceKey(String locale) {
        return PREFIX + "." + locale;
    }

    //Saves the dictionary to json file
    public boolean save(Context context, Dictionary dictionary) {
        try {
            // Targets <locale>.json in the app's files directory, and the output stream truncates
            // any existing file.
            File file = new File(context.getFilesDir(), String.format(FILE_LANGUAGE_TEMPLATE, dictionary.getLocale()));
            File parentFile = file.getParentFile();
            if(!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
            // Written explicitly as UTF-8 so that non-ASCII translations are encoded the same on
            // every device.
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            Gson gson = new Gson();
            try {
                gson.toJson(dictionary, Dictionary.class, writer);
            } finally {
                writer.close();
            }
            // The version is recorded only after the file is written without an exception, so a
            // stored version implies a saved file. commit writes it synchronously before true is
            // returned.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(getPreferenceKey(dictionary.getLocale()), dictionary.getVersion());
            editor.commit();
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //Returns keys value retrieved by the given key
    public String get(String key) {
        String value = null;
        if(mWords != null) {
            value = mWords.get(key);
        }
        // Falls back to the key itself, so a missing translation shows the key rather than null.
        return value != null ? value : key;
    }

    //Returns keys value retrieved by the given resource id
    public String get(Context context, int resId) {
        String value = null;
        if(mWords != null) {
            // The string resource's own text serves as the lookup key and, when no translation
            // exists, as the returned value.
            value = mWords.get(context.getString(resId));
        }
        return value == null ? context.getString(resId) : value;
    }

    //Returns keys formatted value retrieved by the given resource id
    public String get(Context context, int resId, Object... args) {
        String value = null;
        if(mWords != null) {
            value = mWords.get(context.getString(resId));
        }
        // A translation is formatted with String.format; otherwise Android formats the resource
        // string, so "Hi %1$s" with "x" gives "Hi x" either way.
        return value != null ? String.format(value, args) : context.getString(resId, args);
    }

    //Return the Dictionary version
    public int getVersion() {
        return mCurrentVersion;
    }

    //Return the current language
    public String getLanguage() {
        return mCurrentLocale;
    }

    /**
     * A plain flag held for callers; setting it changes no loading or lookup behavior in this
     * class.
     */
    public boolean isOverLoadedAndroidAttr() {
        return mOverLoadedAndroidAttr;
    }

    public void setOverLoadedAndroidAttr(boolean mOverLoadedAndroidAttr) {
        this.mOverLoadedAndroidAttr = mOverLoadedAndroidAttr;
    }
}
