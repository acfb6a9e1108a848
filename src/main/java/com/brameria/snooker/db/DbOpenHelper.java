package com.brameria.snooker.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataBaseHelper extends SQLiteOpenHelper {

    private static AppDataBaseHelper dbOpenHelper = null;
    private static final String DB_NAME = "model.db";// 数据库名称
    private static final int DB_VERSION = 1;// 数据表版本


    /**
     * 获取单例对象.
     */
    public static synchronized AppDataBaseHelper getInstance(
            Context context) {

        // Synchronized, so concurrent first calls still create only one helper.
        if (dbOpenHelper == null) {
            dbOpenHelper = new AppDataBaseHelper(context);
        }
        return dbOpenHelper;
    }

    private AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * No tables are created here, so model.db holds nothing from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
