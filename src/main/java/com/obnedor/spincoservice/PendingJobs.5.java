package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Pending-job loading: reads cached site calls from the local database,
 * fetches the pending call list over SOAP and fills the list view.
 */
public class PendingJobs extends Activity {

    private static String URL;
    private static String NAMESPACE;
    PendingJobsListAdapter adapter;

    //------ SITE PENDING TAB --------------

    ListView siteListview;
    /**
     * Arrays copied from the parallel lists after each load, aligned index by index with the rows
     * shown.
     */
    String[] cAct, lockActivity, callAccepted, pend_pay, allEng;
    TextView sitepageNo, siteviewTotalPage, totalcallssite;
    String total_Pages,totalCalls,contactNumber;
    private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";
    private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
    /**
     * Parallel lists: index i in every list describes the same call, so they must always be
     * cleared and appended together to stay aligned.
     */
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

    Dialog dialog;
    DatabaseHelper dbHelper;
    TinyDB tinydb;

    /**
     * Closes the activity's dialog whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    //------------------------------------------------------------------------------------------------
//------------------ SENDING SITE PENDING JOB REQUEST -------
    class SiteCallLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pa,job_type="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show() can throw BadTokenException when the activity window is already gone;
            // catching it lets the background work still run.
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if building or sending the request throws, so null means no response.
            String s = null;
            try {
                SoapObject Requests = new SoapObject(NAMESPACE, METHOD_NAME_SITE_PENDING);
                Requests.addProperty("guid", params[0]);
                Requests.addProperty("CallDtFrom", params[1]);
                Requests.addProperty("CallDtTo", params[2]);
                Requests.addProperty("SubcallType", params[3]);
                Requests.addProperty("Field", params[4]);
                Requests.addProperty("WildCard", params[5]);
                Requests.addProperty("FieldText", params[6]);
                Requests.addProperty("PageNo", params[7]);
                Requests.addProperty("JobType", params[8]);
                // The page number and job type of this request are kept on the task instance.
                pa = params[7];
                job_type = params[8];
                Log.i("Pending Jobs refersh", "Job list type = " + job_type);
                Connection connection = new Connection();
                s = connection.checkprogress(Requests, SOAP_ACTION_SITE_PENDING, URL);

                Log.i("Pending Jobs refersh", "Job list " + s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }
    }

    /**
     * Loads one cached page of site calls from pending_site_call_list; strings[0] is the page
     * number. Results are passed through the activity's fields, not the return value.
     */
    public class UpdateDBRecords extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pnumber;
        /**
         * Holds the number of cached rows for the page, not columns; onPostExecute rebuilds the
         * list only when it is above zero.
         */
        int columnCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same guard as above: a failed show() must not stop the database read.
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                // The page number is passed as a bound argument, not concatenated into the query.
                Cursor c = database.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?",
                        new String[]{String.valueOf(strings[0])});
                columnCount = c.getCount();
                System.out.println("Offline mode");
                // The lists are cleared only when the page has rows, so an empty cached page
                // leaves the previous page's rows and arrays in place.
                if (c.getCount() > 0) {
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listProductDescription.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listCurrentActivity.clear();
                    listLockActivity.clear();
                    listCallAccepted.clear();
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

                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        // Every row repeats the page totals, so after the loop these fields hold
                        // the last row's values.
                        String totalcallings = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                        String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                        total_Pages = total_pages;
                        totalCalls = totalcallings;
                        String docketNumber = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                        String contactPerson = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                        String customerName = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                        String jobDate = c.getString(c.getColumnIndex("CALL_DATE"));
                        String latitude = c.getString(c.getColumnIndex("LATITUDE"));
                        String longitude = c.getString(c.getColumnIndex("LONGITUDE"));
                        String productDecription = c.getString(c.getColumnIndex("PRODUCT"));
                        // Stored in a field and overwritten per row, so after the loop it holds
                        // the last row's number.
                        contactNumber = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                        String job_sub_status = c.getString(c.getColumnIndex("SUB_STATUS"));
                        String currentActivity = c.getString(c.getColumnIndex("C_ACTIVITY"));
                        String call_accepted = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                        String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                        String prod_cat = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                        String enginCode = c.getString(c.getColumnIndex("ENG_CODE"));
                        String engName = c.getString(c.getColumnIndex("ENGINEER"));
                        String sla = c.getString(c.getColumnIndex("SLA"));
                        String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                        String site = c.getString(c.getColumnIndex("LOCATION"));
                        String address = c.getString(c.getColumnIndex("ADDRESS"));
                        String pend_payment = c.getString(c.getColumnIndex("PENDING_PAYMENT"));
                        String acc_code = c.getString(c.getColumnIndex("ACC_CODE"));
                        String report_no = c.getString(c.getColumnIndex("REPORT_NO"));

                        System.out.println("contactno1 = " + contactNumber);

                        // The "cno" flag is rewritten per row and ends up describing the last row:
                        // "00" for an empty contact number, "01" otherwise.
                        if (contactNumber.equals(""))
                            tinydb.putString("cno", "00");
                        else
                            tinydb.putString("cno", "01");

                        System.out.println("currentActivity " + currentActivity);
                        // Append one value to every list per row so indices keep matching across
                        // lists.
                        listDocketNumber.add(docketNumber);
                        listContactPerson.add(contactPerson);
                        listCustomerName.add(customerName);
                        listJobDate.add(jobDate);
                        latitudesList.add(latitude);
                        longitudeList.add(longitude);
                        listProductDescription.add(productDecription);
                        listContactNumber.add(contactNumber);
                        listJobSubStatus.add(job_sub_status);
                        listCallAccepted.add(call_accepted);
                        listLockActivity.add(lock_activity);
                        listCurrentActivity.add(currentActivity);
                        listProductCategory.add(prod_cat);
                        listEngineerCode.add(enginCode);
                        listEngineerName.add(engName);
                        listSla.add(sla);
                        listAllocation.add(allocation);
                        listSite.add(site);
                        listAddress.add(address);
                        listPendingPayment.add(pend_payment);
                        listAcc_Code.add(acc_code);
                        listReportNo.add(report_no);
                        c.moveToNext();
                    }
                }
                c.close();
                database.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; the outcome is in the lists, the totals and columnCount.
            return null;
        }

        @Override
        protected void onPostExecute(String aLong) {
            // Set even when the page had no rows, in which case these show the values left from an
            // earlier load, or nothing.
            siteviewTotalPage.setText(total_Pages);
            totalcallssite.setText(totalCalls);
            sitepageNo.setText(pnumber);
            if (columnCount > 0) {
                // Copies taken after the loop, so they reflect exactly the rows just read.
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);

                // Each map carries only the fields the row view needs, under the keys the adapter
                // reads; the other lists feed the arrays above.
                ArrayList<HashMap<String, String>> pendingJobs = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> j = new HashMap<String, String>();
                    j.put("contactPerson", listContactPerson.get(i));
                    j.put("ticketno", listDocketNumber.get(i));
                    j.put("customerName", listCustomerName.get(i));
                    j.put("jobDate", listJobDate.get(i));
                    j.put("productDescription", listProductDescription.get(i));
                    j.put("contactNumber", listContactNumber.get(i));
                    j.put("mCallAcceptedIcon", listCallAccepted.get(i));
                    j.put("mSite", listSite.get(i));
                    j.put("mAddress", listAddress.get(i));
                    j.put("mLatitude", latitudesList.get(i));
                    j.put("mLongitude", longitudeList.get(i));
                    j.put("mPendingPayment", listPendingPayment.get(i));
                    pendingJobs.add(j);
                }
                // A new adapter is built on every load, replacing the one already on the list
                // view.
                adapter = new PendingJobsListAdapter(PendingJobs.this, pendingJobs);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Called on every run, because this task always shows cached data.
            showOfflineIcon();
            progressDialogs.dismiss();
        }
    }
}
