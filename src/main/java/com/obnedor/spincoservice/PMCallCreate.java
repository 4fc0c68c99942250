/*
 * One screen with two modes, chosen by the CallType extra. Exactly "spares" gives the spare-parts
 * mode; any other value, or no value, gives the payment mode. In spares mode, PMCallTask first
 * fetches GetSpareParts to fill the spinner. The submit button checks the input and then runs
 * PMCallTask again with SparesUsed or PendingPaymentCollected. onPostExecute branches on the
 * reply's key. "Parts" fills the spinner. "Result" shows an alert whose OK closes the screen.
 * "Exception" goes to JobDetails.showServerMessage.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * Spares used (CallType "spares": part and quantity, SparesUsed) or a pending payment collected
 * (CallType "pendingpayment": amount for extra "Acc_Code", PendingPaymentCollected) for the job in
 * extra "ticketNo"; extra "pageno" is the list page it was opened from.
 */
public class PMCallCreate extends Activity {

	/**
	 * Static, so it is shared by all instances and set again in each onCreate.
	 */
	private static String URL;
	private static String NAMESPACE;
	private static String METHOD_NAME_SPARE_PARTS = "GetSpareParts";
	private static String METHOD_NAME_SPARES_USED = "SparesUsed";
	private static String METHOD_NAME_PAYMENT = "PendingPaymentCollected";

	String guid, ticketNo, pageNo, callType, accCode;
	Spinner partSpinner;
	EditText quantityText, amountText;
	/**
	 * partCodes and partNames are parallel lists that share the spinner's positions: the spinner
	 * shows the name at index i, and submit sends the code at that same index.
	 */
	ArrayList<String> partCodes = new ArrayList<String>();
	ArrayList<String> partNames = new ArrayList<String>();
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pm_call_create);
		FinishAllActivity.finishActivity.add(this);
		NAMESPACE = new Utilities().getNameSpace();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		URL = preferences.getString("URL_LINK", "");
		guid = preferences.getString("GUID", "");
		ticketNo = getIntent().getStringExtra("ticketNo");
		pageNo = getIntent().getStringExtra("pageno");
		callType = getIntent().getStringExtra("CallType");
		accCode = getIntent().getStringExtra("Acc_Code");

		partSpinner = findViewById(R.id.pmcall_parts);
		quantityText = findViewById(R.id.pmcall_quantity);
		amountText = findViewById(R.id.pmcall_amount);
		// Calling equals on the literal also copes with a null CallType, which then selects
		// payment mode.
		final boolean spares = "spares".equals(callType);
		((TextView) findViewById(R.id.pmcall_title)).setText((spares ? "Spares Used - " : "Pending Payment - ") + ticketNo);
		((TextView) findViewById(R.id.pmcall_acccode)).setText("Account Code: " + (accCode == null ? "" : accCode));
		findViewById(R.id.pmcall_spares_layout).setVisibility(spares ? View.VISIBLE : View.GONE);
		findViewById(R.id.pmcall_payment_layout).setVisibility(spares ? View.GONE : View.VISIBLE);

		findViewById(R.id.pmcall_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spares) {
					String quantity = quantityText.getText().toString().trim();
					int position = partSpinner.getSelectedItemPosition();
					// Before the parts arrive, or when the server lists none, the spinner has no
					// items and reports position -1, so this prompt appears.
					if (position < 0 || position >= partCodes.size()) {
						JobDetails.showServerMessage(PMCallCreate.this, "Please Select a Part");
					} else if (quantity.equals("")) {
						JobDetails.showServerMessage(PMCallCreate.this, "Please Enter Quantity");
					} else {
						// The argument order is method, guid, ticket, part code, quantity, which
						// is the order doInBackground reads them from params.
						new PMCallTask().execute(METHOD_NAME_SPARES_USED, guid, ticketNo, partCodes.get(position), quantity);
					}
				} else {
					String amount = amountText.getText().toString().trim();
					if (amount.equals("")) {
						JobDetails.showServerMessage(PMCallCreate.this, "Please Enter Amount");
					} else {
						// A missing Acc_Code extra is sent as an empty string rather than null.
						new PMCallTask().execute(METHOD_NAME_PAYMENT, guid, ticketNo, accCode == null ? "" : accCode, amount);
					}
				}
			}
		});
		// Parts are fetched only in spares mode; submitting before they load stops at the position
		// check above.
		if (spares) {
			new PMCallTask().execute(METHOD_NAME_SPARE_PARTS, guid);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** params: method, guid[, TicketNo, PartCode or AccCode, Quantity or Amount]. */
	class PMCallTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialogs;
		/**
		 * Set in doInBackground and read in onPostExecute to tell which call this reply answers,
		 * since one task class serves all three methods.
		 */
		String method;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialogs = new ProgressDialog(PMCallCreate.this);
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
			// GetSpareParts matches neither branch below, so its request carries only guid.
			method = params[0];
			try {
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("guid", params[1]);
				if (method.equals(METHOD_NAME_SPARES_USED)) {
					request.addProperty("TicketNo", params[2]);
					request.addProperty("PartCode", params[3]);
					request.addProperty("Quantity", params[4]);
				} else if (method.equals(METHOD_NAME_PAYMENT)) {
					request.addProperty("TicketNo", params[2]);
					request.addProperty("AccCode", params[3]);
					request.addProperty("Amount", params[4]);
				}
				// The SOAP action is the namespace followed by the method name; for SparesUsed,
				// that is NAMESPACE + "SparesUsed".
				s = new Connection().checkprogress(request, NAMESPACE + method, URL);
				Log.i("PMCallCreate", method + " " + s);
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
				Toast.makeText(PMCallCreate.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jObject = new JSONObject(result);
				// "Parts" is checked before "Result" and "Exception". getString throws on a part
				// without Code or Name, which ends the loop and goes to the catch.
				if (jObject.has("Parts")) {
					JSONArray jArray = jObject.getJSONArray("Parts");
					// Both lists are cleared together so they stay the same length and aligned.
					partCodes.clear();
					partNames.clear();
					for (int i = 0; i < jArray.length(); i++) {
						partCodes.add(jArray.getJSONObject(i).getString("Code"));
						partNames.add(jArray.getJSONObject(i).getString("Name"));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(PMCallCreate.this,
							android.R.layout.simple_spinner_item, partNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// The adapter wraps partNames, so a spinner position indexes partCodes
					// directly.
					partSpinner.setAdapter(adapter);
				} else if (jObject.has("Result")) {
					// Only a collected payment sets "changed"; recording spares used leaves the
					// list flag as it is.
					if (method.equals(METHOD_NAME_PAYMENT)) {
						// The job no longer has a pending payment: the list fetches page 1 again.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("changed", true);
						editor.commit();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(PMCallCreate.this);
					builder.setMessage(jObject.getString("Result"));
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Closing on OK means a successful submit always leaves this screen,
							// with the back transition.
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					});
					builder.create().show();
				} else if (jObject.has("Exception")) {
					JobDetails.showServerMessage(PMCallCreate.this, jObject.getString("Exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// "Timeout" fails JSON parsing and lands here, so it gets a retry prompt; any
				// other unparsable reply is only logged.
				if (result.equals("Timeout")) {
					Toast.makeText(PMCallCreate.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
