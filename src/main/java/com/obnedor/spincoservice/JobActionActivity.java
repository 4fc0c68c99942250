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
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * What the job action screens (CallAccepted, ClosePendingJob, CancelPMFollowUpJob) share: the
 * action, with remarks, is sent at once when online; offline, or when the server cannot be
 * reached, it is queued in tbl_save_jobs for SyncService. Either way the cached row shows it at
 * once (updateCachedRow) and "changed" makes PendingJobs fetch page 1 again.
 */
@SuppressWarnings("deprecation")
public abstract class JobActionActivity extends Activity {
    static String NAMESPACE;
    String URL, guid, ticketNo, pageNo, method, remarks;
    String[] fields;
    SharedPreferences preferences;
    ConnectionDetector cd;
    EditText etRemarks;

    /** Reads what every action screen needs; called after setContentView. */
    void setUpAction(String method, String[] fields) {
        FinishAllActivity.finishActivity.add(this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        ticketNo = getIntent().getStringExtra("ticketNo");
        pageNo = getIntent().getStringExtra("pageno");
        this.method = method;
        this.fields = fields;
        ((TextView) findViewById(R.id.tvTicketNo)).setText("Ticket No: " + ticketNo);
        etRemarks = findViewById(R.id.etRemarks);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Keeps the typed remarks; false, after an alert, when there are none. */
    boolean remarksGiven() {
        remarks = etRemarks.getText().toString().trim();
        if (remarks.equals("")) {
            showAlert("Please enter remarks");
            return false;
        }
        return true;
    }

    /** Device time moved by the server offset saved at login, as PendingJobs shows it. */
    String actionTime() {
        Date now = new Date(new Date().getTime() + preferences.getLong("DATE", 0));
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(now);
    }

    /** values[i] goes as the SOAP property fields[i]; values[0] is the ticket. */
    void submit(String[] values) {
        if (cd.isConnectingToInternet()) {
            new SendActionTask().execute(values);
        } else {
            saveOffline(values);
        }
    }

    void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        SyncDBAdapter syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();
        syncDBAdapter.addJob(method, fields, values);
        syncDBAdapter.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }
        Toast.makeText(this, "Saved offline, it will be sent when the network is back", Toast.LENGTH_LONG).show();
        done();
    }

    /** The action as the server will show it, on the cached row of ticketNo. */
    abstract void updateCachedRow(SQLiteDatabase db);

    /** Shows the action on the cached row at once, marks the list for a refetch and goes back. */
    void done() {
        SQLiteDatabase db = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8).getWritableDatabase();
        updateCachedRow(db);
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

    class SendActionTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String[] values;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(JobActionActivity.this);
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
            SoapObject request = new SoapObject(NAMESPACE, method);
            request.addProperty("guid", guid);
            for (int i = 0; i < fields.length; i++) {
                request.addProperty(fields[i], params[i]);
            }
            return new Connection().checkprogress(request, NAMESPACE + method, URL);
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
                    // "Invalid Session" signs out on OK, as PendingJobs does
                    JobDetails.showServerMessage(JobActionActivity.this, jObject.getString("Exception"));
                } else {
                    Toast.makeText(JobActionActivity.this, jObject.optString("Result"), Toast.LENGTH_LONG).show();
                    done();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
