/*
 * Builds its own DatabaseHelper on the shared spincoservice file and adds one cached job per
 * insertPendingJobs call. open() must come first, because db stays null until it runs and the
 * insert would then throw NullPointerException; close() afterwards releases the helper's
 * connection. The 26 parameters map one to one onto columns, and STAGE is left to its '' default.
 */
package com.obnedor.spincoservice.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.spincoservice.helper.DatabaseHelper;

/** Writes the pages of pending jobs read from the server into pending_site_call_list. */
public class PendingDBAapter {
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public PendingDBAapter(Context context) {
        // Version 8 must stay in step with SyncDBAdapter: raising it on an existing install makes
        // DatabaseHelper.onUpgrade drop and recreate both tables, emptying tbl_save_jobs too.
        dbHelper = new DatabaseHelper(context, "spincoservice", null, 8);
    }

    public PendingDBAapter open() {
        // On first use this creates both tables through DatabaseHelper.onCreate.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertPendingJobs(String pageNumber, String guid, String ticketNumber, String contactPerson,
                                  String customerName, String callDate, String latitude, String longitude,
                                  String totalCalls, String totalPages, String product, String contactNumber,
                                  String subStatus, String currentActivity, String lockActivity, String callAccepted,
                                  String productCategory, String engCode, String engineer, String sla,
                                  String allocation, String location, String address, String pendingPayment,
                                  String accCode, String reportNo) {
        ContentValues values = new ContentValues();
        values.put("PAGE_NUMBER", pageNumber);
        values.put("GUID", guid);
        values.put("TICKET_NUMBER", ticketNumber);
        values.put("CONTACT_PERSON", contactPerson);
        // The schema spells this column CUSTMER_NAME, and the key must match it exactly or the
        // insert fails.
        values.put("CUSTMER_NAME", customerName);
        values.put("CALL_DATE", callDate);
        values.put("LATITUDE", latitude);
        values.put("LONGITUDE", longitude);
        values.put("TOTAL_CALLS", totalCalls);
        values.put("TOTAL_PAGES", totalPages);
        values.put("PRODUCT", product);
        values.put("CONTACT_NUMBER", contactNumber);
        values.put("SUB_STATUS", subStatus);
        values.put("C_ACTIVITY", currentActivity);
        values.put("LOCK_ACTIVITY", lockActivity);
        values.put("CALL_ACCEPTED", callAccepted);
        values.put("PRODUCT_CATEGORY", productCategory);
        values.put("ENG_CODE", engCode);
        values.put("ENGINEER", engineer);
        values.put("SLA", sla);
        values.put("ALLOCATION", allocation);
        values.put("LOCATION", location);
        values.put("ADDRESS", address);
        values.put("PENDING_PAYMENT", pendingPayment);
        values.put("ACC_CODE", accCode);
        values.put("REPORT_NO", reportNo);
        // Returns the new row ID, or -1 when the insert fails; only ID is unique, so the same
        // ticket inserted twice gives two rows.
        return db.insert("pending_site_call_list", null, values);
    }
}
