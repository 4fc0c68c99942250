package com.obnedor.spincoservice.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obnedor.spincoservice.helper.DatabaseHelper;

/**
 * The offline queue, tbl_save_jobs: each row is one action kept until it is sent. TBL_NAME is the
 * SOAP method, COL1 the ticket, COL2..COL6 the other values and FIELDS the '|'-separated names of
 * the SOAP properties that COL1..COL6 carry.
 */
public class SyncDBAdapter {
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public SyncDBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context, "spincoservice", null, 8);
    }

    public SyncDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /** Queues one action: fields[i] is the SOAP property name of values[i]; values[0] is the ticket. */
    public long addJob(String tblName, String[] fields, String[] values) {
        ContentValues row = new ContentValues();
        row.put("TBL_NAME", tblName);
        for (int i = 0; i < values.length; i++) {
            row.put("COL" + (i + 1), values[i]);
        }
        row.put("FIELDS", TextUtils.join("|", fields));
        return db.insert("tbl_save_jobs", null, row);
    }

    /** The queued rows, oldest first; with tblName only those of that action, else all but it when exclude. */
    public Cursor getJobs(String tblName, boolean exclude) {
        if (tblName == null) {
            return db.rawQuery("SELECT * FROM tbl_save_jobs ORDER BY ID", null);
        }
        return db.rawQuery("SELECT * FROM tbl_save_jobs WHERE TBL_NAME " + (exclude ? "<>" : "=") + " ? ORDER BY ID",
                new String[]{tblName});
    }

    public void deleteJob(long id) {
        db.delete("tbl_save_jobs", "ID = ?", new String[]{String.valueOf(id)});
    }
}
