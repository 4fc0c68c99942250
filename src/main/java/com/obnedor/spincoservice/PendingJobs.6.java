package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.spincoservice.adapter.PendingDBAapter;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity listing pending site calls one page at a time. Each server page is written into the
 * local pending_site_call_list table and then read back from there, so the list always shows what
 * was stored.
 */
public class PendingJobs extends Activity {
    SharedPreferences preferences;
    String total_Pages, totalCalls, contactNumber, guid, chkJobType;
    String strjobs;
    TextView no_display;
    TextView sitepageNo, siteviewTotalPage, totalcallssite;
    Button siteprevious, sitenext;
    SQLiteDatabase sqliteDB;
    ListView siteListview;
    String[] cAct, lockActivity, callAccepted, arrProdCategory, allEng,
            pend_pay;
    DatabaseHelper dbHelper;
    Spinner spjobs;
    TinyDB tinydb;
    private RadioButton radioBtn1, radioBtn2;
    PendingJobsListAdapter adapter;
    // Pending Docket DB Local storage

    PendingDBAapter pDB;

    ArrayList<String> listDocketNumber = new ArrayList<String>();
    ArrayList<String> listContactPerson = new ArrayList<String>();
    ArrayList<String> listCustomerName = new ArrayList<String>();
    ArrayList<String> listJobDate = new ArrayList<String>();
    ArrayList<String> listProductDescription = new ArrayList<String>();
    ArrayList<String> listProductCategory = new ArrayList<String>();
    ArrayList<String> listContactNumber = new ArrayList<String>();
    ArrayList<String> latitudesList = new ArrayList<String>();
    ArrayList<String> longitudeList = new ArrayList<String>();
    ArrayList<String> listJobSubStatus = new ArrayList<String>();
    ArrayList<String> listEngineerCode = new ArrayList<String>();
    ArrayList<String> listEngineerName = new ArrayList<String>();
    ArrayList<String> listSla = new ArrayList<String>();
    ArrayList<String> listAllocation = new ArrayList<String>();
    ArrayList<String> listCurrentActivity = new ArrayList<String>();
    ArrayList<String> listLockActivity = new ArrayList<String>();
    ArrayList<String> listCallAccepted = new ArrayList<String>();
    ArrayList<String> listSite = new ArrayList<String>();
    ArrayList<String> listAddress = new ArrayList<String>();
    ArrayList<String> listPendingPayment = new ArrayList<String>();
    ArrayList<String> listAcc_Code = new ArrayList<String>();
    ArrayList<String> listReportNo = new ArrayList<String>();

    /**
     * Loads one page of pending calls. pa holds the requested page number and job_type holds
     * "MyJobs" or "AllJobs". onPostExecute runs on the UI thread, so every view and database call
     * below happens there.
     */
    class SiteCallLoading extends
            AsyncTask<String, String, String> {
        String pa;
        ProgressDialog progressDialogs;
        String job_type = "";

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                System.out.println("Result " + jObject);
                // List view data extraction
                no_display.setVisibility(View.GONE);
                siteListview.setVisibility(View.VISIBLE);
                if (jObject.has("MyPendingList")) {
                    sitepageNo.setText(pa);

                    // To Maintain Current Page Number
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(PendingJobs.this);
                    // The current page is saved so that a later screen or return visit can resume
                    // on the same page.
                    SharedPreferences.Editor editor = sharedPrefs
                            .edit();
                    editor.putString("maintain_pagenumber",
                            sitepageNo.getText().toString().trim());
                    editor.commit();
                    // Both navigation buttons are enabled on every successful page, including the
                    // first and the last.
                    siteprevious.setEnabled(true);
                    sitenext.setEnabled(true);
                    // All these lists run in parallel: index k in every list refers to the same
                    // call. Each list must get exactly one entry per row, in the same order, or
                    // the get(k) calls below go out of step.
                    listProductDescription.clear();
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listCurrentActivity.clear();
                    listCallAccepted.clear();
                    listLockActivity.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listSite.clear();
                    listAddress.clear();
                    listPendingPayment.clear();
                    listAcc_Code.clear();
                    listReportNo.clear();
                    JSONArray jArray = jObject.getJSONArray("MyPendingList");
                    String stotalcalls = jObject.getString("Result");
                    String stotalpages = jObject.getString("NoOfPages");
                    totalcallssite.setText(stotalcalls);
                    siteviewTotalPage.setText(stotalpages);
                    // getString throws JSONException when a key is absent, which aborts the whole
                    // page. A JSON null comes back as the text "null", not as a Java null.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        listDocketNumber.add(jsonObject.getString("TicketNo"));
                        listContactPerson.add(jsonObject
                                .getString("ContactPerson"));
                        listProductDescription.add(jsonObject
                                .getString("ProductDescription"));
                        listCustomerName.add(jsonObject.getString("Account"));
                        listJobDate.add(jsonObject.getString("CallDate"));
                        latitudesList.add(jsonObject.getString("Latitude"));
                        longitudeList.add(jsonObject.getString("Longitude"));
                        listContactNumber.add(jsonObject
                                .getString("ContactNo"));
                        listJobSubStatus.add(jsonObject.getString("SubStatus"));
                        listCurrentActivity.add(jsonObject.getString("CurrentActivity"));
                        listLockActivity.add(jsonObject.getString("LockActivity"));
                        listCallAccepted.add(jsonObject.getString("CallAccepted"));
                        listProductCategory.add(jsonObject.getString("ProductCategory"));
                        listEngineerCode.add(jsonObject.getString("EngineerCode"));
                        listEngineerName.add(jsonObject.getString("Engineer"));
                        listSla.add(jsonObject.getString("SLA"));
                        listAllocation.add(jsonObject.getString("Allocation"));
                        listSite.add(jsonObject.getString("Site"));
                        listAddress.add(jsonObject.getString("Address"));
                        listPendingPayment.add(jsonObject.getString("Pendingpayment"));
                        listAcc_Code.add(jsonObject.getString("Acccode"));
                        listReportNo.add(jsonObject.getString("Reportno"));
                    }
                    // Delete previous db values
                    sqliteDB.execSQL("DELETE FROM pending_site_call_list");

                    // Every row stores pa, guid and the page totals alongside its own fields,
                    // which is what lets the totals be read back from any row below.
                    for (int k = 0; k < listDocketNumber.size(); k++) {
                        // INSERT INTO Android table
                        pDB.insertPendingJobs(pa, guid,
                                listDocketNumber.get(k),
                                listContactPerson.get(k),
                                listCustomerName.get(k),
                                listJobDate.get(k), latitudesList.get(k),
                                longitudeList.get(k), stotalcalls,
                                stotalpages,
                                listProductDescription.get(k),
                                listContactNumber.get(k),
                                listJobSubStatus.get(k), listCurrentActivity.get(k),
                                listLockActivity.get(k),
                                listCallAccepted.get(k),
                                listProductCategory.get(k),
                                listEngineerCode.get(k),listEngineerName.get(k),
                                listSla.get(k),listAllocation.get(k),listSite.get(k),listAddress.get(k),listPendingPayment.get(k),listAcc_Code.get(k),listReportNo.get(k));
                    }
                    // The lists are emptied again so that they are rebuilt only from the database
                    // rows. That way the screen matches the cache exactly.
                    listProductDescription.clear();
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listCurrentActivity.clear();
                    listCallAccepted.clear();
                    listLockActivity.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listSite.clear();
                    listAddress.clear();
                    listPendingPayment.clear();
                    listAcc_Code.clear();
                    listReportNo.clear();
                    // Cursor To extract data from local DB
                    String sqlQuery = "Select * from pending_site_call_list where PAGE_NUMBER = ?";
                    // pa is a String, so String.valueOf returns it unchanged. A null pa becomes
                    // the text "null", which matches no row and gives an empty list.
                    Cursor pendingCursor = sqliteDB.rawQuery(sqlQuery, new String[]{String.valueOf(pa)});
                    pendingCursor.moveToFirst();
                    // On an empty cursor, moveToFirst fails and isAfterLast is already true, so
                    // the loop is skipped. An empty list is then shown, and the totals keep the
                    // server values set above.
                    while (!(pendingCursor.isAfterLast())) {
                        String totalcalls = pendingCursor.getString(pendingCursor
                                .getColumnIndex("TOTAL_CALLS"));
                        String totalpages = pendingCursor.getString(pendingCursor
                                .getColumnIndex("TOTAL_PAGES"));
                        // Every stored row carries the same totals, because they were all inserted
                        // from one response. Overwriting them on each row leaves the last row's
                        // values, which equal the first.
                        totalcallssite.setText(totalcalls);
                        siteviewTotalPage.setText(totalpages);
                        total_Pages = totalpages;
                        totalCalls = totalcalls;
                        String ticketNo = pendingCursor.getString(pendingCursor
                                .getColumnIndex("TICKET_NUMBER"));
                        String contactPerson = pendingCursor.getString(pendingCursor
                                .getColumnIndex("CONTACT_PERSON"));
                        String customerName = pendingCursor.getString(pendingCursor
                                .getColumnIndex("CUSTMER_NAME"));
                        String jobDate = pendingCursor.getString(pendingCursor
                                .getColumnIndex("CALL_DATE"));
                        String latitude = pendingCursor.getString(pendingCursor
                                .getColumnIndex("LATITUDE"));
                        String longitude = pendingCursor.getString(pendingCursor
                                .getColumnIndex("LONGITUDE"));
                        String productDescription = pendingCursor
                                .getString(pendingCursor
                                        .getColumnIndex("PRODUCT"));
                        // contactNumber is a field, so after the loop it still holds the last
                        // row's number.
                        contactNumber = (pendingCursor.getString(pendingCursor
                                .getColumnIndex("CONTACT_NUMBER")));
                        String jobSubStatus = pendingCursor.getString(pendingCursor
                                .getColumnIndex("SUB_STATUS"));
                        String currentActivity = pendingCursor.getString(pendingCursor
                                .getColumnIndex("C_ACTIVITY"));
                        String sCallAccepted = pendingCursor.getString(pendingCursor
                                .getColumnIndex("CALL_ACCEPTED"));
                        String lockActivity = pendingCursor.getString(pendingCursor
                                .getColumnIndex("LOCK_ACTIVITY"));
                        String productCategory = pendingCursor.getString(pendingCursor
                                .getColumnIndex("PRODUCT_CATEGORY"));
                        String strEngCode = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ENG_CODE"));
                        String strEngineer = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ENGINEER"));
                        String strSla = pendingCursor.getString(pendingCursor
                                .getColumnIndex("SLA"));
                        String strAllocation = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ALLOCATION"));
                        String location = pendingCursor.getString(pendingCursor
                                .getColumnIndex("LOCATION"));
                        String strAddress = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ADDRESS"));
                        String Pendingpayment = pendingCursor.getString(pendingCursor
                                .getColumnIndex("PENDING_PAYMENT"));
                        String acccode = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ACC_CODE"));
                        String strReportNo = pendingCursor.getString(pendingCursor
                                .getColumnIndex("REPORT_NO"));


                        System.out.println("contactno1 = "+ contactNumber);

                        // The "cno" flag is overwritten on every row, so only the last row decides
                        // it. For example, with three rows whose numbers are "98…", "", "97…", the
                        // flag ends as "01".
                        if(contactNumber.equals("")){
                            tinydb.putString("cno", "00");

                        }
                        else {
                            tinydb.putString("cno", "01");

                        }




                        listDocketNumber.add(ticketNo);
                        listContactPerson.add(contactPerson);
                        listCustomerName.add(customerName);
                        listJobDate.add(jobDate);
                        latitudesList.add(latitude);
                        longitudeList.add(longitude);
                        listProductDescription.add(productDescription);
                        listContactNumber.add(contactNumber);
                        listJobSubStatus.add(jobSubStatus);
                        listCallAccepted.add(sCallAccepted);
                        listLockActivity.add(lockActivity);
                        listCurrentActivity.add(currentActivity);
                        listProductCategory.add(productCategory);
                        listEngineerCode.add(strEngCode);
                        listEngineerName.add(strEngineer);
                        listSla.add(strSla);
                        listAllocation.add(strAllocation);
                        listSite.add(location);
                        listAddress.add(strAddress);
                        listPendingPayment.add(Pendingpayment);
                        listAcc_Code.add(acccode);
                        listReportNo.add(strReportNo);

                        pendingCursor.moveToNext();
                    }
                    pendingCursor.close();

                    // These arrays are positional snapshots for use elsewhere. Index i matches
                    // list row i, so they must be built from the same lists as call_data.
                    cAct = listCurrentActivity.toArray(new String[listCurrentActivity
                            .size()]);
                    lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                    callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                    arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                    allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                    pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);
                    // Each map key is a name the list adapter reads. Row i of the list view
                    // matches index i of the arrays above.
                    ArrayList<HashMap<String, String>> call_data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < listDocketNumber.size(); i++) {
                        final HashMap<String, String> hMapCall = new HashMap<String, String>();
                        hMapCall.put("contactPerson", listContactPerson.get(i));
                        hMapCall.put("ticketno", listDocketNumber.get(i));
                        hMapCall.put("customerName", listCustomerName.get(i));
                        hMapCall.put("jobDate", listJobDate.get(i));
                        hMapCall.put("productDescription", listProductDescription.get(i));
                        hMapCall.put("contactNumber", listContactNumber.get(i));
                        hMapCall.put("mCallAcceptedIcon", listCallAccepted.get(i));
                        hMapCall.put("mEngineerCode", listEngineerCode.get(i));
                        hMapCall.put("mEngineerName", listEngineerName.get(i));
                        hMapCall.put("mSla", listSla.get(i));
                        hMapCall.put("mAllocation", listAllocation.get(i));
                        hMapCall.put("mSite", listSite.get(i));
                        hMapCall.put("mAddress", listAddress.get(i));
                        hMapCall.put("mLatitude", latitudesList.get(i));
                        hMapCall.put("mLongitude", longitudeList.get(i));
                        hMapCall.put("mPendingPayment", listPendingPayment.get(i));

                        call_data.add(hMapCall);
                    }
                    // A fresh adapter is built on every load, so the old list is replaced rather
                    // than appended to.
                    adapter = new PendingJobsListAdapter(PendingJobs.this, call_data);

                    siteListview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    chkJobType = job_type;
                    strjobs = job_type;
                    // Spinner position 0 is MyJobs and position 1 is AllJobs. Any other job_type
                    // leaves the spinner, the radio buttons and the JobList preference as they
                    // were.
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                        editor = sharedPrefs
                                .edit();
                        editor.putString("JobList",
                                "MyJobs");
                        editor.commit();
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                        editor = sharedPrefs
                                .edit();
                        editor.putString("JobList",
                                "AllJobs");
                        editor.commit();
                    }
                    // The radio buttons mirror the spinner. JobList is written again here with the
                    // same value as above.
                    if (chkJobType.equals("MyJobs")) {
                        // If Radio Button Selected
                        Log.i("SiteCallClose",
                                "radioBtn1 is checked");
                        radioBtn1.setChecked(true);
                        editor = sharedPrefs
                                .edit();
                        editor.putString("JobList",
                                "MyJobs");
                        editor.commit();
                    } else if (chkJobType.equals("AllJobs")) {
                        // If Radio Button Selected
                        Log.i("SiteCallClose",
                                "radioBtn2 is checked");
                        radioBtn2.setChecked(true);
                        editor = sharedPrefs
                                .edit();
                        editor.putString("JobList",
                                "AllJobs");
                        editor.commit();
                    }
                } else if (jObject.has("Exception")) {
                    String sException = jObject.getString("Exception");
                    // The match is exact text from the server. OK clears the stored GUID, stops
                    // the location service and returns to login with the activity stack cleared.
                    if (sException.equals("Invalid Session")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                PendingJobs.this);
                        // set dialog message
                        alertDialogBuilder.setMessage(sException);
                        // Not cancelable, so the only way out is the OK path that logs the user
                        // out.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Intent to Login Activity
                                        Intent navigateLogin = new Intent(
                                                getApplicationContext(),
                                                LoginActivity.class);
                                        navigateLogin
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        navigateLogin.putExtra("finishingallact", "yes");
                                        startActivity(navigateLogin);
                                        // Stop Service
                                        stopService(new Intent(
                                                PendingJobs.this,
                                                UpdateEngineerLocation.class));
                                        finish();
                                        SharedPreferences sharedpreferences;
                                        sharedpreferences = PreferenceManager
                                                .getDefaultSharedPreferences(PendingJobs.this);
                                        SharedPreferences.Editor editor = sharedpreferences
                                                .edit();
                                        editor.putString("GUID", "");
                                        editor.commit();
                                    }
                                });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder
                                .create();
                        // show it
                        alertDialog.show();
                    } else if (sException
                            .equals("No Records to Display")) {
                        // ListView Adapter Set To Null
                        siteListview.setAdapter(null);
                        // With no records, the list is hidden and the cached rows are deleted, so
                        // an earlier page cannot reappear from the table.
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        // Only the call total is reset. The page number and page count keep
                        // whatever they showed before.
                        totalcallssite.setText("0");
                        // def list job type's
                        dbHelper = new DatabaseHelper(
                                getApplicationContext(), "spincoservice",
                                null, 8);
                        // This opens a separate helper on the same database and closes it after
                        // the delete. Version 8 must equal the version used everywhere else, or
                        // SQLiteOpenHelper runs an upgrade or refuses a downgrade.
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        writableDatabase.execSQL("DELETE FROM pending_site_call_list");
                        writableDatabase.close();
                        chkJobType = job_type;
                        strjobs = job_type;
                        // This branch writes through the preferences field, not through the
                        // sharedPrefs editor used in the success branch.
                        SharedPreferences.Editor editor;
                        if (strjobs.equals("MyJobs")) {
                            spjobs.setSelection(0);
                            editor = preferences
                                    .edit();
                            editor.putString("JobList",
                                    "MyJobs");
                            editor.commit();
                        } else if (strjobs.equals("AllJobs")) {
                            spjobs.setSelection(1);
                            editor = preferences
                                    .edit();
                            editor.putString("JobList",
                                    "MyJobs");
                            editor.commit();
                        }
                        if (chkJobType.equals("MyJobs")) {
                            // If Radio Button Selected
                            Log.i("SiteCallClose",
                                    "radioBtn1 is checked");
                            radioBtn1.setChecked(true);
                            editor = preferences
                                    .edit();
                            editor.putString("JobList",
                                    "MyJobs");
                            editor.commit();
                        } else if (chkJobType.equals("AllJobs")) {
                            // If Radio Button Selected
                            Log.i("SiteCallClose",
                                    "radioBtn2 is checked");
                            radioBtn2.setChecked(true);
                            editor = preferences
                                    .edit();
                            editor.putString("JobList",
                                    "MyJobs");
                            editor.commit();
                        }
                    } else {
                        // Any other server message is shown as is, and OK only closes the progress
                        // dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                PendingJobs.this);
                        // set dialog message
                        alertDialogBuilder.setMessage(sException);
                        alertDialogBuilder.setCancelable(false);

                        alertDialogBuilder.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        progressDialogs.dismiss();
                                    }
                                });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder
                                .create();
                        // show it
                        alertDialog.show();
                    }
                }
                // Runs after every response that parsed as JSON, including one with neither
                // MyPendingList nor Exception. It is skipped when any exception is thrown above.
                showOfflineIcon();
            } catch (JSONException e) {
                e.printStackTrace();
                // A plain "Timeout" result is not JSON, so it arrives here and gets a retry toast.
                // Any other text that is not JSON is only logged.
                if (result.equals("Timeout")) {
                    Toast.makeText(PendingJobs.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                // A NullPointerException from anywhere in the parsing or the view updates ends
                // here with the connection message.
                n.printStackTrace();
                Toast.makeText(PendingJobs.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every exception is caught above, so the progress dialog is always dismissed once the
            // result is handled.
            progressDialogs.dismiss();
        }
    }
}
