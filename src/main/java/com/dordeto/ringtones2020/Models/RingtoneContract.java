/*
 * Holds the SQLite table and column names for the ringtonesfav table and the CREATE TABLE
 * statement built from them, with an autoincrement integer id and text category and ringtone ids.
 */
package com.dordeto.ringtones2020.Models;

public class RingtoneContract {
    public static final String TABLE_NAME = "ringtonesfav";


    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAT_ID = "catid";
    public static final String COLUMN_TONE_ID = "ringtoneid";




    /**
     * Expands to CREATE TABLE ringtonesfav (id INTEGER PRIMARY KEY AUTOINCREMENT,catid TEXT,
     * ringtoneid TEXT).
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + RingtoneContract.TABLE_NAME +
            " (" +
            RingtoneContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RingtoneContract.COLUMN_CAT_ID + " TEXT, " +
            RingtoneContract.COLUMN_TONE_ID + " TEXT" +
            ")";
}
