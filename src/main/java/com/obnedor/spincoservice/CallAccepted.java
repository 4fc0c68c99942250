package com.obnedor.spincoservice;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Accepts or rejects a call with remarks (extra "CallAccept" = "CallAccepted" or "CallRejected",
 * which is also the SOAP method), sent or queued as JobActionActivity does. A rejected call gets
 * STAGE 'Call Rejected' on its cached row; an accepted one CALL_ACCEPTED 'Yes' and the activity
 * that follows acceptance.
 */
public class CallAccepted extends JobActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_accepted);
        setUpAction("CallRejected".equals(getIntent().getStringExtra("CallAccept")) ? "CallRejected" : "CallAccepted",
                new String[]{"TicketNo", "Remarks", "AcceptedTime"});
        ((TextView) findViewById(R.id.tvTitle)).setText(method.equals("CallAccepted") ? "Accept Call" : "Reject Call");
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarksGiven()) {
                    submit(new String[]{ticketNo, remarks, actionTime()});
                }
            }
        });
    }

    @Override
    void updateCachedRow(SQLiteDatabase db) {
        if (method.equals("CallRejected")) {
            db.execSQL("UPDATE pending_site_call_list SET STAGE='Call Rejected' WHERE TICKET_NUMBER=?", new Object[]{ticketNo});
        } else {
            db.execSQL("UPDATE pending_site_call_list SET CALL_ACCEPTED='Yes', C_ACTIVITY='In Progress' WHERE TICKET_NUMBER=?", new Object[]{ticketNo});
        }
    }
}
