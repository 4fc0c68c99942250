/*
 * Loads the engineer list once on create and lets the user reassign the job to one of those
 * engineers. The spinner shows names while a parallel list holds the codes at the same indexes,
 * and Allocate sends the code at the selected position. Both server calls run through one
 * AsyncTask whose first parameter picks the SOAP method and its extra properties. onPostExecute
 * tells the answers apart by their JSON key: "Engineers" fills the list, "Result" closes the
 * screen, and "Exception" shows the server's text.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.Utilities;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Allocates a job (extras "ticketNo", "PreviousJobHistory", "engineer" = current engineer's name)
 * to an engineer from the server's list (GetEngineerList, AllocateCall). On success the "changed"
 * preference makes PendingJobs fetch page 1 again when it resumes.
 */
public class AllocationScreen extends Activity {

	/**
	 * Static fields are set again in each onCreate and read by the task on its background thread.
	 */
	private static String URL;
	private static String NAMESPACE;
	private static String METHOD_NAME_ENGINEER_LIST = "GetEngineerList";
	private static String METHOD_NAME_ALLOCATE = "AllocateCall";

	String guid, ticketNo, currentEngineer;
	Spinner engineerSpinner;
	/**
	 * Parallel lists: index i of engineerCodes belongs to the name at index i of engineerNames,
	 * and the spinner position indexes both.
	 */
	ArrayList<String> engineerCodes = new ArrayList<String>();
	ArrayList<String> engineerNames = new ArrayList<String>();
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allocation_screen);
		FinishAllActivity.finishActivity.add(this);
		NAMESPACE = new Utilities().getNameSpace();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		URL = preferences.getString("URL_LINK", "");
		guid = preferences.getString("GUID", "");
		ticketNo = getIntent().getStringExtra("ticketNo");
		currentEngineer = getIntent().getStringExtra("engineer");

		((TextView) findViewById(R.id.allocation_title)).setText("Allocate Job - " + ticketNo);
		((TextView) findViewById(R.id.allocation_current)).setText("Current engineer: "
				+ (currentEngineer == null ? "" : currentEngineer));
		engineerSpinner = findViewById(R.id.allocation_engineers);
		findViewById(R.id.allocation_allocate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = engineerSpinner.getSelectedItemPosition();
				// The position is -1 when the spinner has no items, as before the list arrives or
				// after an empty "Engineers" array.
				if (position < 0 || position >= engineerCodes.size()) {
					JobDetails.showServerMessage(AllocationScreen.this, "Please Select an Engineer");
					return;
				}
				// Parameters are in the order doInBackground reads them: method, guid, TicketNo,
				// EngineerCode.
				new AllocationTask().execute(METHOD_NAME_ALLOCATE, guid, ticketNo, engineerCodes.get(position));
			}
		});
		new AllocationTask().execute(METHOD_NAME_ENGINEER_LIST, guid);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** params: method, guid[, TicketNo, EngineerCode]. */
	class AllocationTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialogs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialogs = new ProgressDialog(AllocationScreen.this);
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
				SoapObject request = new SoapObject(NAMESPACE, params[0]);
				request.addProperty("guid", params[1]);
				if (params[0].equals(METHOD_NAME_ALLOCATE)) {
					request.addProperty("TicketNo", params[2]);
					request.addProperty("EngineerCode", params[3]);
				}
				// The SOAP action is the namespace followed by the method name; any exception
				// leaves s null, which onPostExecute reports as no connection.
				s = new Connection().checkprogress(request, NAMESPACE + params[0], URL);
				Log.i("AllocationScreen", params[0] + " " + s);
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
				Toast.makeText(AllocationScreen.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.has("Engineers")) {
					JSONArray jArray = jObject.getJSONArray("Engineers");
					// Both lists are cleared before refilling, so a repeated answer does not
					// append duplicates.
					engineerCodes.clear();
					engineerNames.clear();
					// Defaults to the first engineer; a case-insensitive name match moves the
					// selection, with the last match winning. For example, names ["A", "b"] and
					// current engineer "B" select index 1, while a null current engineer matches
					// nothing.
					int current = 0;
					for (int i = 0; i < jArray.length(); i++) {
						engineerCodes.add(jArray.getJSONObject(i).getString("Code"));
						engineerNames.add(jArray.getJSONObject(i).getString("Name"));
						if (engineerNames.get(i).equalsIgnoreCase(currentEngineer)) {
							current = i;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AllocationScreen.this,
							android.R.layout.simple_spinner_item, engineerNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					engineerSpinner.setAdapter(adapter);
					engineerSpinner.setSelection(current);
				} else if (jObject.has("Result")) {
					Toast.makeText(AllocationScreen.this, jObject.getString("Result"), Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("changed", true);
					// commit writes synchronously, so the flag is stored before the screen closes
					// and PendingJobs resumes.
					editor.commit();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else if (jObject.has("Exception")) {
					JobDetails.showServerMessage(AllocationScreen.this, jObject.getString("Exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An answer that is not JSON lands here; only the literal "Timeout" gets a
				// message.
				if (result.equals("Timeout")) {
					Toast.makeText(AllocationScreen.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
