/*
 * Creates the on-device SQLite store for search history, a single table of name and time columns
 * used by GoodsManager.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLENAME_HISTORY = "history";

    public static final String DATABASE_NAME = "coupon.db";
    private static final int mVersion = 1;

    public DatabaseHelper(Context con, String name) {
        super(con, name, null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建历史记录表
        String sql_create_histroy = "create table " + TABLENAME_HISTORY + "("
                + "name TEXT UNIQUE," + "time INTEGER)";
        // name is UNIQUE, so GoodsManager's replace into swaps out the existing row for a repeated
        // search instead of adding a second one.
        db.execSQL(sql_create_histroy);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int j) {
    }
}
