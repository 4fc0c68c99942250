package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * What the home screen's lists (PendingInstallation, PendingPM, DynamicReportListActivity) share:
 * one SOAP call for the signed-in engineer's rows, each JSON row copied into a map under the keys
 * its adapter reads; "No Records to Display" shows the no-records text, any other server message
 * an alert ("Invalid Session" signs out), as PendingJobs' SiteCallLoading does.
 */
@SuppressWarnings("deprecation")
public abstract class ServerListActivity extends Activity {
    String NAMESPACE, URL, guid, method, listKey;
    String[] jsonKeys, mapKeys;
    SharedPreferences preferences;
    ConnectionDetector cd;
    ListView listview;
    TextView no_display;
    ImageButton min, max;
    BaseAdapter adapter;

    /** The adapter for the rows read; each map holds mapKeys[i] = the row's jsonKeys[i]. */
    abstract BaseAdapter adapterFor(ArrayList<HashMap<String, String>> rows);

    /** Sets the row display mode that the adapter reads ("1" minimised, "0" maximised). */
    void setRowMode(String mode) {
    }

    /**
     * Called after setContentView: reads the session, finds the list and its no-records text, and
     * loads the rows of SOAP method (the JSON array listKey) when online; paged methods get PageNo 1.
     */
    void setUpList(String method, String listKey, String[] jsonKeys, String[] mapKeys, int listId, int noRecordsId, boolean paged) {
        FinishAllActivity.finishActivity.add(this);
        NAMESPACE = new Utilities().getNameSpace();
        cd = new ConnectionDetector(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        URL = preferences.getString("URL_LINK", "");
        guid = preferences.getString("GUID", "");
        this.method = method;
        this.listKey = listKey;
        this.jsonKeys = jsonKeys;
        this.mapKeys = mapKeys;
        listview = findViewById(listId);
        no_display = findViewById(noRecordsId);

        if (cd.isConnectingToInternet()) {
            if (paged) {
                new ListLoading().execute(guid, "1");
            } else {
                new ListLoading().execute(guid);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Check Your Network Connection");
            builder.setCancelable(false);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        }
    }

    /** The minimise/maximise pair, as PendingJobs has it. */
    void setUpMinMax(int minId, int maxId) {
        min = findViewById(minId);
        max = findViewById(maxId);
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setRowMode("1");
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
                    setRowMode("0");
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise_active));
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** params: guid, and the page number for a paged method. */
    class ListLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(ServerListActivity.this);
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
                SoapObject request = new SoapObject(NAMESPACE, method);
                request.addProperty("guid", params[0]);
                if (params.length > 1) {
                    request.addProperty("PageNo", params[1]);
                }
                s = new Connection().checkprogress(request, NAMESPACE + method, URL);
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
                listview.setVisibility(View.VISIBLE);
                if (jObject.has(listKey)) {
                    JSONArray jArray = jObject.getJSONArray(listKey);
                    ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        HashMap<String, String> hMap = new HashMap<String, String>();
                        for (int k = 0; k < jsonKeys.length; k++) {
                            hMap.put(mapKeys[k], jsonObject.getString(jsonKeys[k]));
                        }
                        rows.add(hMap);
                    }
                    adapter = adapterFor(rows);
                    listview.setAdapter(adapter);
                } else if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    if (sException.equals("No Records to Display")) {
                        listview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        // "Invalid Session" signs out on OK, as PendingJobs does
                        JobDetails.showServerMessage(ServerListActivity.this, sException);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (result.equals("Timeout")) {
                    Toast.makeText(ServerListActivity.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
                Toast.makeText(ServerListActivity.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialogs != null) {
                progressDialogs.dismiss();
            }
        }
    }
}
