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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.PendingPMAdapter;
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

/** Pending planned-maintenance (PM) visits of the signed-in engineer, loaded from the server with one SOAP call. */
public class PendingPM extends Activity {
    /** Row display mode read by the list adapter: "1" minimised, "0" maximised. */
    public static String KEY_VISIBLE = "0";

    private static String SOAP_ACTION_PM = "Synergy.ICRM/Site_GetPendingPM";
    private static String METHOD_NAME_PM = "Site_GetPendingPM";
    String NAMESPACE, URL, guid;
    SharedPreferences preferences;
    ConnectionDetector cd;
    ListView pmListview;
    TextView no_display;
    ImageButton min, max;
    PendingPMAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_pm);
        FinishAllActivity.finishActivity.add(PendingPM.this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(PendingPM.this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        pmListview = (ListView) findViewById(R.id.pmlistview);
        no_display = (TextView) findViewById(R.id.norecords_pm);
        min = (ImageButton) findViewById(R.id.minimise_pm);
        max = (ImageButton) findViewById(R.id.maximise_pm);

        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KEY_VISIBLE = "1";
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise_active));
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KEY_VISIBLE = "0";
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise_active));
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        if (cd.isConnectingToInternet()) {
            new PMLoading().execute(guid, "1");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PendingPM.this);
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

    /** params: guid, page number. */
    class PMLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingPM.this);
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
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PM);
                request.addProperty("guid", params[0]);
                request.addProperty("PageNo", params[1]);
                s = new Connection().checkprogress(request, SOAP_ACTION_PM, URL);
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
                pmListview.setVisibility(View.VISIBLE);
                if (jObject.has("PMList")) {
                    JSONArray jArray = jObject.getJSONArray("PMList");
                    ArrayList<HashMap<String, String>> pm_data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("docket_number", jsonObject.getString("TicketNo"));
                        hMap.put("Job_date", jsonObject.getString("CallDate"));
                        hMap.put("customer_Name", jsonObject.getString("Account"));
                        hMap.put("productDescription", jsonObject.getString("ProductDescription"));
                        hMap.put("contactPerson", jsonObject.getString("ContactPerson"));
                        hMap.put("contactNumber", jsonObject.getString("ContactNo"));
                        hMap.put("lastPMDate", jsonObject.getString("LastPMDate"));
                        hMap.put("mEngineerName", jsonObject.getString("Engineer"));
                        hMap.put("mLocationName", jsonObject.getString("Site"));
                        hMap.put("mAddress", jsonObject.getString("Address"));
                        hMap.put("mLatitude", jsonObject.getString("Latitude"));
                        hMap.put("mLongitude", jsonObject.getString("Longitude"));
                        pm_data.add(hMap);
                    }
                    adapter = new PendingPMAdapter(PendingPM.this, pm_data);
                    pmListview.setAdapter(adapter);
                } else if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    if (sException.equals("No Records to Display")) {
                        pmListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        pmListview.setVisibility(View.GONE);
                    } else {
                        // "Invalid Session" signs out on OK, as PendingJobs does
                        JobDetails.showServerMessage(PendingPM.this, sException);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (result.equals("Timeout")) {
                    Toast.makeText(PendingPM.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
                Toast.makeText(PendingPM.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialogs != null) {
                progressDialogs.dismiss();
            }
        }
    }
}
