/*
 * Holds the table and column names of the user table, so the SQL in this package can share them.
 */
package com.selnodor.mpsc.db;

public class ModelUser {

    public final String TAG = "MODEL_USER";
    public static final String TBL_NAME = "tbl_user";
    public static final String COL_ID = "_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_USER_EMAIL = "user_email";
    public static final String COL_USER_MOBILE = "user_mobile";


}
