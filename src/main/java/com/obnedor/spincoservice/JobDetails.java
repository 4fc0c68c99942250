/*
 * Loads one ticket's field and value rows from the GetCallDetails SOAP call and lists them.
 * onCreate reads the service URL and session guid from the default SharedPreferences and starts
 * CallDetailsLoading with guid and ticketNo. That task's onPostExecute fills detailsList and binds
 * it to the list. Tapping a row acts on its value: a link opens in a viewer, and a docket opens
 * another JobDetails on top of this one. The static showServerMessage is also called by
 * PMCallCreate for its prompts and server errors.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

/** The fields of one job (extra "ticketNo"), as the server lists them (GetCallDetails). */
public class JobDetails extends Activity {

	/**
	 * Static, so every JobDetails instance uses the value set by the most recent onCreate; each
	 * instance reads it from the same preference key.
	 */
	private static String URL;
	private static String NAMESPACE;
	private static String SOAP_ACTION_CALL_DETAILS = "Synergy.ICRM/GetCallDetails";
	private static String METHOD_NAME_CALL_DETAILS = "GetCallDetails";

	String guid, ticketNo;
	ListView detailsListview;
	/**
	 * Holds one map per row, with keys "field" and "value". The click handler indexes this list by
	 * the row position, so the adapter must show the rows in this order.
	 */
	ArrayList<HashMap<String, String>> detailsList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_details);
		FinishAllActivity.finishActivity.add(this);
		NAMESPACE = new Utilities().getNameSpace();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		URL = preferences.getString("URL_LINK", "");
		guid = preferences.getString("GUID", "");
		ticketNo = getIntent().getStringExtra("ticketNo");

		((TextView) findViewById(R.id.jobdetails_title)).setText("Job Details - " + ticketNo);
		detailsListview = findViewById(R.id.jobdetails_list);
		detailsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Values come from optString, so they are never null. The link test runs first: a
				// value holding both a link and "^DocketNo" opens the link. A value matching
				// neither test does nothing when tapped.
				String value = detailsList.get(position).get("value");
				if (value.contains("http://") || value.contains("https://")) {
					// Link row "url^text": the part before '^' is opened.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value.split("\\^")[0])));
				} else if (value.contains("^DocketNo")) {
					// Docket row "number^DocketNo": that job's details.
					Intent i = new Intent(JobDetails.this, JobDetails.class);
					// split takes a regex and a bare '^' is an anchor, hence the escape. For
					// "4711^DocketNo" this gives ["4711", "DocketNo"], so ticket 4711 opens.
					i.putExtra("ticketNo", value.split("\\^")[0]);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		// The list stays empty until the response arrives; the arguments are read back as
		// params[0] and params[1].
		new CallDetailsLoading().execute(guid, ticketNo);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide matches the forward slide used when a docket row opens a nested
		// JobDetails.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	class CallDetailsLoading extends AsyncTask<String, String, String> {
		ProgressDialog progressDialogs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialogs = new ProgressDialog(JobDetails.this);
				progressDialogs.setMessage("Please wait...");
				progressDialogs.setCancelable(false);
				progressDialogs.setIndeterminate(true);
				// show can throw BadTokenException when the window is no longer valid; that is
				// only logged, and loading goes on without a dialog.
				progressDialogs.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// s stays null on any exception, and onPostExecute then reports that the server could
			// not be reached.
			String s = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_CALL_DETAILS);
				request.addProperty("guid", params[0]);
				request.addProperty("TicketNo", params[1]);
				// The result is JSON text, null, or the plain string "Timeout"; onPostExecute
				// handles each of these.
				s = new Connection().checkprogress(request, SOAP_ACTION_CALL_DETAILS, URL);
				Log.i("JobDetails", "Call details " + s);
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
				Toast.makeText(JobDetails.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// "Timeout" is not JSON, so it throws here and is handled in the catch below.
				JSONObject jObject = new JSONObject(result);
				// CallDetails takes precedence over Exception; a reply with neither key changes
				// nothing on screen.
				if (jObject.has("CallDetails")) {
					JSONArray jArray = jObject.getJSONArray("CallDetails");
					// Cleared first so that a second response replaces the rows instead of
					// appending to them.
					detailsList.clear();
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("field", jArray.getJSONObject(i).optString("Field"));
						map.put("value", jArray.getJSONObject(i).optString("Value"));
						detailsList.add(map);
					}
					detailsListview.setAdapter(new JobDetailsAdapter(JobDetails.this, detailsList));
				} else if (jObject.has("Exception")) {
					showServerMessage(JobDetails.this, jObject.getString("Exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (result.equals("Timeout")) {
					Toast.makeText(JobDetails.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows a server message in an alert; on "Invalid Session" OK signs out as PendingJobs does
	 * (back to LoginActivity with "finishingallact", location service stopped, GUID cleared).
	 */
	static void showServerMessage(final Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		// Only this exact string signs the user out; any other message is just dismissed.
		if (message.equals("Invalid Session")) {
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent navigateLogin = new Intent(activity.getApplicationContext(), LoginActivity.class);
					// CLEAR_TOP finishes any screens above an existing LoginActivity in the task,
					// so the user lands on the sign-in screen.
					navigateLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					navigateLogin.putExtra("finishingallact", "yes");
					activity.startActivity(navigateLogin);
					activity.stopService(new Intent(activity, UpdateEngineerLocation.class));
					activity.finish();
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(activity).edit();
					// Blanking the GUID means the next screen that reads it gets no session.
					editor.putString("GUID", "");
					editor.commit();
				}
			});
		} else {
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}
}
