package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.Utilities;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Follow-up notes on a job (extras ticketNo, pageno, SubStatus, ReportNo, flag "Followup", page
 * "Jobs"), sent as FollowUpCancel, the method PendingJobs names. Sent at once when online;
 * offline, or when the server cannot be reached, queued in tbl_save_jobs for SyncService. Either
 * way the cached row's sub status shows the notes and "changed" makes PendingJobs fetch page 1.
 */
@SuppressWarnings("deprecation")
public class CancelPMFollowUpJob extends Activity {
    private static String NAMESPACE;
    private static String SOAP_ACTION_FOLLOW_CANCEL = "Synergy.ICRM/FollowUpCancel";
    private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";
    private static final String[] FIELDS = {"TicketNo", "Remarks", "ReportNo"};
    String URL, guid, ticketNo, pageNo, reportNo, remarks;
    SharedPreferences preferences;
    ConnectionDetector cd;
    EditText etRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_pm_follow_up_job);
        FinishAllActivity.finishActivity.add(CancelPMFollowUpJob.this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(CancelPMFollowUpJob.this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        ticketNo = getIntent().getStringExtra("ticketNo");
        pageNo = getIntent().getStringExtra("pageno");
        reportNo = getIntent().getStringExtra("ReportNo");
        ((TextView) findViewById(R.id.tvTicketNo)).setText("Ticket No: " + ticketNo);
        ((TextView) findViewById(R.id.tvSubStatus)).setText("Sub Status: " + getIntent().getStringExtra("SubStatus"));
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarks = etRemarks.getText().toString().trim();
                if (remarks.equals("")) {
                    showAlert("Please enter remarks");
                    return;
                }
                String[] values = {ticketNo, remarks, reportNo};
                if (cd.isConnectingToInternet()) {
                    new FollowUpTask().execute(values);
                } else {
                    saveOffline(values);
                }
            }
        });
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CancelPMFollowUpJob.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** Queues the action for SyncService, starts it, and leaves the screen. */
    void saveOffline(String[] values) {
        SyncDBAdapter syncDBAdapter = new SyncDBAdapter(CancelPMFollowUpJob.this);
        syncDBAdapter.open();
        syncDBAdapter.addJob(METHOD_NAME_FOLLOW_CANCEL, FIELDS, values);
        syncDBAdapter.close();
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }
        Toast.makeText(CancelPMFollowUpJob.this, "Saved offline, it will be sent when the network is back", Toast.LENGTH_LONG).show();
        done();
    }

    /** Shows the action on the cached row at once, marks the list for a refetch and goes back. */
    void done() {
        SQLiteDatabase db = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8).getWritableDatabase();
        // The sub status the server gives the call once it has the notes.
        db.execSQL("UPDATE pending_site_call_list SET SUB_STATUS=? WHERE TICKET_NUMBER=?", new Object[]{"Follow Up: " + remarks, ticketNo});
        db.close();
        preferences.edit().putBoolean("changed", true).commit();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    class FollowUpTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String[] values;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(CancelPMFollowUpJob.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            values = params;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_FOLLOW_CANCEL);
            request.addProperty("guid", guid);
            for (int i = 0; i < FIELDS.length; i++) {
                request.addProperty(FIELDS[i], params[i]);
            }
            return new Connection().checkprogress(request, SOAP_ACTION_FOLLOW_CANCEL, URL);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialogs.dismiss();
            // Not reached or timed out: kept for SyncService like an offline action.
            if (result == null || result.equals("Timeout")) {
                saveOffline(values);
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    // "Invalid Session" signs out on OK, as PendingJobs does
                    JobDetails.showServerMessage(CancelPMFollowUpJob.this, sException);
                } else {
                    Toast.makeText(CancelPMFollowUpJob.this, jObject.optString("Result"), Toast.LENGTH_LONG).show();
                    done();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
