/*
 * Creates and versions the single SQLite file holding two tables: a question-paper table and the
 * notification table, whose name and columns come from ModelNotif's constants. getInstance hands
 * out one process-wide helper built on the application context. SQLiteOpenHelper calls onCreate on
 * the first open and onUpgrade when DB_VERSION rises. onUpgrade drops both tables and rebuilds
 * them through onCreate, so every stored row is discarded.
 */
package com.selnodor.mpsc.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single SQLite helper for the "Selnodor.db" file; it owns both tables, so ModelNotif and any
 * other model must share this one instance.
 */
public class IceDBHelper extends SQLiteOpenHelper {

    DatabaseUtils.InsertHelper mInsert;
    private static final String DB_NAME = "Selnodor.db";
    /**
     * Raising this number makes the framework run onUpgrade on existing installs, which empties
     * both tables.
     */
    private static final int DB_VERSION = 1;
    /**
     * Every column except _id is text, so marks, prices, counts and durations are stored as
     * strings, and user_id is the only column declared not null.
     */
    private String CREATE_TBL_QUESTION = "CREATE TABLE IF NOT EXISTS "
            + "tbl_que_paper" + "("
            + "_id" + " integer primary key autoincrement, "
            + "user_id" + " text not null,"
            + "menu_id" + " text ,"
            + "menu_name" + " text ,"
            + "paper_id" + " text,"
            + "paper_name" + " text,"
            + "duration" + " text,"
            + "paper_price" + " text,"
            + "total_marks" + " text,"
            + "que_id" + " text,"
            + "que_name" + " text,"
            + "que_option" + " text,"
            + "que_count" + " text,"
            + "ans_option_id" + " text,"
            + "correct_option_id" + " text,"
            + "payment_status" + " text,"
            + "mark_per_ques" + " text,"
            + "paper_status" + " text" +
            ");";

    /**
     * Using ModelNotif's constants keeps the queries in that class matched to this schema; IF NOT
     * EXISTS keeps the statement harmless if the table is already present.
     */
    private String CREATE_TBL_NOTIF = "CREATE TABLE IF NOT EXISTS "
            + ModelNotif.TBL_NAME + "("
            + ModelNotif.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ModelNotif.COL_NOTIFICATION_ID + " text,"
            + ModelNotif.COL_NOTIFICATION_TITLE + " text,"
            + ModelNotif.COL_NOTIFICATION_MESSAGE + " text)";


    private IceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // Using this designpattern for preventing memory leak
    private static IceDBHelper mInstance;

    /**
     * Only the first call builds the helper; later calls return that same instance whatever
     * context they pass.
     */
    public static IceDBHelper getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IceDBHelper(mContext.getApplicationContext()); // don't use 'this'
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TBL_QUESTION);
        db.execSQL(CREATE_TBL_NOTIF);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(IceDBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Both tables are dropped before onCreate runs, so the new schema starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + "tbl_que_paper");
        db.execSQL("DROP TABLE IF EXISTS " + ModelNotif.TBL_NAME);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
