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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
 * The job-completed form: remarks, hours spent (only when HoursSpent_Option is "Yes") and material
 * type (only when MaterialType_Option is "Yes"). The SOAP method is the "Callclose" extra
 * (ComplaintCallClose). Sent at once when online; offline, or when the server cannot be reached,
 * queued in tbl_save_jobs for SyncService. Either way the cached row gets STAGE 'Call Closed' and
 * "changed" makes PendingJobs fetch page 1 again.
 */
@SuppressWarnings("deprecation")
public class ClosePendingJob extends Activity {
    private static String NAMESPACE;
    private static final String[] FIELDS = {"TicketNo", "Remarks", "HoursSpent", "MaterialType", "ReportNo", "CloseTime"};
    static final String[] MATERIAL_TYPES = {"Consumables", "Spares", "None"};
    String URL, guid, ticketNo, pageNo, method, reportNo;
    boolean hoursShown, materialShown;
    EditText etHoursSpent;
    Spinner spMaterialType;
    SharedPreferences preferences;
    ConnectionDetector cd;
    EditText etRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_pending_job);
        FinishAllActivity.finishActivity.add(ClosePendingJob.this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(ClosePendingJob.this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        ticketNo = getIntent().getStringExtra("ticketNo");
        pageNo = getIntent().getStringExtra("pageno");
        reportNo = getIntent().getStringExtra("ReportNo");
        method = getIntent().getStringExtra("Callclose");
        if (method == null || method.equals("")) {
            method = "ComplaintCallClose";
        }

        ((TextView) findViewById(R.id.tvTicketNo)).setText("Ticket No: " + ticketNo);
        ((TextView) findViewById(R.id.tvAtmID)).setText("Customer: " + getIntent().getStringExtra("atmID"));
        ((TextView) findViewById(R.id.tvJobDate)).setText("Job Date: " + getIntent().getStringExtra("JobDate"));
        ((TextView) findViewById(R.id.tvProdCategory)).setText("Product Category: " + getIntent().getStringExtra("ProdCategory"));
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        etHoursSpent = (EditText) findViewById(R.id.etHoursSpent);
        spMaterialType = (Spinner) findViewById(R.id.spMaterialType);
        spMaterialType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MATERIAL_TYPES));
        // Both options are saved at login; any value but "Yes" hides the field and sends "".
        hoursShown = preferences.getString("HoursSpent_Option", "").equals("Yes");
        materialShown = preferences.getString("MaterialType_Option", "").equals("Yes");
        findViewById(R.id.llHoursSpent).setVisibility(hoursShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.llMaterialType).setVisibility(materialShown ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = etRemarks.getText().toString().trim();
                if (remarks.equals("")) {
                    showAlert("Please enter remarks");
                    return;
                }
                String hours = hoursShown ? etHoursSpent.getText().toString().trim() : "";
                if (hoursShown && hours.equals("")) {
                    showAlert("Please enter hours spent");
                    return;
                }
                String material = materialShown ? spMaterialType.getSelectedItem().toString() : "";
                // Device time moved by the server offset saved at login, as PendingJobs shows it.
                Date now = new Date(new Date().getTime() + preferences.getLong("DATE", 0));
                String time = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(now);
                String[] values = {ticketNo, remarks, hours, material, reportNo, time};
                if (cd.isConnectingToInternet()) {
                    new CallCloseTask().execute(values);
                } else {
                    saveOffline(values);
                }
            }
        });
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClosePendingJob.this);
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
        SyncDBAdapter syncDBAdapter = new SyncDBAdapter(ClosePendingJob.this);
        syncDBAdapter.open();
        syncDBAdapter.addJob(method, FIELDS, values);
        syncDBAdapter.close();
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }
        Toast.makeText(ClosePendingJob.this, "Saved offline, it will be sent when the network is back", Toast.LENGTH_LONG).show();
        done();
    }

    /** Shows the action on the cached row at once, marks the list for a refetch and goes back. */
    void done() {
        SQLiteDatabase db = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8).getWritableDatabase();
        db.execSQL("UPDATE pending_site_call_list SET STAGE='Call Closed' WHERE TICKET_NUMBER=?", new Object[]{ticketNo});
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

    class CallCloseTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String[] values;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(ClosePendingJob.this);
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
            for (int i = 0; i < FIELDS.length; i++) {
                request.addProperty(FIELDS[i], params[i]);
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
                    String sException = jObject.getString("Exception");
                    // "Invalid Session" signs out on OK, as PendingJobs does
                    JobDetails.showServerMessage(ClosePendingJob.this, sException);
                } else {
                    Toast.makeText(ClosePendingJob.this, jObject.optString("Result"), Toast.LENGTH_LONG).show();
                    done();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
