package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.spincoservice.adapter.JobDetailsAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The customer's earlier jobs (extras "ticketNo", "PreviousJobHistory" = the type, "Jobs"), one
 * row per job ("date sub call type", "ticket^DocketNo"); a tap opens that job's details.
 */
public class PreviousJobHistory extends Activity {

	private static String URL;
	private static String NAMESPACE;
	private static String SOAP_ACTION_PREVIOUS_JOBS = "Synergy.ICRM/GetPreviousJobs";
	private static String METHOD_NAME_PREVIOUS_JOBS = "GetPreviousJobs";

	String guid, ticketNo, historyType;
	ListView previousListview;
	ArrayList<HashMap<String, String>> previousList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previous_job_history);
		FinishAllActivity.finishActivity.add(this);
		NAMESPACE = new Utilities().getNameSpace();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		URL = preferences.getString("URL_LINK", "");
		guid = preferences.getString("GUID", "");
		ticketNo = getIntent().getStringExtra("ticketNo");
		historyType = getIntent().getStringExtra("PreviousJobHistory");

		((TextView) findViewById(R.id.previousjobs_title)).setText("Previous Jobs - " + ticketNo);
		previousListview = findViewById(R.id.previousjobs_list);
		previousListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(PreviousJobHistory.this, JobDetails.class);
				i.putExtra("ticketNo", previousList.get(position).get("value").split("\\^")[0]);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		new PreviousJobsLoading().execute(guid, ticketNo, historyType);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	class PreviousJobsLoading extends AsyncTask<String, String, String> {
		ProgressDialog progressDialogs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialogs = new ProgressDialog(PreviousJobHistory.this);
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
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PREVIOUS_JOBS);
				request.addProperty("guid", params[0]);
				request.addProperty("TicketNo", params[1]);
				request.addProperty("Type", params[2]);
				s = new Connection().checkprogress(request, SOAP_ACTION_PREVIOUS_JOBS, URL);
				Log.i("PreviousJobHistory", "Previous jobs " + s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialogs != null) {
				progressDialogs.dismiss();
			}
			if (result == null) {
				Toast.makeText(PreviousJobHistory.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.has("PreviousJobs")) {
					JSONArray jArray = jObject.getJSONArray("PreviousJobs");
					previousList.clear();
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("field", jArray.getJSONObject(i).optString("Field"));
						map.put("value", jArray.getJSONObject(i).optString("Value"));
						previousList.add(map);
					}
					previousListview.setAdapter(new JobDetailsAdapter(PreviousJobHistory.this, previousList));
				} else if (jObject.has("Exception")) {
					JobDetails.showServerMessage(PreviousJobHistory.this, jObject.getString("Exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (result.equals("Timeout")) {
					Toast.makeText(PreviousJobHistory.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
