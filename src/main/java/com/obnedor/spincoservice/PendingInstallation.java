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

import com.obnedor.spincoservice.adapter.PendingInstallationListAdapter;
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

/** Pending installations of the signed-in engineer, loaded from the server with one SOAP call. */
public class PendingInstallation extends Activity {
    /** Row display mode read by the list adapter: "1" minimised, "0" maximised. */
    public static String KEY_VISIBLE = "0";

    private static String SOAP_ACTION_INSTALLATION = "Synergy.ICRM/Site_GetPendingInstallation";
    private static String METHOD_NAME_INSTALLATION = "Site_GetPendingInstallation";
    String NAMESPACE, URL, guid;
    SharedPreferences preferences;
    ConnectionDetector cd;
    ListView installListview;
    TextView no_display;
    ImageButton min, max;
    PendingInstallationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_installation);
        FinishAllActivity.finishActivity.add(PendingInstallation.this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(PendingInstallation.this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        installListview = (ListView) findViewById(R.id.installlistview);
        no_display = (TextView) findViewById(R.id.norecords_install);
        min = (ImageButton) findViewById(R.id.minimise_install);
        max = (ImageButton) findViewById(R.id.maximise_install);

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
            new InstallationLoading().execute(guid, "1");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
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
    class InstallationLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingInstallation.this);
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
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_INSTALLATION);
                request.addProperty("guid", params[0]);
                request.addProperty("PageNo", params[1]);
                s = new Connection().checkprogress(request, SOAP_ACTION_INSTALLATION, URL);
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
                installListview.setVisibility(View.VISIBLE);
                if (jObject.has("InstallationList")) {
                    JSONArray jArray = jObject.getJSONArray("InstallationList");
                    ArrayList<HashMap<String, String>> install_data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("ticketno", jsonObject.getString("TicketNo"));
                        hMap.put("jobDate", jsonObject.getString("CallDate"));
                        hMap.put("customerName", jsonObject.getString("Account"));
                        hMap.put("productDescription", jsonObject.getString("ProductDescription"));
                        hMap.put("contactPerson", jsonObject.getString("ContactPerson"));
                        hMap.put("contactNumber", jsonObject.getString("ContactNo"));
                        hMap.put("mEngineerName", jsonObject.getString("Engineer"));
                        hMap.put("mSite", jsonObject.getString("Site"));
                        hMap.put("mAddress", jsonObject.getString("Address"));
                        hMap.put("mLatitude", jsonObject.getString("Latitude"));
                        hMap.put("mLongitude", jsonObject.getString("Longitude"));
                        hMap.put("mCallAcceptedIcon", jsonObject.getString("CallAccepted"));
                        hMap.put("mSla", jsonObject.getString("SLA"));
                        install_data.add(hMap);
                    }
                    adapter = new PendingInstallationListAdapter(PendingInstallation.this, install_data);
                    installListview.setAdapter(adapter);
                } else if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    if (sException.equals("No Records to Display")) {
                        installListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        installListview.setVisibility(View.GONE);
                    } else {
                        // "Invalid Session" signs out on OK, as PendingJobs does
                        JobDetails.showServerMessage(PendingInstallation.this, sException);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (result.equals("Timeout")) {
                    Toast.makeText(PendingInstallation.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
                Toast.makeText(PendingInstallation.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialogs != null) {
                progressDialogs.dismiss();
            }
        }
    }
}
