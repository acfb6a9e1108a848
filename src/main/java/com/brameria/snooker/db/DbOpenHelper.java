package com.brameria.snooker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static DbOpenHelper dbOpenHelper = null;
    private static final String DB_NAME = "model.db";// 数据库名称
    private static final int DB_VERSION = 1;// 数据表版本


    /**
     * 获取单例对象.
     */
    public static synchronized DbOpenHelper getInstance(
            Context context) {

        // Synchronized, so concurrent first calls still create only one helper.
        if (dbOpenHelper == null) {
            dbOpenHelper = new DbOpenHelper(context);
        }
        return dbOpenHelper;
    }

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Creates the contact table UserDao keeps and the invitation table InviteMessgeDao keeps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDao.CREATE_TABLE);
        db.execSQL(InviteMessgeDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the database and drops the instance, so the next getInstance opens it afresh.
     */
    public void closeDB() {
        synchronized (DbOpenHelper.class) {
            close();
            if (dbOpenHelper == this) {
                dbOpenHelper = null;
            }
        }
    }

}
