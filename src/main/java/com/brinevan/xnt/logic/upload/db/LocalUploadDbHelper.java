/*
 * Creates and opens the SQLite file for upload records: one table keyed by the SDK video id, with
 * one column for each saved field of LocalUploadInfo. The column-name constants are
 * package-private so that LocalUploadDao builds its queries from the same names the table is
 * created with.
 */
package com.brinevan.xnt.logic.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频上传记录数据库：一张表，每个 CC 视频 id 一行
 */
public class LocalUploadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "local_upload.db";

    /**
     * SQLiteOpenHelper calls onUpgrade when this number is raised on a device that already has the
     * file. onUpgrade is empty here, so raising the number alone leaves the existing table as it
     * was.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE = "local_upload";

    static final String COLUMN_UPLOAD_ID = "upload_id";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_VIDEO_TYPE = "video_type";
    static final String COLUMN_TEL = "tel";
    static final String COLUMN_VIDEO_COVER_PATH = "video_cover_path";
    // bokecc VideoInfo，Gson JSON
    static final String COLUMN_VIDEO_INFO = "video_info";
    static final String COLUMN_API_KEY = "api_key";
    static final String COLUMN_PROGRESS = "progress";
    static final String COLUMN_PROGRESS_TEXT = "progress_text";

    public LocalUploadDbHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet. The TEXT primary key makes upload
        // ids unique, which is what lets save replace a record. The DEFAULT 0 values apply only to
        // inserts that omit those columns, and save always supplies them.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_UPLOAD_ID + " TEXT PRIMARY KEY NOT NULL, "
                + COLUMN_STATUS + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_VIDEO_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_TEL + " TEXT, "
                + COLUMN_VIDEO_COVER_PATH + " TEXT, "
                + COLUMN_VIDEO_INFO + " TEXT, "
                + COLUMN_API_KEY + " TEXT, "
                + COLUMN_PROGRESS + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_PROGRESS_TEXT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版
    }
}
