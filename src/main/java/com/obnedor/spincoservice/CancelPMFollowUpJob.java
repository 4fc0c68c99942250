package com.obnedor.spincoservice;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Follow-up notes on a job (extras ticketNo, pageno, SubStatus, ReportNo, flag "Followup", page
 * "Jobs"), sent as FollowUpCancel, the method PendingJobs names. Sent at once when online;
 * offline, or when the server cannot be reached, queued in tbl_save_jobs for SyncService. Either
 * way the cached row's sub status shows the notes and "changed" makes PendingJobs fetch page 1.
 */
public class CancelPMFollowUpJob extends JobActionActivity {
    private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";
    String reportNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_pm_follow_up_job);
        setUpAction(METHOD_NAME_FOLLOW_CANCEL, new String[]{"TicketNo", "Remarks", "ReportNo"});
        reportNo = getIntent().getStringExtra("ReportNo");
        ((TextView) findViewById(R.id.tvSubStatus)).setText("Sub Status: " + getIntent().getStringExtra("SubStatus"));
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarksGiven()) {
                    submit(new String[]{ticketNo, remarks, reportNo});
                }
            }
        });
    }

    @Override
    void updateCachedRow(SQLiteDatabase db) {
        // The sub status the server gives the call once it has the notes.
        db.execSQL("UPDATE pending_site_call_list SET SUB_STATUS=? WHERE TICKET_NUMBER=?", new Object[]{"Follow Up: " + remarks, ticketNo});
    }
}
