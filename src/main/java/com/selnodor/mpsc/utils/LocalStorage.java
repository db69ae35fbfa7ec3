/*
 * Wraps one private SharedPreferences file in typed get and set overloads. Each setter commits
 * synchronously, so a value written through one instance can be read at once through another over
 * the same file, such as the timer service and the screens. It also clears every setting and
 * empties the app's database tables.
 */
package com.selnodor.mpsc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnodor.mpsc.db.IceDBHelper;
import com.selnodor.mpsc.db.ModelNotif;
import com.selnodor.mpsc.db.ModelQuestionPaper;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class LocalStorage {
    private static final String PREF_NAME = "mpsc_store";
    private final SharedPreferences mPref;

    public LocalStorage(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public int get(String key, int defValue) {
        // SharedPreferences throws ClassCastException when a key holds a value of another type, so
        // each key has to stay with one type across all callers.
        return mPref.getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void set(String key, String value) {
        // commit writes to disk before it returns, unlike apply, so a read that follows sees the
        // new value.
        mPref.edit().putString(key, value).commit();
    }

    public void set(String key, int value) {
        mPref.edit().putInt(key, value).commit();
    }

    public void set(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    /** Clears every stored setting. */
    public void clearAll(Context context) {
        mPref.edit().clear().commit();
    }

    /** Empties both tables of the app's database: question papers and notifications. */
    public void cleadAllFromDB(Context context) {
        // Notifications are removed through their model. The question-paper table is deleted
        // directly through the shared helper, and the null where clause removes every row.
        new ModelNotif(context).removeAllRecords();
        IceDBHelper.getInstance(context).getWritableDatabase().delete(ModelQuestionPaper.TBL_NAME, null, null);
    }
}
