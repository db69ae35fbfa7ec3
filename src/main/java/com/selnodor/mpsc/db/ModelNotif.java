/*
 * Stores notifications delivered as JSON in tbl_notif and reads them back as lists of string maps.
 * Most data methods first call checkIfOpen, which lazily takes a writable database from the shared
 * IceDBHelper, so callers need not call open themselves. insert walks the payload's "data" array
 * in one transaction. It converts each element with docEntityToContentValue, then inserts it or
 * updates the row with the same notification id, as isNotifExist decides. close shuts the shared
 * helper, and the next data call reopens it.
 */
package com.selnodor.mpsc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ModelNotif {

    public static final String TBL_NAME = "tbl_notif";

    public static final String COL_ID = "_id";
    public static final String COL_NOTIFICATION_ID = "notification_id";
    public static final String COL_NOTIFICATION_MESSAGE = "notification_message";
    public static final String COL_NOTIFICATION_TITLE = "notification_title";


    private IceDBHelper mHelper;
    /**
     * Null until the first open; it may also hold a handle that close has since shut.
     */
    private SQLiteDatabase db;
    public final String TAG = "MODEL_NOTIF";

    public ModelNotif(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Obtains a new handle when none is cached or the cached one has been closed; otherwise the
     * current handle is kept.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Closes the database owned by the shared helper, so the cached db reports not open and the
     * next checkIfOpen reopens it.
     */
    public void close() {
        mHelper.close();
    }

    /* Functions to check whether notification with given id already exists OR NOT */

    public boolean isNotifExist(String notification_id) {

        boolean isExist = false;
        String sql = "select " + COL_NOTIFICATION_ID + " FROM " + TBL_NAME + " WHERE " + COL_NOTIFICATION_ID + " = ?";

        Cursor cursor = null;
        try {
            checkIfOpen();
            cursor = db.rawQuery(sql, new String[]{notification_id});
            // moveToFirst is true exactly when at least one row matched; any exception is printed
            // and the result stays false.
            isExist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return isExist;
    }

    /**
     * The result reflects only the last element's write: insert gives the new row id or -1, update
     * gives the number of rows changed. For example, two items where the second already exists end
     * with an update of 1 row, so true; an update matching 0 rows ends as false.
     */
    public boolean insert(JSONObject jsonObject) {
        long ret = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray jsonArray=jsonObject.getJSONArray("data");
            Log.i("---insert->>>>","insert nofi----->>"+jsonArray.length());

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp=jsonArray.getJSONObject(i);
                    checkIfOpen();
                    ContentValues values = docEntityToContentValue(temp);
                    // The lookup runs on the same connection inside the open transaction, so it
                    // sees rows inserted earlier in this loop, and a repeated id within one
                    // payload becomes an update.
                    if (!isNotifExist(temp.getString("id")))
                        ret = db.insert(TBL_NAME, null, values);
                    else
                        ret = db.update(TBL_NAME, values, COL_NOTIFICATION_ID + "=?", new String[]{temp.getString("id")});
                }


                db.setTransactionSuccessful();
            } else {
                // Returning here still runs the finally block, which ends the transaction without
                // a commit; nothing has been written at this point.
                return true;
            }
        } catch (JSONException j) {
            j.printStackTrace();
        } finally {
            // If a JSONException skipped setTransactionSuccessful, ending the transaction rolls
            // back every write from this call.
            db.endTransaction();
        }
        if (ret != 0) {
            return ret != -1;
        } else {
            return false;
        }
    }


    public void removeAllRecords() {
        checkIfOpen();
        // A null where clause deletes every row; the table itself and its autoincrement counter
        // remain.
        db.delete(TBL_NAME, null, null);
    }

    /**
     * GROUP BY returns one row per notification id even if duplicates were stored.
     */
    public ArrayList<Map<String, String>> getAllNotifications() {

        checkIfOpen();
        // For SELECT * with GROUP BY, SQLite takes title and message from an unspecified row of
        // each duplicate group.
        String sql = "SELECT * FROM " + TBL_NAME +  " GROUP BY "+COL_NOTIFICATION_ID;
        Cursor cursor = db.rawQuery(sql, null);
        Map<String, String> map;
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                .moveToNext()) {
            map = new HashMap<String, String>();
            map.put(COL_NOTIFICATION_ID,
                    cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_ID)));
            map.put(COL_NOTIFICATION_MESSAGE,
                    cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_MESSAGE)));
            map.put(COL_NOTIFICATION_TITLE,
                    cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TITLE)));
            list.add(map);
        }
        cursor.close();
        return list;
    }


    /**
     * Orders maps by one key, ignoring case through Locale.US lowercasing, so device locale does
     * not change the order; a map lacking the key gives a null value and a NullPointerException.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.toLowerCase(Locale.US).compareTo(
                    secondValue.toLowerCase(Locale.US));
        }
    }

    /**
     * A missing or JSON-null field becomes an empty string, so the result always carries all three
     * columns; for example {"id":"7"} yields id "7" with empty message and title. Exceptions are
     * swallowed, returning whatever was filled.
     */
    public ContentValues docEntityToContentValue(JSONObject jsonObject) {
        ContentValues values = new ContentValues();
        try {

            if (jsonObject.has("id") && !jsonObject.isNull("id"))
                values.put(COL_NOTIFICATION_ID, jsonObject.getString("id"));
            else
                values.put(COL_NOTIFICATION_ID, "");

            if (jsonObject.has("message") && !jsonObject.isNull("message"))
                values.put(COL_NOTIFICATION_MESSAGE, jsonObject.getString("message"));
            else
                values.put(COL_NOTIFICATION_MESSAGE, "");

            if (jsonObject.has("title") && !jsonObject.isNull("title"))
                values.put(COL_NOTIFICATION_TITLE, jsonObject.getString("title"));
            else
                values.put(COL_NOTIFICATION_TITLE, "");
        } catch (Exception e) {
        }
        return values;
    }

    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Returns the notification_id of every row in cursor order, without filtering or removing
     * duplicates; a query error is printed and the ids read so far are returned.
     */
    public List<String> getNotificationIdList(String doc_id) {
        checkIfOpen();
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + COL_NOTIFICATION_ID + " FROM " + ModelNotif.TBL_NAME, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                list.add(cursor.getString(cursor
                        .getColumnIndex(COL_NOTIFICATION_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
