package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.DynamicReportListAdapeter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/** Titles of the reports the server offers the signed-in engineer, loaded with one SOAP call. */
public class DynamicReportListActivity extends Activity {
    private static String SOAP_ACTION_REPORTS = "Synergy.ICRM/GetReportList";
    private static String METHOD_NAME_REPORTS = "GetReportList";
    String NAMESPACE, URL, guid;
    SharedPreferences preferences;
    ConnectionDetector cd;
    ListView reportsListview;
    TextView no_display;
    DynamicReportListAdapeter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_report_list);
        FinishAllActivity.finishActivity.add(DynamicReportListActivity.this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(DynamicReportListActivity.this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        reportsListview = (ListView) findViewById(R.id.reportslistview);
        no_display = (TextView) findViewById(R.id.norecords_reports);

        if (cd.isConnectingToInternet()) {
            new ReportListLoading().execute(guid);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicReportListActivity.this);
            builder.setMessage("Please Check Your Network Connection");
            builder.setCancelable(false);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** params: guid. */
    class ReportListLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(DynamicReportListActivity.this);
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
            String s = null;
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_REPORTS);
                request.addProperty("guid", params[0]);
                s = new Connection().checkprogress(request, SOAP_ACTION_REPORTS, URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                no_display.setVisibility(View.GONE);
                reportsListview.setVisibility(View.VISIBLE);
                if (jObject.has("Reports")) {
                    JSONArray jArray = jObject.getJSONArray("Reports");
                    ArrayList<HashMap<String, String>> reports_data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("list_reports_id", jsonObject.getString("ReportId"));
                        hMap.put("list_reports_title", jsonObject.getString("ReportTitle"));
                        reports_data.add(hMap);
                    }
                    adapter = new DynamicReportListAdapeter(DynamicReportListActivity.this, reports_data);
                    reportsListview.setAdapter(adapter);
                } else if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    if (sException.equals("No Records to Display")) {
                        reportsListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        reportsListview.setVisibility(View.GONE);
                    } else {
                        // "Invalid Session" signs out on OK, as PendingJobs does
                        JobDetails.showServerMessage(DynamicReportListActivity.this, sException);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (result.equals("Timeout")) {
                    Toast.makeText(DynamicReportListActivity.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
                Toast.makeText(DynamicReportListActivity.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialogs != null) {
                progressDialogs.dismiss();
            }
        }
    }
}
