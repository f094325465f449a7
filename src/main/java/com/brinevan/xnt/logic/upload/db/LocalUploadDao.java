/*
 * Stores LocalUploadInfo records in the single table defined by LocalUploadDbHelper. save maps
 * each field to a column and read maps the columns back, with the SDK VideoInfo kept as Gson JSON.
 * All methods are static and share one lazily opened SQLiteDatabase handle taken from
 * DatabaseManager. init must run before the first read or write, and commit hands the handle back
 * so the next call opens a fresh one. Records are keyed by uploadId: save replaces, find and
 * delete match it exactly, and clear removes rows by progress instead.
 */
package com.brinevan.xnt.logic.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传记录的读写（SQLite，经 DatabaseManager 共享一个数据库）。
 * 第一次读写时打开数据库，commit() 结束这次使用；上传线程会同时调用，所以方法都是同步的。
 */
public class LocalUploadDao {

    /**
     * One Gson instance serves both directions: save turns VideoInfo into JSON and read turns it
     * back.
     */
    private static final Gson gson = new Gson();

    // 本次使用中打开的数据库，commit() 后为 null
    private static SQLiteDatabase database;

    /**
     * 在 Application 中调用一次，之后的调用不起作用
     */
    public static synchronized void init(Context context) {
        // The application context is passed so the helper does not keep a short-lived context such
        // as an Activity alive.
        DatabaseManager.initialize(new LocalUploadDbHelper(context.getApplicationContext()));
    }

    /**
     * Opens a handle only when none is held, so repeated calls before commit reuse it and count as
     * a single open.
     */
    private static SQLiteDatabase database() {
        if (database == null) {
            database = DatabaseManager.getInstance().openDatabase();
        }
        return database;
    }

    /**
     * 按 uploadId（CC 视频 id）保存，已有的记录被替换
     */
    public static synchronized void save(LocalUploadInfo info) {
        ContentValues values = new ContentValues();
        values.put(LocalUploadDbHelper.COLUMN_UPLOAD_ID, info.getUploadId());
        values.put(LocalUploadDbHelper.COLUMN_STATUS, info.getStatus());
        values.put(LocalUploadDbHelper.COLUMN_VIDEO_TYPE, info.getVideoType());
        values.put(LocalUploadDbHelper.COLUMN_TEL, info.getTel());
        values.put(LocalUploadDbHelper.COLUMN_VIDEO_COVER_PATH, info.getVideoCoverPath());
        // A missing VideoInfo is stored as SQL NULL rather than the JSON text "null", so read can
        // map it straight back to null.
        values.put(LocalUploadDbHelper.COLUMN_VIDEO_INFO,
                info.getVideoInfo() == null ? null : gson.toJson(info.getVideoInfo()));
        values.put(LocalUploadDbHelper.COLUMN_API_KEY, info.getApiKey());
        values.put(LocalUploadDbHelper.COLUMN_PROGRESS, info.getProgress());
        values.put(LocalUploadDbHelper.COLUMN_PROGRESS_TEXT, info.getProgressText());
        // upload_id is the primary key, so CONFLICT_REPLACE deletes the old row and inserts a new
        // one. The re-saved record gets a new rowid, normally larger than every other, so it moves
        // to the end of the queryAll order.
        database().insertWithOnConflict(LocalUploadDbHelper.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return 该 uploadId 的记录，没有则为 null
     */
    public static synchronized LocalUploadInfo find(String uploadId) {
        Cursor cursor = database().query(LocalUploadDbHelper.TABLE, null,
                LocalUploadDbHelper.COLUMN_UPLOAD_ID + " = ?", new String[]{uploadId},
                null, null, null);
        try {
            // Matching on the primary key yields at most one row. moveToFirst returns false when
            // none matches, which gives the null result.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            // The cursor is closed in finally, so it is released even if read throws on a missing
            // column.
            cursor.close();
        }
    }

    /**
     * @return 全部记录（按保存的先后），可以修改
     */
    public static synchronized List<LocalUploadInfo> queryAll() {
        List<LocalUploadInfo> list = new ArrayList<>();
        // The rows are ordered by SQLite's implicit rowid, so the list follows the order of the
        // most recent save of each record.
        Cursor cursor = database().query(LocalUploadDbHelper.TABLE, null, null, null,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static synchronized void delete(String uploadId) {
        // An id with no row deletes nothing and raises no error.
        database().delete(LocalUploadDbHelper.TABLE,
                LocalUploadDbHelper.COLUMN_UPLOAD_ID + " = ?", new String[]{uploadId});
    }

    /**
     * 删除已完成的记录（进度超过 99，上传列表不显示的那些）
     */
    public static synchronized void clear() {
        // progress has INTEGER affinity, so SQLite compares the bound "99" as the number 99. A row
        // at 100 is deleted and a row at 99 is kept.
        database().delete(LocalUploadDbHelper.TABLE,
                LocalUploadDbHelper.COLUMN_PROGRESS + " > ?", new String[]{"99"});
    }

    /**
     * 结束本次使用，最后一个使用者关闭时数据库才关闭
     */
    public static synchronized void commit() {
        // closeDatabase is called only when a handle was actually taken, so a commit with no prior
        // use, or a second commit, does not close more times than it opened.
        if (database != null) {
            database = null;
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * getColumnIndexOrThrow throws if the table lacks a column. uploadStatus has no column and is
     * not set here, so every loaded record has 0 there.
     */
    private static LocalUploadInfo read(Cursor cursor) {
        LocalUploadInfo info = new LocalUploadInfo();
        info.setUploadId(cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_UPLOAD_ID)));
        info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_STATUS)));
        info.setVideoType(cursor.getInt(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_VIDEO_TYPE)));
        info.setTel(cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_TEL)));
        info.setVideoCoverPath(cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_VIDEO_COVER_PATH)));
        String videoJson = cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_VIDEO_INFO));
        info.setVideoInfo(videoJson == null ? null : gson.fromJson(videoJson, VideoInfo.class));
        info.setApiKey(cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_API_KEY)));
        info.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_PROGRESS)));
        info.setProgressText(cursor.getString(cursor.getColumnIndexOrThrow(LocalUploadDbHelper.COLUMN_PROGRESS_TEXT)));
        return info;
    }
}
