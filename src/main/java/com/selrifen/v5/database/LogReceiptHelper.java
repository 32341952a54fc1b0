/*
 * Wraps a single SQLite table keyed by order id, with insert-or-replace, update, lookup, listing
 * and delete. Each call opens the database through SQLiteOpenHelper when needed. Rows map to and
 * from LogReceipt through values and read, so a new column must be added to both, to onCreate, and
 * to DATABASE_VERSION.
 */
package com.selrifen.v5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local store of purchase receipts that the server has not confirmed yet, one row per order id.
 */
public class LogReceiptHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gamota_log_receipt.db";
    /**
     * Raising this runs onUpgrade, which drops the table, so every stored receipt is lost on the
     * upgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "log_receipt";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_RECEIPT = "receipt";
    private static final String KEY_TIME = "time";

    public LogReceiptHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key, so a second row for the same id conflicts. time is TEXT, so
        // it sorts as text rather than as a number.
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ORDER_ID + " TEXT PRIMARY KEY, "
                + KEY_RECEIPT + " TEXT, " + KEY_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private ContentValues values(LogReceipt log) {
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_ID, log.getOrderId());
        values.put(KEY_RECEIPT, log.getReceipt());
        values.put(KEY_TIME, log.getTime());
        return values;
    }

    public void createLogReceipt(LogReceipt log) {
        // CONFLICT_REPLACE deletes any row with the same order id and inserts this one, so saving
        // a receipt twice keeps only the latest.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(log), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateLogReceipt(LogReceipt log) {
        // Changes nothing when the order id is not stored; unlike createLogReceipt, it never
        // inserts.
        getWritableDatabase().update(TABLE, values(log), KEY_ORDER_ID + " = ?", new String[]{log.getOrderId()});
    }

    /** The row for orderId, or a receipt with an empty order id when there is none. */
    public LogReceipt getLogReceipt(String orderId) {
        LogReceipt log = new LogReceipt();
        log.setOrderId("");
        // When no row matches, the placeholder is returned with an empty order id and null receipt
        // and time.
        try (Cursor c = getReadableDatabase().query(TABLE, null, KEY_ORDER_ID + " = ?", new String[]{orderId}, null, null, null)) {
            if (c.moveToFirst()) log = read(c);
        }
        return log;
    }

    public ArrayList<LogReceipt> getLogReceipts() {
        ArrayList<LogReceipt> logs = new ArrayList<>();
        // Rows are ordered by time as text, compared character by character, so "9" sorts after
        // "10" unless the values share a fixed width.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, KEY_TIME)) {
            while (c.moveToNext()) logs.add(read(c));
        }
        return logs;
    }

    public boolean isExistsReceiptLocal(String orderId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{KEY_ORDER_ID}, KEY_ORDER_ID + " = ?", new String[]{orderId}, null, null, null)) {
            // Because order_id is the primary key, the count is 0 or 1.
            return c.getCount() > 0;
        }
    }

    public void deleteOrderId(String orderId) {
        // Deleting an id that is not stored does nothing.
        getWritableDatabase().delete(TABLE, KEY_ORDER_ID + " = ?", new String[]{orderId});
    }

    private LogReceipt read(Cursor c) {
        LogReceipt log = new LogReceipt();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column;
        // the queries that pass cursors here select every column.
        log.setOrderId(c.getString(c.getColumnIndexOrThrow(KEY_ORDER_ID)));
        log.setReceipt(c.getString(c.getColumnIndexOrThrow(KEY_RECEIPT)));
        log.setTime(c.getString(c.getColumnIndexOrThrow(KEY_TIME)));
        return log;
    }
}
