/*
 * Keeps favourite ringtones and wallpapers in a local SQLite database, one table for each, where
 * every row holds a row id, a category id and the id of the favourited item. The public ringtone
 * and wallpaper methods pass their contract's table and column names to the shared private insert
 * and getAll helpers, so both tables are handled the same way. Deletes go straight to the database
 * by row id. The database is opened on demand by each call, and the tables are created in onCreate
 * the first time the file is opened.
 */
package com.dordeto.ringtones2020.FavouriteActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordeto.ringtones2020.Models.DatabaseModel;
import com.dordeto.ringtones2020.Models.RingtoneContract;
import com.dordeto.ringtones2020.Models.WallpaperContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites database: one table of favourite ringtones and one of favourite wallpapers.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "favourites.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, and
     * onUpgrade as written leaves their tables as they are.
     */
    public static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet, so both tables are created
        // together on first open.
        db.execSQL(RingtoneContract.SQL_CREATE_ENTRIES);
        db.execSQL(WallpaperContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public List<DatabaseModel> getAllRingtones() {
        // The order of the columns passed here fixes the cursor indexes that getAll reads: the id
        // at 0, the category at 1 and the ringtone id at 2.
        return getAll(RingtoneContract.TABLE_NAME, RingtoneContract.COLUMN_ID, RingtoneContract.COLUMN_CAT_ID, RingtoneContract.COLUMN_TONE_ID);
    }

    public List<DatabaseModel> getAllWallpapers() {
        return getAll(WallpaperContract.TABLE_NAME, WallpaperContract.COLUMN_ID, WallpaperContract.COLUMN_CAT_ID, WallpaperContract.COLUMN_WALL_ID);
    }

    /**
     * Returns the new row id, or -1 when the row is not written.
     */
    public long insertTone(DatabaseModel model) {
        return insert(RingtoneContract.TABLE_NAME, RingtoneContract.COLUMN_CAT_ID, RingtoneContract.COLUMN_TONE_ID, model);
    }

    public long insertWallpaper(DatabaseModel model) {
        return insert(WallpaperContract.TABLE_NAME, WallpaperContract.COLUMN_CAT_ID, WallpaperContract.COLUMN_WALL_ID, model);
    }

    /**
     * Deletes the row with the model's id; an empty model (id 0) matches no row.
     */
    public void deleteTone(DatabaseModel model) {
        getWritableDatabase().delete(RingtoneContract.TABLE_NAME, RingtoneContract.COLUMN_ID + "=?", new String[]{String.valueOf(model.getId())});
    }

    public void deleteWallpaper(DatabaseModel model) {
        // Like deleteTone, this matches by row id alone. An id with no row deletes nothing and
        // raises no error.
        getWritableDatabase().delete(WallpaperContract.TABLE_NAME, WallpaperContract.COLUMN_ID + "=?", new String[]{String.valueOf(model.getId())});
    }

    private long insert(String table, String catColumn, String contentColumn, DatabaseModel model) {
        ContentValues values = new ContentValues();
        // Only the category and content ids are put, so the model's own id is not written. The id
        // returned comes from SQLiteDatabase.insert.
        values.put(catColumn, model.getCatId());
        values.put(contentColumn, model.getContentId());
        return getWritableDatabase().insert(table, null, values);
    }

    private List<DatabaseModel> getAll(String table, String idColumn, String catColumn, String contentColumn) {
        List<DatabaseModel> list = new ArrayList<>();
        // Passing null for the selection, grouping and ordering returns every row, in whatever
        // order SQLite yields them.
        Cursor cursor = getReadableDatabase().query(table, new String[]{idColumn, catColumn, contentColumn}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // The indexes follow the projection above. For example, a row (3, "c1", "r2") becomes
            // a model with id 3, catId "c1" and contentId "r2".
            list.add(new DatabaseModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        // The cursor is closed once every row has been copied into models, so the returned list
        // does not depend on it.
        cursor.close();
        return list;
    }
}
