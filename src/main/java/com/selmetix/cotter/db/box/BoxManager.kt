package com.selmetix.cotter.db.box

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's database: one table of patched apps. It runs before ModuleConfig has its context, so
 * it must not log through LogUtils.
 */
object BoxManager {
    private const val DATABASE_NAME = "cotter.db"
    private const val DATABASE_VERSION = 1
    const val TABLE_APP_INFO = "app_info"

    private lateinit var helper: SQLiteOpenHelper

    /**
     * Every access goes through the helper. Using it before init throws
     * UninitializedPropertyAccessException, since helper is lateinit.
     */
    val database: SQLiteDatabase
        get() = helper.writableDatabase

    fun init(context: Context) {
        helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE_APP_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "package_name TEXT NOT NULL, label TEXT, patched_apk_path TEXT NOT NULL, " +
                        "version_name TEXT, version_code INTEGER)")
            }

            // Version 1 has no earlier schema to migrate. Raising DATABASE_VERSION needs migration
            // code here.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
        // Opens the database now, so the file and table exist right after init and not only at the
        // first query.
        helper.writableDatabase
    }
}
