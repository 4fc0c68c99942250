package com.obnedor.spincoservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.obnedor.spincoservice.adapter.ImageAdapterAllJobs;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsAccept;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsCompleted;
import com.obnedor.spincoservice.adapter.ImageAdapterNoPendNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendPaymentNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendingPaymentJobs;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.TinyDB;
import java.util.ArrayList;

/**
 * Activity that shows a grid of actions for one selected job. Deprecation warnings are suppressed
 * because onCreateDialog(int) is a deprecated Activity API.
 */
@SuppressWarnings("deprecation")
public class PendingJobs extends Activity {

	// Connection detector class
	ConnectionDetector cd;

	// flag for Internet connection status
	boolean isInternetPresent;

	/**
	 * Read for POSITION, the selected job's row index, stored as a string.
	 */
	TinyDB tinydb;

	ImageAdapterPendingPaymentJobs imgpendpayjobs;
	ImageAdapterPendPaymentNoRights imgpenpaynorights;
	ImageAdapterAllJobs imgalljobs;
	ImageAdapterNoPendNoRights imgnopenorights;
	ImageAdapterJobsAccept imgjobaccept;
	ImageAdapterJobsCompleted imgjobcomplete;

	/**
	 * Holds the dialog built by the latest case; each case overwrites it before it is returned.
	 */
	Dialog dialog;

	/**
	 * Its trimmed text is sent as pageno with several actions and is read when the cell is tapped.
	 */
	TextView sitepageNo;

	/**
	 * These lists are parallel: index n in each one describes the same job, and every action reads
	 * them at the row stored under POSITION. Adding an entry to one list without the others moves
	 * every later field onto the wrong job.
	 */
	ArrayList<String> listDocketNumber = new ArrayList<String>();
	ArrayList<String> listCustomerName = new ArrayList<String>();
	ArrayList<String> listJobDate = new ArrayList<String>();
	ArrayList<String> listProductCategory = new ArrayList<String>();
	ArrayList<String> listJobSubStatus = new ArrayList<String>();
	ArrayList<String> listEngineerName = new ArrayList<String>();
	ArrayList<String> listAcc_Code = new ArrayList<String>();
	ArrayList<String> listReportNo = new ArrayList<String>();

	// Builds the action grid dialog for the selected job; the id picks the set of actions shown
	@SuppressLint("InflateParams")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per id and keeps the dialog it returns, so the adapter and
		// listener built here are reused on later shows. The lists, POSITION and the page number
		// are read only at tap time, so each tap uses the current selection.
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to that root and returns the root, and
		// the grid is then found through it. If the activity has no R.id.layout_root view, the
		// root is null and the inflated layout itself is returned.
		View layout = li.inflate(R.layout.categorydialog,
				(ViewGroup) findViewById(R.id.layout_root));
		GridView gridview = (GridView) layout.findViewById(R.id.gridview);

		switch (id) {

		// Position 0 accepts and 1 rejects, both through CallAccepted. Position 2 opens JobDetails
		// and 3 opens PreviousJobHistory; both need a connection.
		case 1: {
			imgjobaccept = new ImageAdapterJobsAccept(PendingJobs.this);
			// The label array is taken once, and each branch below is tied to a slot index, not to
			// a label. Reordering the adapter's array changes which action each cell runs, even
			// though the labels move with it.
			final String[] categoryContentCallAccept = imgjobaccept.categoryContentJobsAccept;
			gridview.setAdapter(imgjobaccept);
			// The long id passed here shadows the dialog id and is never read; only position
			// selects the action.
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// Labels are compared with ==, by reference, not by text. A tap at position k
					// reaches branch k because both sides read the same array slot. If two slots
					// hold the same string literal, which Java interns, the lower-numbered branch
					// takes taps on both. A position with no branch does nothing.
					if (categoryContentCallAccept[position] == categoryContentCallAccept[0]) {

						Intent i = new Intent(PendingJobs.this, CallAccepted.class);
						// POSITION in TinyDB holds the selected job's row as text and must be
						// stored before any cell is tapped. An empty or non-numeric value makes
						// Integer.parseInt throw NumberFormatException. A row at or past the list
						// size makes get throw IndexOutOfBoundsException. Either one ends the tap
						// with an uncaught exception.
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// CallAccepted serves both accept and reject. This extra tells it which
						// one: "CallAccepted" here, "CallRejected" in the next branch.
						i.putExtra("CallAccept", "CallAccepted");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						// overridePendingTransition has to follow startActivity directly to apply
						// to that launch; the new screen slides in from the right.
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

					else if (categoryContentCallAccept[position] == categoryContentCallAccept[1]) {

						Intent i = new Intent(PendingJobs.this, CallAccepted.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept", "CallRejected");
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

					else if (categoryContentCallAccept[position] == categoryContentCallAccept[2]) {

						// Connectivity is checked again on every tap, so it reflects the network
						// at that moment, not when the dialog was built. Only the details,
						// history, allocation and PMCallCreate screens sit behind this check. The
						// close, follow-up, attach and signature actions open without it.
						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							// JobDetails receives only the ticket number, with no page number.
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));

							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							// Not cancelable, so back or an outside touch does not close the
							// notice; only OK does.
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										// Empty on purpose: a neutral AlertDialog button dismisses
										// its dialog by itself, and the user stays on this grid.
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

					else if (categoryContentCallAccept[position] == categoryContentCallAccept[3]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Fixed "Jobs" value; every grid sends the same one to
							// PreviousJobHistory.
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

				}
			});
			// Uses the CustomAlertDialog theme. The grid layout is the whole content, with no
			// title or buttons of its own.
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			Builder.setView(layout);
			dialog = Builder.create();
			// A transparent window background lets only the custom layout draw and hides the
			// default dialog frame. Every case repeats this build.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		// Position 0 closes the job, 1 opens the follow-up screen, 2 creates a spares call, 3
		// attaches files and 4 captures a signature. Position 5 opens details, 6 history and 7
		// allocation.
		case 2: {
			imgjobcomplete = new ImageAdapterJobsCompleted(PendingJobs.this);
			final String[] categoryContentjobcomplete = imgjobcomplete.categoryContentJobsCompleted;
			gridview.setAdapter(imgjobcomplete);
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (categoryContentjobcomplete[position] == categoryContentjobcomplete[0]) {

						// ClosePendingJob gets ticket, page, customer name (as atmID), job date,
						// product category and report number, all from the same row.
						Intent i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate", listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory", listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						// Fixed value; every grid that closes a job sends the same Callclose
						// string.
						i.putExtra("Callclose", "ComplaintCallClose");

						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}

					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[1]) {

						Intent i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// The sub-status is trimmed before it is passed. The flag and page extras
						// are fixed strings that are the same in every grid.
						i.putExtra("SubStatus", listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("flag", "Followup");
						i.putExtra("page", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[2]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							// PMCallCreate is opened here with CallType "spares". The
							// pending-payment entries reuse the same screen with "pendingpayment"
							// and add Acc_Code.
							i.putExtra("CallType", "spares");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[3]) {

						Intent i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// FileAttach gets the customer name under the atmID key, along with the
						// ticket and page.
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}


					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[4]) {

						Intent i = new Intent(PendingJobs.this, CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// PagesFrom and Type are fixed strings for every grid that opens
						// CaptureSignature.
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type", "Jobs");
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[5]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}


					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[6]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}

					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[7]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Only AllocationScreen receives the row's engineer name. The
							// PreviousJobHistory extra carries "Jobs" here as it does for the
							// history screen.
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}
				}
			});
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			Builder.setView(layout);
			dialog = Builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		// All three actions here need a connection: details, history and allocation.
		case 3: {
			imgalljobs = new ImageAdapterAllJobs(PendingJobs.this);
			final String[] categoryContentalljobs = imgalljobs.categoryContentAllJobs;
			// Only this grid sets its column count in code, to 3. The other grids keep the count
			// from the layout.
			gridview.setNumColumns(3);
			gridview.setAdapter(imgalljobs);
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (categoryContentalljobs[position] == categoryContentalljobs[0]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}


					}

					else if (categoryContentalljobs[position] == categoryContentalljobs[1]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

					else if (categoryContentalljobs[position] == categoryContentalljobs[2]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));

							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}
				}
			});
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			Builder.setView(layout);
			dialog = Builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		// Positions 0 to 7 match the completed-jobs grid. Position 8 adds a pending-payment call
		// that also carries the row's Acc_Code.
		case 4: {
			imgpendpayjobs = new ImageAdapterPendingPaymentJobs(PendingJobs.this);
			final String[] categoryContentPendPayJobs = imgpendpayjobs.categoryContentPendPayJobs;
			gridview.setAdapter(imgpendpayjobs);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[0]) {

						Intent i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate", listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory", listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");

						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}

					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[1]) {

						Intent i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus", listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("flag", "Followup");
						i.putExtra("page", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[2]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}

					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[3]) {

						Intent i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[4]) {

						Intent i = new Intent(PendingJobs.this, CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type", "Jobs");
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[5]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}


					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[6]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}


					}

					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[7]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent

							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}


					}

					else if (categoryContentPendPayJobs[position] == categoryContentPendPayJobs[8]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							// Same screen as the spares entry, but with this CallType. The row's
							// Acc_Code is sent only on this path.
							i.putExtra("CallType", "pendingpayment");
							i.putExtra("Acc_Code", listAcc_Code.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent

							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}

						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}


					}
				}
			});
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			Builder.setView(layout);
			dialog = Builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		// Positions 0 to 6 match the completed-jobs grid. Position 7 is the pending-payment call,
		// and this grid has no allocation entry.
		case 5: {
			imgpenpaynorights = new ImageAdapterPendPaymentNoRights(PendingJobs.this);
			final String[] categoryContentPendPayNoRights = imgpenpaynorights.categoryContentPendPayNoRights;
			gridview.setAdapter(imgpenpaynorights);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[0]) {

						Intent i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate", listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory", listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");

						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[1]) {

						Intent i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus", listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("flag", "Followup");
						i.putExtra("page", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else
					if (categoryContentPendPayNoRights[position]
							== categoryContentPendPayNoRights[2]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");

							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else
						{
							AlertDialog.Builder builder = new
									AlertDialog.Builder(
											PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}
					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[3]) {

						Intent i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}


					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[4]) {

						Intent i = new Intent(PendingJobs.this, CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type", "Jobs");
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[5]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[6]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}

					else if (categoryContentPendPayNoRights[position] == categoryContentPendPayNoRights[7]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "pendingpayment");
							i.putExtra("Acc_Code", listAcc_Code.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}


				}
			});
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
			Builder.setView(layout);
			dialog = Builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		// Positions 0 to 6 match the completed-jobs grid. This grid has neither the allocation nor
		// the pending-payment entry.
		case 6: {
			imgnopenorights = new ImageAdapterNoPendNoRights(PendingJobs.this);
			final String[] categoryContentNoPendNoRights = imgnopenorights.categoryContentNoPendNoRights;
			gridview.setAdapter(imgnopenorights);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[0]) {

						Intent i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate", listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory", listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");

						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
					else if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[1]) {

						Intent i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus", listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("flag", "Followup");
						i.putExtra("page", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else
					if (categoryContentNoPendNoRights[position]
							== categoryContentNoPendNoRights[2]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");

							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else
						{
							AlertDialog.Builder builder = new
									AlertDialog.Builder(
											PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}
					else if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[3]) {

						Intent i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}


					else if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[4]) {

						Intent i = new Intent(PendingJobs.this, CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type", "Jobs");
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[5]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {

							Intent i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}

					else if (categoryContentNoPendNoRights[position] == categoryContentNoPendNoRights[6]) {

						isInternetPresent = cd.isConnectingToInternet();

						/**
						 * Check Internet Connection
						 **/
						if (isInternetPresent) {
							Intent i = new Intent(PendingJobs.this, PreviousJobHistory.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
							// Starting new intent
							PendingJobs.this.startActivity(i);
							PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else {
							AlertDialog.Builder builder = new
									AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}

					}

				}
			});
			AlertDialog.Builder Builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
			Builder.setView(layout);
			dialog = Builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		default:
			// Any other id yields null, which tells the framework there is no dialog for it.
			// Resetting the field stops a dialog built by an earlier case from being returned for
			// an unknown id.
			dialog = null;
		}

		return dialog;
	}

}
