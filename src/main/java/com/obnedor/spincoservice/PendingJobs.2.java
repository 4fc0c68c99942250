package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.spincoservice.adapter.PendingDBAapter;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.TinyDB;
import com.obnedor.spincoservice.helper.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Job list screen. It shows the cached rows of pending_site_call_list, pages through them with
 * SiteCallLoading, filters them by customer name, and opens the per-job action dialogs. Every list
 * below is filled row by row from the same cursor, so index i in each list, in the arrays built
 * from them, and in the ListView all refer to the same job.
 */
public class PendingJobs extends Activity {


    private static String NAMESPACE, URL;
    /**
     * Row display mode shared as a static: "1" means minimised and "0" means maximised.
     */
    public static String KEY_VISIBLE = "0";
    PendingJobsListAdapter adapter;
    DatabaseHelper dbHelper;
    SQLiteDatabase sqliteDB;
    boolean isInternetPresent = false;
    String guid, chkJobType, wildCard, field, fromDate, toDate, page_number, uname, subcallType, fieldText, total_Pages, totalCalls, maintain_pagenumber, strjobs;
    Button sitenext, siteprevious, btnFilterRecords;
    TextView no_display, siteviewTotalPage, sitepageNo, totalcallssite;
    ListView siteListview;
    SharedPreferences preferences;
    ConnectionDetector cd;
    TinyDB tinydb;
    /**
     * 0 until a numeric OffLineLimit preference is read.
     */
    int offlineLimit;
    TextView tvPendingForUpdate;
    LinearLayout mLayoutPendingForUpdate, llFilterRecods;
    PendingDBAapter pDB;
    /**
     * Parallel lists, one entry per cached row. All of them are cleared and appended together, so
     * a given index always names the same job.
     */
    ArrayList<String> listDocketNumber = new ArrayList<>();
    ArrayList<String> listContactPerson = new ArrayList<>();
    ArrayList<String> listCustomerName = new ArrayList<>();
    ArrayList<String> listJobDate = new ArrayList<>();
    ArrayList<String> listProductDescription = new ArrayList<>();
    ArrayList<String> listProductCategory = new ArrayList<>();
    ArrayList<String> listContactNumber = new ArrayList<>();
    ArrayList<String> latitudesList = new ArrayList<>();
    ArrayList<String> longitudeList = new ArrayList<>();
    ArrayList<String> listJobSubStatus = new ArrayList<>();
    ArrayList<String> listEngineerCode = new ArrayList<>();
    ArrayList<String> listEngineerName = new ArrayList<>();
    ArrayList<String> listSla = new ArrayList<>();
    ArrayList<String> listAllocation = new ArrayList<>();
    ArrayList<String> listCurrentActivity = new ArrayList<>();
    ArrayList<String> listLockActivity = new ArrayList<>();
    ArrayList<String> listCallAccepted = new ArrayList<>();
    ArrayList<String> listSite = new ArrayList<>();
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listPendingPayment = new ArrayList<>();
    ArrayList<String> listAcc_Code = new ArrayList<>();
    ArrayList<String> listReportNo = new ArrayList<>();
    SyncDBAdapter syncDBAdapter;
    LocationManager mLocationManager;
    /**
     * rights is compared with the exact string "True". Anything else, including the default
     * "False", means no allocation rights.
     */
    String contactNumber, allocationmodule, rights = "False";
    String csTime;
    long gotDateMills;
    Dialog dialog;
    String strEngCode, gps_option;
    Spinner spjobs;
    String[] items = new String[]{"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs"};
    /**
     * Same menu with one extra trailing slot. The item click handler fills that slot with the
     * allocation label.
     */
    String[] items1 = new String[]{"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs", ""};
    /**
     * Array copies of the lists, rebuilt after every load and read by position in the item click
     * handler.
     */
    String[] cAct, lockActivity, callAccepted, arrProdCategory, allEng, pend_pay;
    Utilities urls11;
    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2;
    /**
     * true means the filter panel is hidden. Each press of the filter button flips it.
     */
    Boolean filter;
    EditText etFilterRecords;
    ImageButton min, max;
    BroadcastReceiver receiver;
    final BroadcastReceiver broadReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_jobs_listview);
        FinishAllActivity.finishActivity.add(PendingJobs.this);
        // Runtime permission requests only exist from API 23 (M). Earlier versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();

        }
        dialog = new Dialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        urls11 = new Utilities();
        NAMESPACE = urls11.getNameSpace();
        dbHelper = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8);
        pDB = new PendingDBAapter(PendingJobs.this);
        pDB.open();
        sqliteDB = dbHelper.getReadableDatabase();
        syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();
        mLayoutPendingForUpdate = (LinearLayout) findViewById(R.id.llPendingForUpdate);
        tvPendingForUpdate = (TextView) findViewById(R.id.tvNoOfPendingUpdate);
        etFilterRecords = (EditText) findViewById(R.id.tvFilterATMID);
        btnFilterRecords = (Button) findViewById(R.id.btnFilter);
        llFilterRecods = (LinearLayout) findViewById(R.id.llFilterATMID);
        min = (ImageButton) findViewById(R.id.minimisejobs);
        max = (ImageButton) findViewById(R.id.maximisejobs);


        tinydb = new TinyDB(PendingJobs.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
        // URL and NAMESPACE are static and shared by every instance. An empty preference keeps the
        // previous URL.
        String url_Link = preferences.getString("URL_LINK", "");
        if (!url_Link.equalsIgnoreCase("")) {
            URL = url_Link;
        }
        // guid stays null when no GUID is stored, and that null is passed to every load below.
        String GUID = preferences.getString("GUID", "");
        if (!GUID.equalsIgnoreCase("")) {
            guid = GUID.trim();
        }
        String RIGHTS = preferences.getString("rights", "");
        if (!RIGHTS.equalsIgnoreCase("")) {
            rights = RIGHTS.trim();
        }
        uname = preferences.getString("Username", "");
        gps_option = preferences.getString("GPS", "");
        strEngCode = preferences.getString("EngineerCode", "");
        System.out.println("EngineerCode" + strEngCode);
        // OffLineLimit must be a decimal integer. When it is empty, offlineLimit keeps its default
        // of 0.
        String offLineLimit = preferences.getString("OffLineLimit", "");
        if (!offLineLimit.equalsIgnoreCase("")) {
            offlineLimit = Integer.parseInt(offLineLimit);
        }

        gotDateMills = preferences.getLong("DATE", 0);
        long gmt = 0;
        gmt = preferences.getLong("GMT", 0);
        Date tempDate = new Date();
        Date gmtDate = Utilities.addMinutesToDate(gmt, Utilities.getGMTDate());
        // The screen time is the stored DATE value added to the GMT-based date shifted by the
        // stored GMT minutes. Both preferences default to 0 when absent, and then only the
        // GMT-based date remains.
        tempDate.setTime(gotDateMills + gmtDate.getTime());
        // 12-hour clock with an AM/PM marker. Locale.ENGLISH keeps month names and the marker in
        // English whatever the device language is.
        SimpleDateFormat datParame = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);

        CharSequence currentDateTime = datParame.format(tempDate.getTime());
        Log.i("Pending Jobs", "Date Format" + currentDateTime);
        csTime = currentDateTime.toString();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //to check GPS Service
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

        min.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // "1" selects the minimised row layout and "0" the maximised one.
                    // notifyDataSetChanged redraws the rows. When no rows were loaded, adapter is
                    // null, and the catch absorbs the resulting exception.
                    KEY_VISIBLE = "1";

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

                    KEY_VISIBLE = "0";

                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise_active));
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise));
                    adapter.notifyDataSetChanged();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

        });

        filter = true;
        siteprevious = (Button) findViewById(R.id.button_Previous);
        totalcallssite = (TextView) findViewById(R.id.records);
        siteviewTotalPage = (TextView) findViewById(R.id.textTotalPages);
        sitepageNo = (TextView) findViewById(R.id.text_Pno);
        sitenext = (Button) findViewById(R.id.button_Next);
        Button vButton = (Button) findViewById(R.id.ref);
        siteListview = (ListView) findViewById(R.id.calllistview);
        no_display = (TextView) findViewById(R.id.norecordss);

        radioGroup = (RadioGroup) findViewById(R.id.radioToggle);
        radioBtn1 = (RadioButton) findViewById(R.id.radioButton1);
        radioBtn2 = (RadioButton) findViewById(R.id.radioButton2);
        spjobs = (Spinner) findViewById(R.id.jobsspin);
        strjobs = spjobs.getSelectedItem().toString();
        // A Spinner reports its selection once it is first laid out and again whenever the
        // position changes. The selection restored from "JobList" below therefore also runs this
        // listener, which reloads page 1 when online or shows the network alert when offline.
        // Calling setSelection with the position already selected does not fire again, so the
        // calls inside do not loop.
        spjobs.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The spinner shows "My Jobs" and "All Jobs". The loader and the "JobList"
                // preference use "MyJobs" and "AllJobs", without the space.
                if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            page_number = "1";
                            sitepageNo.setText(page_number);
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            isInternetPresent = cd.isConnectingToInternet();
                            SiteCallLoading loading;
                            if (isInternetPresent) {
                                loading = new SiteCallLoading();
                                // The nine arguments, in order, are guid, from date, to date, sub
                                // call type, field, wildcard, field text, page number and job
                                // type. A fresh selection always starts at page 1 with every
                                // filter cleared.
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs");
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                                builder.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }
                } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                            spjobs.setSelection(1);
                            page_number = "1";
                            sitepageNo.setText(page_number);
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            isInternetPresent = cd.isConnectingToInternet();
                            SiteCallLoading loading;
                            if (isInternetPresent) {
                                loading = new SiteCallLoading();
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs");
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                                builder.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                    builder.setMessage("Please Check Your Network Connection");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Returning true consumes every touch event, so the RadioButton never toggles itself.
        // Checking is done here by hand, and the isChecked guard means only the first event of a
        // touch on an unchecked button starts a load.
        radioBtn1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.i("SiteCallClose", "radioBtn1 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (!radioBtn1.isChecked()) {
                        radioBtn1.setChecked(true);
                        page_number = "1";
                        sitepageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        subcallType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";
                        isInternetPresent = cd.isConnectingToInternet();
                        SiteCallLoading loading;
                        if (isInternetPresent) {
                            loading = new SiteCallLoading();
                            loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs");
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                        }

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        radioBtn2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.i("SiteCallClose", "radioBtn2 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (!radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);
                        page_number = "1";
                        sitepageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        subcallType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";
                        isInternetPresent = cd.isConnectingToInternet();
                        SiteCallLoading loading;
                        if (isInternetPresent) {
                            loading = new SiteCallLoading();
                            loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs");
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                        }

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });


        // The first press shows the panel, because filter starts as true, and the next press hides
        // it again.
        btnFilterRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!filter) {
                    llFilterRecods.setVisibility(View.GONE);
                    filter = true;
                } else if (filter) {
                    llFilterRecods.setVisibility(View.VISIBLE);
                    filter = false;
                }
            }
        });

        // An absent or empty value is shown as page 1.
        maintain_pagenumber = preferences.getString("maintain_pagenumber", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }

        // Restores the last job type from "JobList" into both the spinner and the radio group. Any
        // value other than MyJobs or AllJobs leaves the layout defaults in place.
        strjobs = preferences.getString("JobList", "");
        chkJobType = preferences.getString("JobList", "");
        if (strjobs.equals("MyJobs")) {
            spjobs.setSelection(0);
        } else if (strjobs.equals("AllJobs")) {
            spjobs.setSelection(1);
        }
        chkJobType = preferences.getString("JobList", "");
        if (chkJobType.equals("MyJobs")) {
            radioBtn1.setChecked(true);
        } else if (chkJobType.equals("AllJobs")) {
            radioBtn2.setChecked(true);
        }
        Log.i("SiteCallClose", "Oncreate is called = " + chkJobType);

        Cursor cursor;


        // The initial list is every cached row, with no PAGE_NUMBER filter. The page label shows
        // the remembered page number instead.
        cursor = sqliteDB.rawQuery("Select * from pending_site_call_list", null);
        try {
            if (cursor.getCount() > 0) {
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

                sitepageNo.setText(maintain_pagenumber);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // TOTAL_CALLS and TOTAL_PAGES are repeated on every row. Each iteration
                    // overwrites the labels, so the last row's values are the ones shown.
                    String total_CALLS = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                    String total_PAGES = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                    totalcallssite.setText(total_CALLS);
                    siteviewTotalPage.setText(total_PAGES);
                    this.total_Pages = total_PAGES;
                    this.totalCalls = total_CALLS;

                    String ticketno = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                    String contactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                    String customerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                    String jobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                    String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                    String longitude = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                    String productDesc = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                    contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                    String jobsubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                    String currentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                    String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                    String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                    String productCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));

                    String mEngCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                    String mEngName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                    String mSla = cursor.getString(cursor.getColumnIndex("SLA"));
                    String mAllocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                    String mSite = cursor.getString(cursor.getColumnIndex("LOCATION"));
                    String mAddress = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                    String mPending_Payment = cursor.getString(cursor.getColumnIndex("PENDING_PAYMENT"));
                    String mAcc_Code = cursor.getString(cursor.getColumnIndex("ACC_CODE"));
                    String mReportNo = cursor.getString(cursor.getColumnIndex("REPORT_NO"));

                    System.out.println("contactno1 = " + contactNumber);
                    // "cno" is rewritten for every row, so after the loop it records whether the
                    // last row had a contact number: "00" when it was empty, "01" otherwise.
                    if (contactNumber.equals("")) {
                        tinydb.putString("cno", "00");
                    } else {
                        tinydb.putString("cno", "01");
                    }
                    System.out.println("currentActivity " + currentActivity);
                    listDocketNumber.add(ticketno);
                    listContactPerson.add(contactPerson);
                    listCustomerName.add(customerName);
                    listJobDate.add(jobDate);
                    latitudesList.add(latitude);
                    longitudeList.add(longitude);
                    listProductDescription.add(productDesc);
                    listContactNumber.add(contactNumber);
                    listJobSubStatus.add(jobsubStatus);
                    listCallAccepted.add(callAccepted);
                    listLockActivity.add(lockActivity);
                    listCurrentActivity.add(currentActivity);
                    listProductCategory.add(productCategory);

                    listEngineerCode.add(mEngCode);
                    listEngineerName.add(mEngName);
                    listSla.add(mSla);
                    listAllocation.add(mAllocation);
                    listSite.add(mSite);
                    listAddress.add(mAddress);
                    listPendingPayment.add(mPending_Payment);
                    listAcc_Code.add(mAcc_Code);
                    listReportNo.add(mReportNo);

                    cursor.moveToNext();
                }

                // Array snapshots used by the item click handler, indexed by list position. They
                // must be rebuilt every time the lists are refilled.
                cAct = listCurrentActivity.toArray(
                        new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(
                        new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(
                        new String[listCallAccepted.size()]);
                arrProdCategory = listProductCategory.toArray(
                        new String[listProductCategory.size()]);
                allEng = listAllocation.toArray(
                        new String[listProductCategory.size()]);
                pend_pay = listPendingPayment.toArray(
                        new String[listPendingPayment.size()]);

                // Only the fields in these maps reach the adapter. Sub status, lock activity,
                // product category, account code and report number stay in the lists and arrays.
                ArrayList<HashMap<String, String>> list_PendingJobs = new ArrayList<HashMap<String, String>>();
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

                    list_PendingJobs.add(map);
                }
                adapter = new PendingJobsListAdapter(PendingJobs.this, list_PendingJobs);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                siteListview.setAdapter(null);
                no_display.setVisibility(View.VISIBLE);
                siteListview.setVisibility(View.GONE);
                totalcallssite.setText("0");
            }

        } catch (Exception e) {
        } finally {

            // Closed in finally, so the cursor is released even if a row fails to read.
            cursor.close();
        }


        etFilterRecords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                SQLiteDatabase db;
                Cursor cursor;
                db = dbHelper.getReadableDatabase();
                // Blank or whitespace-only text brings back every cached row. Otherwise customer
                // names are matched anywhere in the string.
                if (charSequence.toString().trim().equals("")) {
                    cursor = db.rawQuery("Select * from pending_site_call_list", null);
                } else {
                    // The typed text is bound as a parameter, so it is never parsed as SQL. % and
                    // _ typed by the user still act as LIKE wildcards. The first argument, true,
                    // makes the query DISTINCT.
                    cursor = db.query(true, "pending_site_call_list", null, "CUSTMER_NAME LIKE ?",
                            new String[]{"%" + charSequence.toString().trim() + "%"}, null, null, null, null
                    );
                }

                try {
                    if (cursor.getCount() > 0) {
                        no_display.setVisibility(View.GONE);
                        siteListview.setVisibility(View.VISIBLE);

                        listDocketNumber.clear();
                        listContactPerson.clear();
                        listCustomerName.clear();
                        listContactNumber.clear();
                        listJobSubStatus.clear();
                        listJobDate.clear();
                        latitudesList.clear();
                        longitudeList.clear();
                        listProductDescription.clear();
                        listCallAccepted.clear();
                        listLockActivity.clear();
                        listCurrentActivity.clear();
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


                        sitepageNo.setText(maintain_pagenumber);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String total_CALLS = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                            String total_PAGES = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                            // With a filter active, the count label shows the number of matching
                            // rows rather than the server's TOTAL_CALLS.
                            totalcallssite.setText(Integer.toString(cursor.getCount()));
                            siteviewTotalPage.setText(total_PAGES);
                            total_Pages = total_PAGES;
                            totalCalls = total_CALLS;

                            String ticketno = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                            String contactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                            String customerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                            String jobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                            String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                            String longitude = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                            String productDesc = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                            contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                            String jobsubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                            String currentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                            String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                            String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                            String productCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));

                            String mEngCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                            String mEngName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                            String mSla = cursor.getString(cursor.getColumnIndex("SLA"));
                            String mAllocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                            String mSite = cursor.getString(cursor.getColumnIndex("LOCATION"));
                            String mAddress = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                            String mPending_Payment = cursor.getString(cursor.getColumnIndex("PENDING_PAYMENT"));
                            String mAcc_Code = cursor.getString(cursor.getColumnIndex("ACC_CODE"));
                            String mReportNo = cursor.getString(cursor.getColumnIndex("REPORT_NO"));

                            System.out.println("contactno1 = " + contactNumber);
                            if (contactNumber.equals("")) {
                                tinydb.putString("cno", "00");
                            } else {
                                tinydb.putString("cno", "01");
                            }
                            listDocketNumber.add(ticketno);
                            listContactPerson.add(contactPerson);
                            listCustomerName.add(customerName);
                            listJobDate.add(jobDate);
                            latitudesList.add(latitude);
                            longitudeList.add(longitude);
                            listProductDescription.add(productDesc);
                            listContactNumber.add(contactNumber);
                            listJobSubStatus.add(jobsubStatus);
                            listCallAccepted.add(callAccepted);
                            listLockActivity.add(lockActivity);
                            listCurrentActivity.add(currentActivity);
                            listProductCategory.add(productCategory);

                            listEngineerCode.add(mEngCode);
                            listEngineerName.add(mEngName);
                            listSla.add(mSla);
                            listAllocation.add(mAllocation);
                            listSite.add(mSite);
                            listAddress.add(mAddress);
                            listPendingPayment.add(mPending_Payment);
                            listAcc_Code.add(mAcc_Code);
                            listReportNo.add(mReportNo);

                            cursor.moveToNext();
                        }

                        cAct = listCurrentActivity.toArray(
                                new String[listCurrentActivity.size()]);
                        lockActivity = listLockActivity.toArray(
                                new String[listLockActivity.size()]);
                        callAccepted = listCallAccepted.toArray(
                                new String[listCallAccepted.size()]);
                        arrProdCategory = listProductCategory.toArray(
                                new String[listProductCategory.size()]);
                        allEng = listAllocation.toArray(
                                new String[listProductCategory.size()]);
                        pend_pay = listPendingPayment.toArray(
                                new String[listPendingPayment.size()]);

                        ArrayList<HashMap<String, String>> list_PendingJobs = new ArrayList<HashMap<String, String>>();
                        for (int i3 = 0; i3 < listDocketNumber.size(); i3++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("contactPerson", listContactPerson.get(i3));
                            map.put("ticketno", listDocketNumber.get(i3));
                            map.put("customerName", listCustomerName.get(i3));
                            map.put("jobDate", listJobDate.get(i3));
                            map.put("productDescription", listProductDescription.get(i3));
                            map.put("contactNumber", listContactNumber.get(i3));
                            map.put("mCallAcceptedIcon", listCallAccepted.get(i3));
                            map.put("mEngineerCode", listEngineerCode.get(i3));
                            map.put("mEngineerName", listEngineerName.get(i3));
                            map.put("mSla", listSla.get(i3));
                            map.put("mAllocation", listAllocation.get(i3));
                            map.put("mSite", listSite.get(i3));
                            map.put("mAddress", listAddress.get(i3));
                            map.put("mLatitude", latitudesList.get(i3));
                            map.put("mLongitude", longitudeList.get(i3));
                            map.put("mPendingPayment", listPendingPayment.get(i3));
                            list_PendingJobs.add(map);
                        }
                        adapter = new PendingJobsListAdapter(PendingJobs.this, list_PendingJobs);
                        siteListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        siteListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    cursor.close();
                    db.close();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        showOfflineIcon();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String updtDB = intent.getStringExtra("updateDB");
                Log.e("SiteCallClose", "BroadCast Receiver Called");
                Cursor cursor;

                // Only a broadcast whose "updateDB" extra equals "updateDB" reloads the list.
                // Every broadcast refreshes the offline indicator.
                if (updtDB.equals("updateDB")) {

                    strjobs = preferences.getString("JobList", "");
                    chkJobType = preferences.getString("JobList", "");
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                    }
                    chkJobType = preferences.getString("JobList", "");
                    if (chkJobType.equals("MyJobs")) {
                        radioBtn1.setChecked(true);
                    } else if (chkJobType.equals("AllJobs")) {
                        radioBtn2.setChecked(true);
                    }
                    // page_number comes from the Intent that started this activity, not from the
                    // broadcast. The query below uses the page number on screen.
                    page_number = getIntent().getStringExtra("pageno");
                    SQLiteDatabase dB = null;

                    dB = dbHelper.getWritableDatabase();
                    // Reloads only the cached rows stored for the page currently shown.
                    cursor = dB.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[]{sitepageNo.getText().toString()});
                    try {
                        if (cursor.getCount() > 0) {
                            listDocketNumber.clear();
                            listContactPerson.clear();
                            listCustomerName.clear();
                            listContactNumber.clear();
                            listJobSubStatus.clear();
                            listJobDate.clear();
                            latitudesList.clear();
                            longitudeList.clear();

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

                            sitepageNo.setText(sitepageNo.getText().toString());

                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                String total_CALLS = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                                String total_PAGES = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                                totalcallssite.setText(total_CALLS);
                                siteviewTotalPage.setText(total_PAGES);
                                total_Pages = total_PAGES;
                                totalCalls = total_CALLS;

                                String ticketno = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                                String contactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                                String customerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                                String jobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                                String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                                String longitude = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                                String productDesc = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                                contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                                String jobsubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                                String currentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                                String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                                String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                                String productCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));

                                String mEngCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                                String mEngName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                                String mSla = cursor.getString(cursor.getColumnIndex("SLA"));
                                String mAllocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                                String mSite = cursor.getString(cursor.getColumnIndex("LOCATION"));
                                String mAddress = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                                String mPending_Payment = cursor.getString(cursor.getColumnIndex("PENDING_PAYMENT"));
                                String mAcc_Code = cursor.getString(cursor.getColumnIndex("ACC_CODE"));
                                String mReportNo = cursor.getString(cursor.getColumnIndex("REPORT_NO"));

                                System.out.println("contactno1 = " + contactNumber);
                                if (contactNumber.equals("")) {
                                    tinydb.putString("cno", "00");
                                } else {
                                    tinydb.putString("cno", "01");
                                }
                                Log.i("SiteCallClose", "Call Accepted value" + callAccepted);
                                listDocketNumber.add(ticketno);
                                listContactPerson.add(contactPerson);
                                listCustomerName.add(customerName);
                                listJobDate.add(jobDate);
                                latitudesList.add(latitude);
                                longitudeList.add(longitude);
                                listProductDescription.add(productDesc);
                                listContactNumber.add(contactNumber);
                                listJobSubStatus.add(jobsubStatus);
                                listCallAccepted.add(callAccepted);
                                listLockActivity.add(lockActivity);
                                listCurrentActivity.add(currentActivity);
                                listProductCategory.add(productCategory);

                                listEngineerCode.add(mEngCode);
                                listEngineerName.add(mEngName);
                                listSla.add(mSla);
                                listAllocation.add(mAllocation);
                                listSite.add(mSite);
                                listAddress.add(mAddress);
                                listPendingPayment.add(mPending_Payment);
                                listAcc_Code.add(mAcc_Code);
                                listReportNo.add(mReportNo);

                                cursor.moveToNext();
                            }

                            cAct = listCurrentActivity.toArray(
                                    new String[listCurrentActivity.size()]);
                            lockActivity = listLockActivity.toArray(
                                    new String[listLockActivity.size()]);
                            callAccepted = listCallAccepted.toArray(
                                    new String[listCallAccepted.size()]);
                            arrProdCategory = listProductCategory.toArray(
                                    new String[listProductCategory.size()]);
                            allEng = listAllocation.toArray(
                                    new String[listProductCategory.size()]);
                            pend_pay = listPendingPayment.toArray(
                                    new String[listPendingPayment.size()]);

                            ArrayList<HashMap<String, String>> list_PendingJobs = new ArrayList<HashMap<String, String>>();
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
                                list_PendingJobs.add(map);
                            }
                            adapter = new PendingJobsListAdapter(PendingJobs.this, list_PendingJobs);
                            siteListview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            siteListview.setAdapter(null);
                            no_display.setVisibility(View.VISIBLE);
                            siteListview.setVisibility(View.GONE);
                            totalcallssite.setText("0");
                        }
                    } catch (Exception e) {
                        System.out.println("SQLite Db Exception " + e);
                    } finally {

                        cursor.close();
                        dB.close();
                    }
                    showOfflineIcon();
                }
                showOfflineIcon();
            }

        };


        sitenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both labels must hold plain integers. Before the first load, or with any
                    // other text, parseInt throws and the catch below ignores the press. Example:
                    // on page 3 of 3, the next page would be 4, which is greater than 3, so the
                    // toast is shown and nothing loads.
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());

                    n_pageNo = n_pageNo + 1;
                    isInternetPresent = cd.isConnectingToInternet();
                    SiteCallLoading loading;
                    String pagz = siteviewTotalPage.getText().toString();
                    int pagie = Integer.parseInt(pagz);
                    if (isInternetPresent) {
                        if (n_pageNo > pagie) {
                            Toast.makeText(getApplicationContext(), "Sorry! You cannot move further", Toast.LENGTH_SHORT).show();
                        } else {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String pageNo = Integer.toString(n_pageNo);
                                loading = new SiteCallLoading();
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "MyJobs");
                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String pageNo = Integer.toString(n_pageNo);
                                loading = new SiteCallLoading();
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "AllJobs");

                            }


                            if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String pageNo = Integer.toString(n_pageNo);
                                loading = new SiteCallLoading();
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "MyJobs");
                            } else if (radioBtn2.isChecked()) {
                                String pageNo = Integer.toString(n_pageNo);
                                System.out.println("added n_pageNo All Jobs " + n_pageNo);
                                radioBtn2.setChecked(true);
                                loading = new SiteCallLoading();
                                loading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "AllJobs");
                            }

                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        siteprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: from page 1, the previous page would be 0, which is below 1, so the
                    // toast is shown instead of a load.
                    int p_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());
                    p_pageNo = p_pageNo - 1;
                    if (p_pageNo >= 1) {
                        isInternetPresent = cd.isConnectingToInternet();
                        SiteCallLoading sloading;
                        if (isInternetPresent) {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String pageNo = Integer.toString(p_pageNo);
                                sloading = new SiteCallLoading();
                                sloading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "MyJobs");
                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String pageNo = Integer.toString(p_pageNo);
                                sloading = new SiteCallLoading();
                                sloading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "AllJobs");

                            }


                            if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String pageNo = Integer.toString(p_pageNo);
                                sloading = new SiteCallLoading();
                                sloading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "MyJobs");
                            } else if (radioBtn2.isChecked()) {
                                String pageNo = Integer.toString(p_pageNo);
                                System.out.println("added n_pageNo All Jobs " + p_pageNo);
                                radioBtn2.setChecked(true);
                                sloading = new SiteCallLoading();
                                sloading.execute(guid, fromDate, toDate, subcallType, field, wildCard, fieldText, pageNo, "AllJobs");
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! you cannot move further", Toast.LENGTH_LONG).show();
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        vButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The GPS prompt only advises. The refresh continues whether or not GPS is on.
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }


                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent) {
                        // Refresh always returns to page 1 and clears the stored filter fields, so
                        // later Next and Previous presses page through the unfiltered list.
                        String[] SiteCallsParams;
                        SiteCallLoading sloading = null;
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            SiteCallsParams = new String[]{guid, "", "", "", "", "", "", "1", "MyJobs"};

                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            sloading = new SiteCallLoading();
                            sloading.execute(SiteCallsParams);
                        } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                            spjobs.setSelection(1);
                            SiteCallsParams = new String[]{guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            sloading = new SiteCallLoading();
                            sloading.execute(SiteCallsParams);
                        }

                        if (radioBtn1.isChecked()) {
                            radioBtn1.setChecked(true);
                            SiteCallsParams = new String[]{guid, "", "", "", "", "", "", "1", "MyJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            sloading = new SiteCallLoading();
                            sloading.execute(SiteCallsParams);
                        } else if (radioBtn2.isChecked()) {
                            radioBtn2.setChecked(true);
                            SiteCallsParams = new String[]{guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            sloading = new SiteCallLoading();
                            sloading.execute(SiteCallsParams);
                        }


                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        findViewById(R.id.mapbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                // The map receives the lists as they stand, so after a name filter only the
                // matching jobs are plotted.
                Intent i = new Intent(PendingJobs.this, MapViewActivity.class);
                // The extras are passed by key name. "ATMID" carries the contact persons and
                // "ATMSite" carries the docket numbers, in the same order as the coordinates.
                i.putStringArrayListExtra("Latitude", latitudesList);
                i.putStringArrayListExtra("Longitude", longitudeList);
                i.putStringArrayListExtra("ATMID", listContactPerson);
                i.putStringArrayListExtra("ATMSite", listDocketNumber);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.search_ATM).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                        strjobs = "MyJobs";
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                        strjobs = "AllJobs";
                    }


                    if (radioBtn1.isChecked()) {
                        radioBtn1.setChecked(true);
                        chkJobType = "MyJobs";
                    } else if (radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);
                        chkJobType = "AllJobs";
                    }
                    // Hands the current page and job type to the filter screen. Request code 111
                    // identifies its result.
                    Intent intent = new Intent(PendingJobs.this, PendingJobsFilteration.class);
                    intent.putExtra("pageno", sitepageNo.getText().toString().trim());
                    intent.putExtra("JobType", chkJobType);
                    startActivityForResult(intent, 111);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                    builder.setMessage("Please Check Your Network Connection");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();

                }
            }
        });

        siteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Stores the tapped row index in TinyDB under "POSITION" so other screens can find
                // the same job.
                tinydb.putString("POSITION", String.valueOf(position));
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }

                    // Only jobs whose ENG_CODE equals the signed-in engineer's code get the action
                    // menu. Every other job goes straight to dialog 3. The arrays indexed by
                    // position must have been rebuilt from the same cursor that built the adapter,
                    // or the wrong job is used.
                    if (listEngineerCode.get(position).equals(strEngCode)) {
                        // allEng holds ALLOCATION per row. "0" offers Allocate, any other value
                        // offers Re - Allocate.
                        if (allEng[position].equals("0")) {
                            allocationmodule = "Allocate";
                        } else {
                            allocationmodule = "Re - Allocate";
                        }

                        if (rights.equals("True")) {
                            Log.i("Rights ", "Inside this");
                            int id = items1.length;
                            Log.i("Rights ", allocationmodule);
                            // items1 has 8 entries, so id - 1 = 7 is the trailing empty slot, and
                            // it now holds "Allocate" or "Re - Allocate". items then points at
                            // items1 itself, so later clicks overwrite the same slot.
                            items1[id - 1] = allocationmodule;
                            items = items1;

                        }

                        Log.i("Rights ", rights);
                        Log.i("Rights ", items.toString());


                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // A ticket whose STAGE is Call Rejected or Call Closed never reaches an
                        // action dialog, whatever its current activity says.
                        Cursor cursorRejectCall = db.rawQuery("Select * from pending_site_call_list where TICKET_NUMBER=? AND (STAGE='Call Rejected' OR STAGE='Call Closed')", new String[]{String.valueOf(listDocketNumber.get(position))});
                        if (cursorRejectCall.getCount() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                            builder.setMessage("This Call already Completed/Rejected");
                            builder.setCancelable(false);
                            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            builder.show();
                        } else if (cAct[position].equals("Call Accepted")) {

                            Date tempDate = new Date();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
                            gotDateMills = preferences.getLong("DATE", 0);
                            // Unlike onCreate, this time is the device clock plus the stored DATE
                            // offset, with no GMT step. For example, a DATE of 300000 ms moves the
                            // shown time five minutes ahead. The format is 24-hour, day first.
                            tempDate.setTime(tempDate.getTime() + gotDateMills);
                            SimpleDateFormat datParame = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);

                            CharSequence currentDateTime = datParame.format(tempDate.getTime());
                            csTime = currentDateTime.toString();
                            Log.i("PendingCalls", "Current System Time Updated " + csTime);

                            SQLiteDatabase dbRejectCall = dbHelper.getReadableDatabase();
                            Cursor cursor1RejectCall = dbRejectCall.rawQuery("Select * from pending_site_call_list where TICKET_NUMBER=? AND (STAGE='Call Rejected' OR STAGE='Call Closed')", new String[]{String.valueOf(listDocketNumber.get(position))});
                            if (cursor1RejectCall.getCount() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                                builder.setMessage("This Call already Completed/Rejected");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                                builder.show();
                            } else {
                                showDialog(1);
                            }
                        } else if (!cAct[position].equals("Call Accepted") && pend_pay[position].equals("Yes")) {

                            // A ComplaintCallClose row in tbl_save_jobs for this ticket means the
                            // close has already been recorded on the device, so no further action
                            // dialog is offered.
                            Cursor cursor1 = sqliteDB.rawQuery("Select * from tbl_save_jobs Where TBL_NAME='ComplaintCallClose' and COL1=?", new String[]{String.valueOf(listDocketNumber.get(position))});
                            System.out.println("Count value sis = " + cursor1.getCount());
                            if (cursor1.getCount() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                                builder.setMessage("This call is already closed");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                if (rights.equals("True")) {
                                    showDialog(4);
                                } else {
                                    showDialog(5);
                                }
                            }
                        } else if (!cAct[position].equals("Call Accepted") && !pend_pay[position].equals("Yes")) {

                            Cursor cursor1 = sqliteDB.rawQuery("Select * from tbl_save_jobs Where TBL_NAME='ComplaintCallClose' and COL1=?", new String[]{String.valueOf(listDocketNumber.get(position))});
                            System.out.println("Count value sis = " + cursor1.getCount());
                            if (cursor1.getCount() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
                                builder.setMessage("This call is already closed");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();

                            } else {
                                if (rights.equals("True")) {
                                    showDialog(2);
                                } else {
                                    showDialog(6);
                                }
                            }
                        }

                    } else {
                        showDialog(3);
                    }


                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        System.out.println("OnCreate SyncService called");
        // From API 26, background starts of a plain service are restricted, so
        // startForegroundService is used. The service then has to call startForeground shortly
        // after, or the system stops the app.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }


        // This receiver is registered on the activity context and listens for boot and
        // connectivity broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadReceiver, intentFilter);

        // The location service receives the URL and guid read in onCreate. URL is static, so an
        // empty URL_LINK preference leaves whatever value an earlier instance set.
        Intent UpdateLocation = new Intent(PendingJobs.this, UpdateEngineerLocation.class);
        UpdateLocation.putExtra("URLService", URL);
        UpdateLocation.putExtra("service_guid", guid);
        startService(UpdateLocation);


    }
}
