/*
 * Stores a history of text entries in a SQLite file, each row holding the text, a MM-dd HH:mm
 * timestamp and an integer. initDB must run first: it opens or creates db_autofind_history.db
 * under dbPath/coupon and creates the table when a probe query fails. insertDB skips text that is
 * already stored, searchDB() returns rows as joined strings walking backwards, searchDB(String)
 * serves as the existence check, and closeDB releases the handle.
 */
package com.lf.coupon.consts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoFindHistoryDButil {
    private SQLiteDatabase mSQLDataBase;
    private final String DATABASE_FILE = "db_autofind_history.db";
    private final String TABLE_NAME = "table_autofind_history_info";

    public boolean initDB(String dbPath) {
        boolean isNewOpen = false;
        String absolutePath = dbPath + "/coupon";
        File folderFile = new File(absolutePath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        mSQLDataBase = SQLiteDatabase.openOrCreateDatabase(absolutePath + "/" + DATABASE_FILE, null);
        try {
            // The probe's result is ignored. Only an SQLiteException, as thrown when the table
            // does not exist yet, leads to createDB and a true return.
            searchDB("test");
        } catch (SQLiteException e) {
            createDB();
            isNewOpen = true;
        }
        return isNewOpen;
    }

    private void createDB() {
        mSQLDataBase.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, content text, time varchar(20),count integer)");
    }

    public boolean insertDB(String content, int length) {
        boolean isInsertCompleted = false;
        String insertContent[] = new String[]{content, getTime(), length + ""};
        // Rows are matched by content, so inserting the same text twice stores one row and returns
        // false the second time.
        if (searchDB(insertContent[0]) == null) {
            isInsertCompleted = true;
            // Values bind to content, time and count in that order, and null lets _id
            // autoincrement. The length argument ends up in count.
            mSQLDataBase.execSQL("insert into " + TABLE_NAME + " values(null , ? ," + "?," + "?" + ")", insertContent);

        }
        return isInsertCompleted;
    }

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    public void deleteDB(int id) {
        String whereClause[] = new String[]{id + ""};
        mSQLDataBase.delete(TABLE_NAME, "_id=?", whereClause);
    }

    public List<String> searchDB() {
        Cursor cursor = mSQLDataBase.query(TABLE_NAME, null, null, null, null, null, null);
        List<String> rows;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            rows = new ArrayList<String>();
            // Walks from the last row toward the first. The size check only fails once 101 rows
            // are collected, so at most 101 are returned.
            while (cursor.isBeforeFirst() != true && rows.size() <= 100) {
                // Columns 1 to 3 are content, time and count, joined with && in that order, so
                // callers split each entry on &&.
                String temp = cursor.getString(1) + "&&" + cursor.getString(2) + "&&" + cursor.getString(3);
                rows.add(temp);
                cursor.moveToPrevious();
            }
            cursor.close();
            return rows;
        } else {
            rows = new ArrayList<String>();
            cursor.close();
            return rows;
        }
    }

    public String[] searchDB(String content) {
        String columns[] = new String[]{"content"};
        String selectionArgs[] = new String[]{content};
        Cursor cursor = mSQLDataBase.query(TABLE_NAME, columns, "content=?", selectionArgs, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only result[0] is filled, with the content of the last matching row. result[1] stays
            // null, and a null return means no match.
            String result[] = new String[2];
            while (!cursor.isAfterLast()) {
                result[0] = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
            return result;
        }
        cursor.close();
        return null;

    }

    public void closeDB() {
        if (mSQLDataBase != null && mSQLDataBase.isOpen()) {
            mSQLDataBase.close();
        }
    }
}
