/*
 * Holds the SQLite table and column names for the wallpaperfav table and the CREATE TABLE
 * statement built from them, with an autoincrement integer id and text category and wallpaper ids.
 */
package com.dordeto.ringtones2020.Models;

public class WallpaperContract {
    public static final String TABLE_NAME = "wallpaperfav";


    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAT_ID = "catid";
    public static final String COLUMN_WALL_ID = "wallpaperid";



    /**
     * Expands to CREATE TABLE wallpaperfav(id INTEGER PRIMARY KEY AUTOINCREMENT,catid TEXT,
     * wallpaperid TEXT).
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + WallpaperContract.TABLE_NAME +
            "(" +
            WallpaperContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            WallpaperContract.COLUMN_CAT_ID + " TEXT, " +
            WallpaperContract.COLUMN_WALL_ID + " TEXT" +
            ")";
}
