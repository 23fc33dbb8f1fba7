/*
 * Defines the schema of the app's SQLite database and creates or migrates it through Android's
 * SQLiteOpenHelper. onCreate runs every table's CREATE statement for a new database at version 3.
 * onUpgrade runs only the statements for tables that the older version lacked, reusing the same
 * strings.
 */
package com.sylatia.diapers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * address is unique, giving one row per device; the delete, update and lookup methods match on
     * it.
     */
    private static String ble_device_tb = "create table ble_device_tb(" + "id integer primary key autoincrement," +
            "address varchar unique," + "name varchar," + "iconPath varchar )";

    private static String ble_device_connected_tb = "create table ble_device_connected_tb(" + "id integer primary key autoincrement," +
            "address varchar unique)";

    /**
     * temp is stored as text and time holds epoch milliseconds as an integer.
     */
    private static String data_temperature = "create table data_temperature(" +
            "id integer primary key autoincrement," +
            "address varchar," +
            "temp text," +
            "time integer)";

    private static String data_diaper = "create table data_diaper(" +
            "id integer primary key autoincrement," +
            "address varchar," +
            "state integer," +
            "time integer)";

    /**
     * date holds a day string rather than a timestamp; nothing here makes address and date unique
     * together, so the callers check for a row before inserting.
     */
    private static String data_diaper_num = "create table data_diaper_num(" +
            "id integer primary key autoincrement," +
            "address varchar," +
            "num integer," +
            "date varchar)";

    private static String remind_message = "create table remind_message(" +
            "id integer primary key autoincrement," +
            "address varchar," +
            "res integer," +
            "type varchar ," +
            "content varchar ," +
            "date varchar ," +
            "time integer)";


    private static final String DATABASE_NAME = "zq_diapers.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created at an older
     * version.
     */
    private static final int DATABASE_VERSION = 3;

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ble_device_tb);
        db.execSQL(ble_device_connected_tb);
        db.execSQL(data_temperature);
        db.execSQL(data_diaper);
        db.execSQL(data_diaper_num);
        db.execSQL(remind_message);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches by version pair: 1 to 2 adds data_diaper_num, 2 to 3 adds remind_message, and 1
        // to 3 adds both.
        if (newVersion > oldVersion && newVersion == 2) {
            db.execSQL(data_diaper_num);
        }
        else if(newVersion > oldVersion && newVersion == 3 && oldVersion == 2){
            db.execSQL(remind_message);
        }
        else if(newVersion > oldVersion && newVersion == 3 && oldVersion == 1){
            db.execSQL(data_diaper_num);
            db.execSQL(remind_message);
        }
    }
}
