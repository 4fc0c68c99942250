package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obnedor.spincoservice.helper.FinishAllActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Search form of Pending Jobs (started for result 111). Search returns RESULT_OK with "pageno" "1",
 * the "JobType" it was given and the six filter values under PendingJobs.KEY_*_SITECALL; dates are
 * dd/MM/yyyy, an empty value means "no filter". Started from the home screen (not for a result), it
 * starts PendingJobs with "fromPendingSearch" and the same extras instead.
 */
public class PendingJobsFilteration extends Activity {
	// Position 0 ("All") sends an empty call type.
	static final String[] CALL_TYPES = {"All", "Breakdown", "Installation", "Preventive", "Demo"};
	// Field names as the service knows them.
	static final String[] FIELDS = {"TicketNo", "Account", "ContactPerson", "ContactNo", "Site",
			"ProductDescription", "ProductCategory"};
	static final String[] WILD_CARDS = {"Contains", "Starts With", "Ends With", "Equals"};

	EditText etFromDate, etToDate, etFieldText;
	Spinner spCallType, spField, spWildCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_jobs_filteration);
		FinishAllActivity.finishActivity.add(this);
		etFromDate = findViewById(R.id.etFromDate);
		etToDate = findViewById(R.id.etToDate);
		etFieldText = findViewById(R.id.etFieldText);
		spCallType = spinner(R.id.spCallType, CALL_TYPES);
		spField = spinner(R.id.spField, FIELDS);
		spWildCard = spinner(R.id.spWildCard, WILD_CARDS);

		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fromDate = etFromDate.getText().toString().trim();
				String toDate = etToDate.getText().toString().trim();
				if (!validDate(fromDate) || !validDate(toDate)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobsFilteration.this);
					builder.setMessage("Please enter dates as dd/MM/yyyy");
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.show();
					return;
				}
				int type = spCallType.getSelectedItemPosition();
				Intent result = new Intent();
				result.putExtra("pageno", "1");
				result.putExtra("JobType", getIntent().getStringExtra("JobType"));
				result.putExtra(PendingJobs.KEY_FROM_DATE_SITECALL, fromDate);
				result.putExtra(PendingJobs.KEY_TO_DATE_SITECALL, toDate);
				result.putExtra(PendingJobs.KEY_CALL_TYPE_SITECALL, type <= 0 ? "" : CALL_TYPES[type]);
				result.putExtra(PendingJobs.KEY_FIELD_SITECALL, spField.getSelectedItem().toString());
				result.putExtra(PendingJobs.KEY_WILD_CARD_SITECALL, spWildCard.getSelectedItem().toString());
				result.putExtra(PendingJobs.KEY_FIELD_TEXT_SITECALL, etFieldText.getText().toString().trim());
				if (getCallingActivity() == null) {
					// Started from the home screen: Pending Jobs opens on this search's first page.
					result.setClass(PendingJobsFilteration.this, PendingJobs.class);
					result.putExtra("fromPendingSearch", "yes");
					startActivity(result);
				} else {
					setResult(RESULT_OK, result);
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	private Spinner spinner(int id, String[] items) {
		Spinner spinner = findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/** Empty (no filter) or a real dd/MM/yyyy date. */
	static boolean validDate(String text) {
		if (text.isEmpty()) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		format.setLenient(false);
		try {
			format.parse(text);
			return text.matches("\\d{1,2}/\\d{1,2}/\\d{4}");
		} catch (ParseException e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
