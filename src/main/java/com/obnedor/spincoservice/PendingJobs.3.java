package com.obnedor.spincoservice;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obnedor.spincoservice.adapter.PendingDBAapter;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.GPSDialog;
import com.obnedor.spincoservice.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingJobs extends Activity {

    private static String URL;
    String guid;
    String gps_option;

    LocationManager mLocationManager;
    String page_number, total_Pages, wildCard, totalCalls, chkJobType;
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
    String contactNumber, fromDate, toDate, subcallType, field, fieldText;
    ListView siteListview;
    String strjobs;
    Spinner spjobs;
    TextView sitepageNo;
    ConnectionDetector cd;
    boolean isInternetPresent;
    PendingJobsListAdapter adapter;
    SharedPreferences preferences;
    String[] cAct, lockActivity, callAccepted, arrProdCategory, allEng, pend_pay;
    TinyDB tinydb;

    private RadioButton radioBtn1, radioBtn2;
    DatabaseHelper dbHelper;
    SQLiteDatabase sqliteDB;
    PendingDBAapter pDB;
    LinearLayout mLayoutPendingForUpdate;
    TextView tvPendingForUpdate;
    private boolean bolBroacastRegistred;

    BroadcastReceiver receiver;
    final BroadcastReceiver broadReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // Remove any earlier registration first so the receiver is never registered twice for the
        // same action.
        if (bolBroacastRegistred == true) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            bolBroacastRegistred = false;
        }
        LocalBroadcastManager.getInstance(this).
                registerReceiver(receiver, new IntentFilter("SyncService.REQUEST_PROCESSED"));
        bolBroacastRegistred = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation is applied to the finish that has just been requested, so it must
        // follow finish().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /*
     * if GPS is OFF then alert to enable GPS location
     */
    private void showGPSDisabledAlertToUser() {
        // The GPS prompt appears only when the gps_option setting is exactly "Yes". Any other
        // value, including a different case, skips it.
        if (gps_option.equals("Yes")) {
            Intent gpsOptionsIntent = new Intent(
                    this, GPSDialog.class);
            // NEW_TASK is added so the dialog activity is started as its own task.
            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gpsOptionsIntent);
        }
    }

    /**
     * set and check runtime permission
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void MultiplePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        // A request is made only when at least one permission is missing.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
            }
            // 124 is the request code matched in onRequestPermissionsResult, so the two must stay
            // equal.
            ActivityCompat.requestPermissions(PendingJobs.this, permissionsList.toArray(new String[permissionsList.size()]),
                    124);
            return;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns false only when the permission is missing and no rationale should be shown. A
        // missing permission is added to the list in either case.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124:
                // Fine location starts as granted, so the activity is only closed when the result
                // explicitly reports it denied. An empty result, such as a cancelled request,
                // leaves it open.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PendingJobs.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The GPS check runs on every resume, so the prompt reappears until the provider is
        // switched on.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        System.out.println("OnResume Called");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        // An empty saved URL or GUID leaves the previous value untouched rather than clearing it.
        String str = settings.getString("URL_LINK", "");
        if (!str.equalsIgnoreCase("")) {
            URL = str;
        }

        str = settings.getString("GUID", "");
        if (!str.equalsIgnoreCase("")) {
            guid = str;
        }

        chkJobType = settings.getString("JobList", "");
        System.out.println("OnResume JobList=" + chkJobType);

        // reload() reads the page number from sitepageNo, so it shows the page currently
        // displayed. The "changed" branch below resets that label to 1 only after this call.
        reload(); // Fill list from database

        // "changed" marks that cached jobs were modified elsewhere. The search filters are then
        // reset and page 1 is fetched again.
        Boolean isChanged = settings.getBoolean("changed", false);
        if (isChanged) {
            page_number = "1";
            sitepageNo.setText(page_number);
            fromDate = "";
            toDate = "";
            subcallType = "";
            field = "";
            wildCard = "";
            fieldText = "";

            // SiteCallLoading gets these nine values by position (guid, dates, call type, field,
            // wildcard, field text, page, job type), so keep this order in every caller.
            String[] pageinfo = {guid, fromDate, toDate, subcallType, field,
                    wildCard, fieldText, page_number, chkJobType};
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // Applicable for update fields.
                new SiteCallLoading().execute(pageinfo);
                // The "changed" flag is cleared only when a fetch was started. Offline, it stays
                // set so the next resume tries again.
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("changed", false);
                editor.commit();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry, we couldn't connect to server, please check your internet connection",
                        Toast.LENGTH_LONG).show();
            }
        }

        // The launching intent keeps this extra, so this search reload runs on every resume of
        // this instance, not only the first.
        if (getIntent().hasExtra("fromPendingSearch")) {
            System.out.println("Search Page From Pending Calls");

            chkJobType = settings.getString("JobList", "");
            System.out.println("Job Type On Resume=" + chkJobType);
            page_number = getIntent().getStringExtra("pageno");
            sitepageNo.setText(page_number);
            fromDate = getIntent().getStringExtra("fromDateSiteCall");
            toDate = getIntent().getStringExtra("toDateSiteCall");
            subcallType = getIntent().getStringExtra("callTypeSiteCall");
            field = getIntent().getStringExtra("fieldSiteCall");
            wildCard = getIntent().getStringExtra("wildCardSiteCall");
            fieldText = getIntent().getStringExtra("fieldTextSiteCall");
            // The request always asks for page "1" here, while the label shows the "pageno" extra.
            String[] pageinfo = {guid, fromDate, toDate, subcallType, field,
                    wildCard, fieldText, "1", chkJobType};

            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new SiteCallLoading().execute(pageinfo);
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry, we couldn't connect to server, please check your internet connection",
                        Toast.LENGTH_LONG).show();
            }
        }

        showOfflineIcon();

    }

    @Override
    protected void onDestroy() {

        System.out.println("onDestroy BroadcastReceiver called");
        // broadReceiver is unregistered here with the activity context. It is separate from the
        // local receiver handled in onStart/onStop.
        unregisterReceiver(broadReceiver);

        super.onDestroy();

        // pDB and sqliteDB are closed together, and only when pDB was created.
        if (pDB != null) {
            pDB.close();
            sqliteDB.close();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);

        // 111 is the request code of the search screen. Data is read only on RESULT_OK, because a
        // cancelled result may carry no intent.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                System.out.println("Search Page From Pending Calls");
                page_number = Data.getStringExtra("pageno");
                sitepageNo.setText(page_number);
                fromDate = Data.getStringExtra("fromDateSiteCall");
                toDate = Data.getStringExtra("toDateSiteCall");
                subcallType = Data.getStringExtra("callTypeSiteCall");
                field = Data.getStringExtra("fieldSiteCall");
                wildCard = Data.getStringExtra("wildCardSiteCall");
                fieldText = Data.getStringExtra("fieldTextSiteCall");
                chkJobType = Data.getStringExtra("JobType");
                System.out.println("Job Type On ActivtyResult=" + chkJobType);

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    String[] pageinfo = {guid, fromDate, toDate, subcallType,
                            field, wildCard, fieldText, page_number, chkJobType};
                    new SiteCallLoading().execute(pageinfo);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Sorry, we couldn't connect to server, please check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        // Runs for every result, so the pending-update badge is refreshed even when the search was
        // cancelled.
        showOfflineIcon();

    }

    // Shows the number of jobs saved offline and waiting for update
    private void showOfflineIcon() {
        System.gc();
        Log.i("SiteCallClose", "showOfflineIcon() called");
        try {
            // This replaces the shared dbHelper field, so reload() afterwards reads through the
            // helper created here ("spincoservice", version 8).
            dbHelper = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8);
            SQLiteDatabase sqliteDB = dbHelper.getWritableDatabase();
            Cursor c = sqliteDB.rawQuery("SELECT Count(*) FROM tbl_save_jobs", null);
            // Count(*) always yields exactly one row, so moveToFirst always lands on the count.
            c.moveToFirst();
            int callcount = c.getInt(0); // The 0 is the column index, we only have 1 column, so the index is 0
            if (callcount > 0) {
                mLayoutPendingForUpdate.setVisibility(View.VISIBLE);
                tvPendingForUpdate.setText(Integer.toString(callcount));
            } else {
                mLayoutPendingForUpdate.setVisibility(View.GONE);
            }
            c.close();

            sqliteDB.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Reloads the list from the database for the current page
    public void reload() {

        System.out.println("Offline mode page no = " + sitepageNo.getText().toString().trim());

        try {
            SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
            // Rows are cached per page, and the page number is matched as the text shown in
            // sitepageNo.
            String query = "Select * from pending_site_call_list where PAGE_NUMBER = ?";
            Cursor cursor = sqliteDB.rawQuery(query, new String[]{sitepageNo.getText().toString().trim()});
            cursor.getCount();
            System.out.println("Offline mode");
            if (cursor.getCount() > 0) {

                // The lists are cleared only when this page has cached rows. An empty page leaves
                // the previous contents in place, and the adapter below is rebuilt from them.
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

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {


                    // These totals are overwritten on every row, so the values from the last row
                    // of the page are the ones kept.
                    totalCalls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                    total_Pages = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                    String jobno = cursor.getString(cursor
                            .getColumnIndex("TICKET_NUMBER"));
                    String contactPerson = cursor.getString(cursor
                            .getColumnIndex("CONTACT_PERSON"));
                    String customerName = cursor.getString(cursor
                            .getColumnIndex("CUSTMER_NAME"));
                    String jobDate = cursor.getString(cursor
                            .getColumnIndex("CALL_DATE"));
                    String latitude = cursor.getString(cursor
                            .getColumnIndex("LATITUDE"));
                    String longitude = cursor.getString(cursor
                            .getColumnIndex("LONGITUDE"));
                    String productDescription = cursor.getString(cursor
                            .getColumnIndex("PRODUCT"));
                    contactNumber = cursor.getString(cursor
                            .getColumnIndex("CONTACT_NUMBER"));
                    String subStatus = cursor.getString(cursor
                            .getColumnIndex("SUB_STATUS"));
                    String currActivity = cursor.getString(cursor
                            .getColumnIndex("C_ACTIVITY"));
                    String callAccepted = cursor.getString(cursor
                            .getColumnIndex("CALL_ACCEPTED"));
                    String lockActivity = cursor.getString(cursor
                            .getColumnIndex("LOCK_ACTIVITY"));
                    String product_category = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));
                    String eng_code = cursor.getString(cursor
                            .getColumnIndex("ENG_CODE"));
                    String engineer = cursor.getString(cursor
                            .getColumnIndex("ENGINEER"));
                    String sla = cursor.getString(cursor
                            .getColumnIndex("SLA"));
                    String allocation = cursor.getString(cursor
                            .getColumnIndex("ALLOCATION"));
                    String site = cursor.getString(cursor
                            .getColumnIndex("LOCATION"));
                    String address = cursor.getString(cursor
                            .getColumnIndex("ADDRESS"));
                    String pay = cursor.getString(cursor
                            .getColumnIndex("PENDING_PAYMENT"));
                    String acc_code = cursor.getString(cursor
                            .getColumnIndex("ACC_CODE"));
                    String report_no = cursor.getString(cursor
                            .getColumnIndex("REPORT_NO"));

                    System.out.println("contactno1 = " + contactNumber);

                    // "cno" is rewritten for every row, so the last row decides it: "00" when its
                    // contact number is empty, "01" otherwise.
                    if (contactNumber.equals("")) {
                        tinydb.putString("cno", "00");
                    } else {
                        tinydb.putString("cno", "01");
                    }

                    System.out.println("currentActivity " + currActivity);

                    // All these lists are filled in step, one entry per row, so index i in each
                    // refers to the same job. The map loop below depends on that alignment.
                    listDocketNumber.add(jobno);
                    listContactPerson.add(contactPerson);
                    listCustomerName.add(customerName);
                    listJobDate.add(jobDate);
                    latitudesList.add(latitude);
                    longitudeList.add(longitude);
                    listProductDescription.add(productDescription);
                    listContactNumber.add(contactNumber);
                    listJobSubStatus.add(subStatus);
                    listCallAccepted.add(callAccepted);
                    listLockActivity.add(lockActivity);
                    listCurrentActivity.add(currActivity);
                    listProductCategory.add(product_category);
                    listEngineerCode.add(eng_code);
                    listEngineerName.add(engineer);
                    listSla.add(sla);
                    listAllocation.add(allocation);
                    listSite.add(site);
                    listAddress.add(address);
                    listPendingPayment.add(pay);
                    listAcc_Code.add(acc_code);
                    listReportNo.add(report_no);

                    cursor.moveToNext();
                }
            }
            cursor.close();
            cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
            lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
            callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
            arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
            allEng  = listAllocation.toArray(new String[listProductCategory.size()]);
            pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);

            ArrayList<HashMap<String, String>> jobAllListInfo = new ArrayList<HashMap<String, String>>();

            // The keys put here are the names the list adapter reads, so renaming one here means
            // renaming it there too.
            for (int i = 0; i < listDocketNumber.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("contactPerson", listContactPerson.get(i));
                map.put("ticketno", listDocketNumber.get(i));
                map.put("customerName", listCustomerName.get(i));
                map.put("jobDate", listJobDate.get(i));
                map.put("productDescription", listProductDescription.get(i));
                map.put("contactNumber", listContactNumber.get(i));

                map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                map.put("mEngineerCode", listEngineerCode.get(i));
                map.put("mEngineerName", listEngineerName.get(i));
                map.put("mSla", listSla.get(i));
                map.put("mAllocation", listAllocation.get(i));
                map.put("mSite", listSite.get(i));
                map.put("mAddress", listAddress.get(i));
                map.put("mLatitude", latitudesList.get(i));
                map.put("mLongitude", longitudeList.get(i));
                map.put("mPendingPayment", listPendingPayment.get(i));

                jobAllListInfo.add(map);
            }
            adapter = new PendingJobsListAdapter(PendingJobs.this, jobAllListInfo);
            siteListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Both the spinner and the radio buttons follow the saved "JobList" value, with 0 for
            // MyJobs and 1 for AllJobs. Any other value leaves the current selection as it is.
            chkJobType = preferences.getString("JobList", "");
            strjobs = preferences.getString("JobList", "");
            if (strjobs.equals("MyJobs")) {
                spjobs.setSelection(0);
            } else if (strjobs.equals("AllJobs")) {
                spjobs.setSelection(1);
            }

            if (chkJobType.equals("MyJobs")) {
                Log.i("SiteCallClose", "radioBtn1 is checked");
                radioBtn1.setChecked(true);
            } else if (chkJobType.equals("AllJobs")) {
                Log.i("SiteCallClose", "radioBtn2 is checked");
                radioBtn2.setChecked(true);
            }
            sqliteDB.close();

        } catch (Exception error) {
            System.out.println("SQLite Db Exception " + error);
        }

    }

}
