package com.obnedor.spincoservice.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database ("spincoservice", version 8): pending_site_call_list caches the pages of jobs
 * read from the server; tbl_save_jobs keeps the actions taken offline until SyncService sends them
 * (TBL_NAME is the SOAP method, COL1 the ticket, FIELDS the '|'-separated names of COL1..COL6).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pending_site_call_list (ID INTEGER PRIMARY KEY AUTOINCREMENT, PAGE_NUMBER TEXT, GUID TEXT,"
                + " TICKET_NUMBER TEXT, CONTACT_PERSON TEXT, CUSTMER_NAME TEXT, CALL_DATE TEXT, LATITUDE TEXT, LONGITUDE TEXT,"
                + " TOTAL_CALLS TEXT, TOTAL_PAGES TEXT, PRODUCT TEXT, CONTACT_NUMBER TEXT, SUB_STATUS TEXT, C_ACTIVITY TEXT,"
                + " LOCK_ACTIVITY TEXT, CALL_ACCEPTED TEXT, PRODUCT_CATEGORY TEXT, ENG_CODE TEXT, ENGINEER TEXT, SLA TEXT,"
                + " ALLOCATION TEXT, LOCATION TEXT, ADDRESS TEXT, PENDING_PAYMENT TEXT, ACC_CODE TEXT, REPORT_NO TEXT,"
                + " STAGE TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE tbl_save_jobs (ID INTEGER PRIMARY KEY AUTOINCREMENT, TBL_NAME TEXT, COL1 TEXT, COL2 TEXT,"
                + " COL3 TEXT, COL4 TEXT, COL5 TEXT, COL6 TEXT, FIELDS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pending_site_call_list");
        db.execSQL("DROP TABLE IF EXISTS tbl_save_jobs");
        onCreate(db);
    }
}
