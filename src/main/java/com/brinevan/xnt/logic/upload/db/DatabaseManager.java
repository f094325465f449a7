/*
 * Shares one writable SQLiteDatabase through reference counting. initialize stores the helper
 * once; each openDatabase increments a counter and opens the database on the first open. Each
 * closeDatabase decrements the counter and closes the database when it reaches zero, so every open
 * must be paired with exactly one close.
 */
package com.brinevan.xnt.logic.upload.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;

    private static SQLiteOpenHelper helper;

    // 共享的数据库实例
    private SQLiteDatabase database;

    // 打开计数：首次打开时获取数据库，计数归零时关闭
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Later calls are ignored, so the first helper passed in is kept.
     */
    public static synchronized void initialize(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // An extra close drives the count to -1; the next open then only brings it back to 0 and
        // does not reopen the database.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
