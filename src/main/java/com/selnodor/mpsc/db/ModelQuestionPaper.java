/*
 * Stores and queries downloaded exam papers in one SQLite table with one row per question, with
 * the paper's details copied onto every row. insert turns a server JSON reply into rows and skips
 * questions already stored for the same paper and menu. updateAnsersAndMarks then records each
 * answer and writes a mark of "1", "0" or the initial "NA" for each question. The count methods
 * tally those marks to give correct, incorrect and not-attempted totals. Every public method calls
 * checkIfOpen first, so callers never need to call open, and the connection is reopened through
 * the helper after close.
 */
package com.selnodor.mpsc.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selnodor.mpsc.utils.LocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelQuestionPaper {

    public final String TAG = "MODEL_QUE_PAPER";

    private LocalStorage mStore;


    /**
     * These column names also serve as the keys of the maps that the query methods return, so
     * callers read each value back by the same constant.
     */
    public static final String TBL_NAME = "tbl_que_paper";
    public static final String COL_ID = "_id";
    public static final String COL_MENU_ID = "menu_id";
    public static final String COL_MENU_NAME = "menu_name";
    public static final String COL_PAPER_ID = "paper_id";
    public static final String COL_PAPER_NAME = "paper_name";
    public static final String COL_PAPER_STATUS = "paper_status";
    public static final String COL_PAPER_PRICE = "paper_price";
    public static final String COL_QUE_ID = "que_id";
    public static final String COL_QUE_NAME = "que_name";
    public static final String COL_QUE_OPTION = "que_option";
    public static final String COL_QUE_COUNT = "que_count";
    public static final String COL_CORRECT_OPTION_ID = "correct_option_id";
    public static final String COL_ANSWER_OPTION_ID = "ans_option_id";
    public static final String COL_MARKS = "total_marks";
    public static final String COL_MARKS_PER_QUESTION = "mark_per_ques";
    public static final String COL_DURATION = "duration";
    public static final String COL_PAYMENT_STATUS = "payment_status";
    public static final String COL_USER_ID = "user_id";

    /**
     * The connection is opened lazily and shared by every method of this instance; open and
     * checkIfOpen replace it when it is null or has been closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public ModelQuestionPaper(Context context) {
        mHelper = IceDBHelper.getInstance(context);
    }

    /**
     * Fetches a writable connection only when none is held or the held one is closed, so repeated
     * calls reuse one connection.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the helper rather than the db field; the next method call finds db closed and reopens
     * it through checkIfOpen.
     */
    public void close() {
        mHelper.close();
    }

    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Stores the questions of a downloaded paper, skipping questions already saved.
     */
    public boolean insert(JSONObject jsonObject, String user_id, String menuID) {
        // Holds the result of the last insert only: 1 for a skipped duplicate, the row id on
        // success, -1 when SQLite rejects the row, 0 again when a malformed question rolls the
        // paper back. A failure earlier in the loop is hidden if a later row succeeds.
        long i = 0;
        try {

            checkIfOpen();
            // One transaction wraps every question of the paper, so the paper is stored whole or
            // not at all, and one commit replaces a separate commit per row.
            db.beginTransaction();
            // A missing "data" object throws JSONException, which the catch below handles by
            // returning false.
            JSONObject jobData = jsonObject.getJSONObject("data");
            JSONObject paperJobj = null;
            String paperId = "";
            if (jobData.has("paper")) {
                paperJobj = jobData.getJSONObject("paper");
                if (paperJobj.has("paper_id")) {
                    paperId = paperJobj.getString("paper_id");
                }
            }

            JSONArray quesArray = new JSONArray();
            String queCount = "";
            if (jobData.has("question_count")) {
                queCount = jobData.getString("question_count");
            }
            if (jobData.has("question")) {
                quesArray = jobData.getJSONArray("question");

            }
            // quesArray stays empty when "data" has no "question" key, like an empty question array.
            Log.i("---insert->>>>", "----->>" + quesArray.length());
            // For example, a reply with 3 questions where the third is already stored runs the
            // loop 3 times, inserts 2 rows and ends with i set to 1.
            int quesLen = quesArray.length();

            if (quesLen > 0) {

                for (int l = 0; l < quesArray.length(); l++) {
                    JSONObject jsonObj = quesArray.getJSONObject(l);
                    String queId = "";

                    if (jsonObj.has("question_id")) {
                        queId = jsonObj.getString("question_id");
                    }
                    ContentValues contentValues;
                    checkIfOpen();
                    // docEntityToContentValue catches its own exceptions, so a bad field inside a
                    // question never reaches the catch in this method.
                    contentValues = docEntityToContentValue(jsonObj, user_id, queCount, paperJobj, menuID);

                    // Duplicates are matched on paper id, question id and menu, so a paper
                    // downloaded under a second menu is stored under that menu too.
                    if (!isPaperQuestionExist(paperId, queId, menuID)) {
                        i = db.insert(TBL_NAME, null, contentValues);
                    } else {
                        i = 1;
                    }
                }
                // The commit is reached only after every question has been handled; any exception
                // thrown earlier leaves the transaction unmarked, and endTransaction then rolls it
                // back.
                db.setTransactionSuccessful();
            } else {

                // With no questions nothing has been written, so the method reports success; the
                // finally block still ends the open transaction.
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Resetting i to 0 makes the method return false even when earlier rows were inserted,
            // because those rows are rolled back with the transaction.
            i = 0;
        } finally {
            db.endTransaction();
        }
        Log.i("---insert flagexpo->>>>", "----->>" + i);
        // Both 0 and -1 mean failure; any other value, such as a row id or the 1 set for a
        // duplicate, returns true.
        if (i != 0) {
            if (i != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the row for one question, copying the paper-level fields into it so each row stands
     * alone. A key missing from the JSON is stored as "". If an exception stops the method
     * partway, the values put before the failure are returned as they are.
     */
    public ContentValues docEntityToContentValue(JSONObject jsonObj, String user_id, String queCount, JSONObject paperJObj, String menuID) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put(COL_MENU_ID, menuID);
            if (paperJObj.has("paper_id")) {
                contentValues.put(COL_PAPER_ID, paperJObj.getString("paper_id"));
            } else {
                contentValues.put(COL_PAPER_ID, "");
            }
            if (paperJObj.has("paper_name")) {
                contentValues.put(COL_PAPER_NAME, paperJObj.getString("paper_name"));
            } else {
                contentValues.put(COL_PAPER_NAME, "");
            }


            if (paperJObj.has("duration")) {
                contentValues.put(COL_DURATION, paperJObj.getString("duration"));
            } else {
                contentValues.put(COL_DURATION, "");
            }
            if (paperJObj.has("price")) {
                contentValues.put(COL_PAPER_PRICE, paperJObj.getString("price"));
            } else {
                contentValues.put(COL_PAPER_PRICE, "");
            }

            if (paperJObj.has("marks")) {
                contentValues.put(COL_MARKS, paperJObj.getString("marks"));
            } else {
                contentValues.put(COL_MARKS, "");
            }

            // Question count and user id are passed in rather than read here, because insert reads
            // them once for the whole paper.
            contentValues.put(COL_QUE_COUNT, queCount);
            contentValues.put(COL_USER_ID, user_id);

            if (jsonObj.has("question_id")) {
                contentValues.put(COL_QUE_ID, jsonObj.getString("question_id"));
            } else {
                contentValues.put(COL_QUE_ID, "");
            }

            if (jsonObj.has("question")) {
                contentValues.put(COL_QUE_NAME, jsonObj.getString("question"));
            } else {
                contentValues.put(COL_QUE_NAME, "");
            }
            // The option array is stored as its JSON text; a missing or JSON-null array is stored
            // as "".
            if (jsonObj.has("option") && !jsonObj.isNull("option")) {

                JSONArray jsonOptions = jsonObj.getJSONArray("option");
                contentValues.put(COL_QUE_OPTION, jsonOptions.toString());
            } else {
                contentValues.put(COL_QUE_OPTION, "");
            }
            // An empty answer id and the "NA" mark below make every new question count as not
            // attempted until updateAnsersAndMarks changes them.
            contentValues.put(COL_ANSWER_OPTION_ID, "");
            if (jsonObj.has("correct_option_id") && !jsonObj.isNull("correct_option_id")) {
                contentValues.put(COL_CORRECT_OPTION_ID, jsonObj.getString("correct_option_id"));
            } else {
                contentValues.put(COL_CORRECT_OPTION_ID, "");
            }

            contentValues.put(COL_PAYMENT_STATUS, "");
            contentValues.put(COL_PAPER_STATUS, "");
            contentValues.put(COL_MARKS_PER_QUESTION, "NA");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Checks whether the question is already stored for the paper under the menu.
     */

    public boolean isPaperQuestionExist(String paper_id, String que_id, String menu_id) {
        // The bind arguments below must follow the WHERE order of question, paper, then menu.
        String query = "select " + COL_QUE_ID + " FROM " + TBL_NAME + " WHERE " + COL_QUE_ID + " = ? AND " + COL_PAPER_ID + " = ? AND " + COL_MENU_ID + " = ?";
        Cursor cursor = null;
        try {

            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(que_id), String.valueOf(paper_id), String.valueOf(menu_id)});
            // moveToFirst is true only when at least one row matches; the finally block closes the
            // cursor before the value reaches the caller.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after an exception, so a query failure reads as "not stored" and the
        // question would be inserted again.
        return false;
    }

    /**
     * Several papers under one menu give no set order here, since the query has no ORDER BY.
     */
    public String getPaperID(String menu_id) {
        String paperId = "";
        try {
            checkIfOpen();
            String queryPaper = "SELECT " + COL_PAPER_ID + " FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ?";
            // Returns the paper id of the first matching row only, or "" when none match.
            Cursor cursor = db.rawQuery(queryPaper, new String[]{String.valueOf(menu_id)});
            if (cursor.moveToFirst()) {
                paperId = cursor.getString(cursor.getColumnIndex(COL_PAPER_ID));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paperId;
    }

    /**
     * Matches on paper id under any menu and returns the name from the first row found, or "" when
     * none match or the query fails.
     */
    public String getPaperName(String paperId) {
        String paperName = "";
        try {
            checkIfOpen();
            String queryPaper = "SELECT " + COL_PAPER_NAME + " FROM " + TBL_NAME + " WHERE " + COL_PAPER_ID + " = ?";
            Cursor cursor = db.rawQuery(queryPaper, new String[]{String.valueOf(paperId)});
            if (cursor.moveToFirst()) {
                paperName = cursor.getString(cursor.getColumnIndex(COL_PAPER_NAME));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paperName;
    }


    public ArrayList<Map<String, String>> getAllQuestionByPaper(String paperId, String menu_id) {
        ArrayList<Map<String, String>> quelist = new ArrayList<>();
        checkIfOpen();
        // Rows are selected on menu id alone, so every question of every paper stored under that
        // menu is returned.
        String queryPaper = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ?";
        Cursor c = db.rawQuery(queryPaper, new String[]{String.valueOf(menu_id)});
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Each map carries 14 columns; _id, duration, payment status and user id are left out.
            Map<String, String> map = new HashMap<>();
            map.put(ModelQuestionPaper.COL_MENU_ID, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_MENU_ID)));
            map.put(ModelQuestionPaper.COL_MENU_NAME, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_MENU_NAME)));
            map.put(ModelQuestionPaper.COL_PAPER_ID, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_PAPER_ID)));
            map.put(ModelQuestionPaper.COL_PAPER_NAME, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_PAPER_NAME)));
            map.put(ModelQuestionPaper.COL_PAPER_STATUS, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_PAPER_STATUS)));
            map.put(ModelQuestionPaper.COL_PAPER_PRICE, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_PAPER_PRICE)));
            map.put(ModelQuestionPaper.COL_QUE_ID, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_QUE_ID)));
            map.put(ModelQuestionPaper.COL_QUE_NAME, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_QUE_NAME)));
            map.put(ModelQuestionPaper.COL_QUE_OPTION, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_QUE_OPTION)));
            map.put(ModelQuestionPaper.COL_QUE_COUNT, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_QUE_COUNT)));
            map.put(ModelQuestionPaper.COL_CORRECT_OPTION_ID, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_CORRECT_OPTION_ID)));
            map.put(ModelQuestionPaper.COL_ANSWER_OPTION_ID, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_ANSWER_OPTION_ID)));
            map.put(ModelQuestionPaper.COL_MARKS, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_MARKS)));
            map.put(ModelQuestionPaper.COL_MARKS_PER_QUESTION, c.getString(c.getColumnIndex(ModelQuestionPaper.COL_MARKS_PER_QUESTION)));
            quelist.add(map);
        }
        c.close();
        return quelist;
    }


    /*Update the answer and marks the answer is right or wrong...*/
    public boolean updateAnsersAndMarks(String menu_id, String paperId, String queId, String ansId, String marks) {
        System.out.println("In updateAnsersAndMarks==" + ansId + ", and " + marks);

        long flag = 0;
        try {
            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>" + "updateOrInsertNew update");
            checkIfOpen();

            // Only the answer and its mark change; the other columns of the row keep the values
            // written by insert.
            ContentValues contentValues = new ContentValues();

            contentValues.put(COL_ANSWER_OPTION_ID, ansId);
            contentValues.put(COL_MARKS_PER_QUESTION, marks);
            // update returns the number of rows changed, so a question with no stored row gives 0
            // and the method returns false.
            flag = db.update(TBL_NAME, contentValues, "" + COL_PAPER_ID + "=? AND " + COL_QUE_ID + "=? AND " + COL_MENU_ID + "=?",
                    new String[]{String.valueOf(paperId), String.valueOf(queId), String.valueOf(menu_id)});

            System.out.println("In updateAnsersAndMarks flag==" + flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown exception leaves flag at 0, which is reported as false just like no matching
        // row.
        if (flag != 0) {
            if (flag != -1) {
                return true;
            }
        }
        return false;
    }

    public int getCorrectQueCount(String menuId, String paperId) {
        // The mark column holds text, so the match is on the string '1'; a row still marked "NA"
        // or "0" is not counted.
        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ? AND " + COL_PAPER_ID + " = ? AND " + COL_MARKS_PER_QUESTION + " = '1'";
        Cursor cursor = null;
        int count = 0;
        try {

            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(menuId), String.valueOf(paperId)});
            System.out.println("getCorrectQueCount COUNT : " + cursor.getCount());
            // The loop counts one per row, giving the same number as cursor.getCount(); on an
            // exception the count reached so far is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                System.out.println("getCorrectQueCount Marks==" + cursor.getString(cursor.getColumnIndex(COL_MARKS_PER_QUESTION)));
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int getInCorrectQueCount(String menuId, String paperId) {
        // Counts rows whose mark is the text '0', using the same loop and error handling as
        // getCorrectQueCount.
        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ? AND " + COL_PAPER_ID + " = ? AND " + COL_MARKS_PER_QUESTION + " = '0'";
        Cursor cursor = null;
        int count = 0;
        try {

            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(menuId), String.valueOf(paperId)});
            System.out.println("getCorrectQueCount COUNT : " + cursor.getCount());
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                System.out.println("getCorrectQueCount Marks==" + cursor.getString(cursor.getColumnIndex(COL_MARKS_PER_QUESTION)));
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int getNotAtteptQueCount(String menuId, String paperId) {
        // Each question starts as 'NA' when inserted, so a fresh paper of, say, 20 questions gives
        // 20 here until answers are recorded.
        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ? AND " + COL_PAPER_ID + " = ? AND " + COL_MARKS_PER_QUESTION + " = 'NA'";
        Cursor cursor = null;
        int count = 0;
        try {

            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(menuId), String.valueOf(paperId)});
            System.out.println("getNotAtteptQueCount COUNT : " + cursor.getCount());
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                System.out.println("getNotAtteptQueCount Marks==" + cursor.getString(cursor.getColumnIndex(COL_MARKS_PER_QUESTION)));
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Every question row of the paper is returned, so the list holds one entry per question, all
     * with the same paper details.
     */
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getPaperPaymentStatus(String menuId, String paperId) {
        // Unlike the other queries, this method has no try block, so a failure to open or query
        // reaches the caller.
        checkIfOpen();
        Cursor cursor = null;
        String queryPaper = "select " + COL_PAYMENT_STATUS + "," + COL_PAPER_STATUS + "," + COL_PAPER_PRICE + "," + COL_DURATION + " FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ? AND " + COL_PAPER_ID + " = ?";
        Log.i("count to sync===>", "query===>" + queryPaper);
        cursor = db.rawQuery(queryPaper, new String[]{String.valueOf(menuId), String.valueOf(paperId)});
        ArrayList<Map<String, String>> paymentArrList = new ArrayList<>();
        // No matching rows give an empty list, which callers can read as "paper not stored under
        // this menu".
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<>();
                    map.put(ModelQuestionPaper.COL_PAYMENT_STATUS, cursor.getString(cursor.getColumnIndex(ModelQuestionPaper.COL_PAYMENT_STATUS)));
                    map.put(ModelQuestionPaper.COL_PAPER_STATUS, cursor.getString(cursor.getColumnIndex(ModelQuestionPaper.COL_PAPER_STATUS)));
                    map.put(ModelQuestionPaper.COL_PAPER_PRICE, cursor.getString(cursor.getColumnIndex(ModelQuestionPaper.COL_PAPER_PRICE)));
                    map.put(ModelQuestionPaper.COL_DURATION, cursor.getString(cursor.getColumnIndex(ModelQuestionPaper.COL_DURATION)));
                    paymentArrList.add(map);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return paymentArrList;
    }

    public boolean updatePaymentStatus(String menuID, String paperId, String paymentStatus) {
        long flag = 0;
        try {
            checkIfOpen();
            // The single update runs in a transaction, so all question rows of the paper change
            // together or none do.
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();

            // Concatenating with "" turns a null argument into the text "null" rather than storing
            // SQL NULL.
            contentValues.put(COL_PAYMENT_STATUS, "" + paymentStatus);
            // Every question row of the paper under this menu receives the same status; the result
            // is true when at least one row changed.
            flag = db.update(TBL_NAME, contentValues, "" + COL_MENU_ID + "=? AND " + COL_PAPER_ID + "=?",
                    new String[]{String.valueOf(menuID), String.valueOf(paperId)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (flag != 0) {
            if (flag != -1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Works the same way as updatePaymentStatus, but writes the paper status column.
     */
    public boolean updatePaperStatus(String menuID, String paperId, String paperStatus) {
        long flag = 0;
        try {
            checkIfOpen();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();

            // As above, a null status is stored as the text "null".
            contentValues.put(COL_PAPER_STATUS, "" + paperStatus);
            flag = db.update(TBL_NAME, contentValues, "" + COL_MENU_ID + "=? AND " + COL_PAPER_ID + "=?",
                    new String[]{String.valueOf(menuID), String.valueOf(paperId)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (flag != 0) {
            if (flag != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on paper id under any menu, so a paper stored under one menu counts as present for
     * every menu.
     */
    public boolean isPaperExist(String paperId) {
        String query = "select " + COL_PAPER_ID + " FROM " + TBL_NAME + " WHERE " + COL_PAPER_ID + " = ?";
        Cursor cursor = null;
        try {

            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(paperId)});
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

}
