/*
 * Shows jobs cached in the pending_site_call_list table and keeps that cache filled from the
 * Site_GetPendingCall SOAP method, one server page at a time. SiteCallLoading deletes the table,
 * inserts the returned page, and reads it back into the parallel lists, their arrays and a new
 * PendingJobsListAdapter; the other loaders rebuild that state from the table without the network.
 * The job type and current page persist in default SharedPreferences under JobList and
 * maintain_pagenumber. A tapped row's position goes to TinyDB under POSITION before showDialog,
 * and the action-grid listeners read it back to choose the job.
 */
package com.obnedor.spincoservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obnedor.spincoservice.adapter.ImageAdapterAllJobs;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsAccept;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsCompleted;
import com.obnedor.spincoservice.adapter.ImageAdapterNoPendNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendPaymentNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendingPaymentJobs;
import com.obnedor.spincoservice.adapter.PendingDBAapter;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.GPSDialog;
import com.obnedor.spincoservice.helper.TinyDB;
import com.obnedor.spincoservice.helper.Utilities;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Job list screen. It shows the cached rows of pending_site_call_list, pages through them with
 * SiteCallLoading, filters them by customer name, and opens the per-job action dialogs. Every list
 * below is filled row by row from the same cursor, so index i in each list, in the arrays built
 * from them, and in the ListView all refer to the same job.
 */
// Pending-jobs screen: constants, view fields, data lists and a broadcast receiver
// that starts the sync service.
@SuppressWarnings("deprecation")
public class PendingJobs extends Activity {
	/**
	 * Set from the URL_LINK preference in onCreate and onResume, and only when that preference is
	 * non-empty, so an empty preference keeps whatever value the static field already held. It is
	 * the endpoint passed to Connection.checkprogress and handed to UpdateEngineerLocation as the
	 * URLService extra.
	 */
	private static String URL;
	/**
	 * Filled in onCreate from Utilities.getNameSpace(); together with METHOD_NAME_SITE_PENDING it
	 * names the SOAP request that SiteCallLoading builds.
	 */
	private static String NAMESPACE;
	/**
	 * Passed to Connection.checkprogress as the SOAP action for each page request that
	 * SiteCallLoading sends.
	 */
	private static String SOAP_ACTION_SITE_PENDING="Synergy.ICRM/Site_GetPendingCall";
	private static String SOAP_ACTION_FOLLOW_CANCEL="Synergy.ICRM/FollowUpCancel";
	private static String METHOD_NAME_SITE_PENDING="Site_GetPendingCall";
	private static String METHOD_NAME_FOLLOW_CANCEL="FollowUpCancel";
	/**
	 * Ties the PendingJobsFilteration screen started by the search button to onActivityResult,
	 * which acts only on results carrying this code together with RESULT_OK.
	 */
	private final static int SEARCH_REQUEST_CODE=111;
	// Keys for the site-call filter values
	static final String KEY_CALL_TYPE_SITECALL="callTypeSiteCall";
	/**
	 * These values equal the extra names that onResume and onActivityResult read as string
	 * literals (callTypeSiteCall, fieldSiteCall and so on), so renaming a constant does not change
	 * what those readers look up.
	 */
	static final String KEY_FIELD_SITECALL="fieldSiteCall";
	static final String KEY_FIELD_TEXT_SITECALL="fieldTextSiteCall";
	static final String KEY_FROM_DATE_SITECALL="fromDateSiteCall";
	static final String KEY_TO_DATE_SITECALL="toDateSiteCall";
	static final String KEY_WILD_CARD_SITECALL="wildCardSiteCall";
	/**
	 * Opened on the spincoservice database at version 8. The filter watcher, the sync receiver,
	 * reload and UpdateDBRecords ask it for databases, while showOfflineIcon and the No Records
	 * branch of SiteCallLoading replace it with a fresh helper built from the same name and
	 * version.
	 */
	DatabaseHelper dbHelper;
	ConnectionDetector cd;
	EditText etFilterRecords;
	LinearLayout llFilterRecods;
	TextView no_display;
	private RadioGroup radioGroup;
	private RadioButton radioBtn1,radioBtn2;
	Button btnFilterRecords;
	/**
	 * Refreshed from cd.isConnectingToInternet() right before each network action, so it reflects
	 * the latest check rather than a state kept between actions.
	 */
	boolean isInternetPresent;
	/**
	 * Starts as "False" and takes the trimmed rights preference in onCreate when that preference
	 * is non-empty. Only the exact value "True" adds the allocation entry to the action labels and
	 * picks dialogs 4 and 2 instead of 5 and 6 on a row tap.
	 */
	String rights="False";
	/**
	 * Seven action labels. A row tap with rights equal to "True" on the engineer's own job makes
	 * this field point at itemsWithAllocation, after which the two names share one array.
	 */
	String [] items= new String [] {"Job Completed", "Follow-Up Notes", "Spare Used","Upload Image", "Acknowledgement", "Jobs Details","Previous Jobs"};
	/**
	 * Eight slots whose last one starts empty; the row tap writes "Allocate" or "Re - Allocate"
	 * into it.
	 */
	String [] itemsWithAllocation= new String [] {"Job Completed", "Follow-Up Notes", "Spare Used","Upload Image", "Acknowledgement", "Jobs Details","Previous Jobs",""};
	ListView siteListview;
	TextView sitepageNo,siteviewTotalPage,totalcallssite;
	Button sitenext,siteprevious;
	/**
	 * Ticket numbers. Its size bounds the loops that build the adapter rows, its entry at POSITION
	 * becomes the ticketNo extra of every action screen, and the map button sends the whole list
	 * as the ATMSite extra.
	 */
	ArrayList<String> listDocketNumber = new ArrayList<String>();
	/**
	 * Contact names; the map button sends this list as the ATMID extra, next to the ticket
	 * numbers.
	 */
	ArrayList<String> listContactPerson = new ArrayList<String>();
	/**
	 * Customer names, read from the CUSTMER_NAME column or the server's Account field; the filter
	 * matches against the same column, and the close, upload and signature screens get the
	 * selected entry as atmID.
	 */
	ArrayList<String> listCustomerName = new ArrayList<String>();
	ArrayList<String> listJobDate = new ArrayList<String>();
	ArrayList<String> listProductDescription = new ArrayList<String>();
	ArrayList<String> listProductCategory=new ArrayList<String>();
	ArrayList<String> listContactNumber = new ArrayList<String>();
	/**
	 * Latitude strings in list order; the map button passes latitudesList and longitudeList
	 * unchanged, so index i in both still describes the same job.
	 */
	ArrayList<String>latitudesList =new ArrayList<String>();
	ArrayList<String>longitudeList =new ArrayList<String>();
	ArrayList<String>listJobSubStatus = new ArrayList<String>();
	/**
	 * A row tap compares the entry at the tapped position with strEngCode to decide between the
	 * engineer's own action dialogs and dialog 3.
	 */
	ArrayList<String>listEngineerCode = new ArrayList<String>();
	/**
	 * The selected entry travels to AllocationScreen as the engineer extra.
	 */
	ArrayList<String>listEngineerName = new ArrayList<String>();
	ArrayList<String>listSla = new ArrayList<String>();
	/**
	 * Copied into arrAllocation, where the value "0" selects the Allocate label and anything else
	 * Re - Allocate.
	 */
	ArrayList<String>listAllocation = new ArrayList<String>();
	/**
	 * Copied into cAct; "Call Accepted" at the tapped position opens dialog 1.
	 */
	ArrayList<String>listCurrentActivity = new ArrayList<String>();
	ArrayList<String>listLockActivity = new ArrayList<String>();
	ArrayList<String>listCallAccepted = new ArrayList<String>();
	ArrayList<String>listSite = new ArrayList<String>();
	ArrayList<String>listAddress = new ArrayList<String>();
	/**
	 * Copied into pend_pay; "Yes" at the tapped position chooses dialog 4 or 5, other values
	 * dialog 2 or 6.
	 */
	ArrayList<String>listPendingPayment = new ArrayList<String>();
	/**
	 * Sent as Acc_Code to PMCallCreate by the pending-payment action of dialogs 4 and 5.
	 */
	ArrayList<String> listAcc_Code = new ArrayList<String>();
	/**
	 * Sent as ReportNo to ClosePendingJob and CancelPMFollowUpJob.
	 */
	ArrayList<String> listReportNo = new ArrayList<String>();
	Spinner spjobs;
	/**
	 * Array snapshots taken from the lists at the end of a rebuild. The row tap reads cAct,
	 * pend_pay and arrAllocation by list position, so they describe the visible rows as long as
	 * they were rebuilt together with the adapter now on screen.
	 */
	String[] arrAllocation,arrProdCategory,cAct,callAccepted,lockActivity,pend_pay;

	String uniqueId;
	/**
	 * contactNumber is overwritten for every row read from a cursor, so after a load it holds the
	 * last row's number. Each row also writes "00" for an empty number or "01" otherwise to TinyDB
	 * under cno, leaving the last row's flag in place.
	 */
	String uname,contactNumber,latis,longis;
	/**
	 * The search parameters of the current list. Refresh, the toggles and the page-1 reloads reset
	 * them to empty strings, while a search result sets them from extras; next and previous resend
	 * them unchanged, so paging keeps a search active. total_Pages and totalCalls copy the totals
	 * stored on the cached rows.
	 */
	String field,fieldText,maintain_pagenumber,fromDate,toDate,subcallType,page_number,chkJobType,total_Pages,totalCalls;
	SQLiteDatabase sqliteDB;
	/**
	 * csTime is set from the formatted clock in onCreate and on a tap of an accepted job;
	 * allocationmodule holds the label written into itemsWithAllocation.
	 */
	String csTime,strjobs,allocationmodule,wildCard;
	/**
	 * Default SharedPreferences, the same store that holds JobList, maintain_pagenumber and the
	 * changed flag this screen reads and writes.
	 */
	SharedPreferences preferences;
	private final String TAG = "SiteCallClose";

	String networkStatus;
	ImageAdapterAllJobs imgalljobs;
	ImageAdapterPendingPaymentJobs imgpendpayjobs;
	ImageAdapterJobsCompleted imgjobcomplete;
	ImageAdapterJobsAccept imgjobaccept;
	ImageAdapterNoPendNoRights imgnopenorights;
	ImageAdapterPendPaymentNoRights imgpenpaynorights;
	TinyDB tinydb;
	SyncDBAdapter syncDBAdapter;
	/**
	 * True while receiver is registered with LocalBroadcastManager; onStart unregisters first when
	 * it is set, so repeated onStart calls do not stack registrations.
	 */
	private boolean bolBroacastRegistred;
	/**
	 * Local receiver built in onCreate and registered for SyncService.REQUEST_PROCESSED between
	 * onStart and onStop.
	 */
	BroadcastReceiver receiver;
	/**
	 * Starts as a plain Dialog so onPause has something to dismiss before any action grid exists;
	 * onCreateDialog then overwrites it with the dialog it builds, or with null for an unknown id.
	 */
	Dialog dialog;
	PendingJobsListAdapter adapter;
	/**
	 * True while the filter row is treated as hidden; onCreate sets it to true, so the first tap
	 * of the filter button makes the row visible and clears the flag.
	 */
	Boolean filter=false;
	/**
	 * Parsed from the OffLineLimit preference when that is non-empty; a non-numeric value makes
	 * Integer.parseInt throw out of onCreate.
	 */
	int offlineLimit;
	/**
	 * Opened in onCreate and closed in onDestroy; SiteCallLoading writes the jobs of a fetched
	 * page through its insertPendingJobs.
	 */
	PendingDBAapter pDB;
	/**
	 * showOfflineIcon puts the count of rows in tbl_save_jobs here and shows
	 * mLayoutPendingForUpdate while that count is above zero.
	 */
	TextView tvPendingForUpdate;
	LinearLayout mLayoutPendingForUpdate;
	//All Text Variables Key For Getting Important Values On Details Page
	public static final String JOBS_DOCKET_NO="ticketno";
	public static final String CONTACT_PERSON="contactPerson";
	public static final String JOBS_CUSTOMER_NAME ="customerName";
	public static final String JOBS_JOBDATE ="jobDate";
	public static final String PRODUCT_DESCRIPTION ="productDescription";
	public static final String CONTACT_NUMBER ="contactNumber";
	public static final String LATITUDE ="mLatitude";
	public static final String LONGITUDE ="mLongitude";
	public static final String PEND_PAYMENT ="mPendingPayment";
	public static final String ENGINEER_CODE ="mEngineerCode";
	public static final String ENGINEER_NAME ="mEngineerName";
	public static final String SLA ="mSla";
	public static final String CALL_ACCEPTED ="mCallAcceptedIcon";
	public static final String SITE ="mSite";
	public static final String LOCK_ACTIVITY ="mLockActivity";
	public static final String ALLOCATION="mAllocation";
	public static final String ADDRESS ="mAddress";


	/**
	 * Checked for the GPS provider in onCreate, onResume and before refresh, map, search and row
	 * taps; a disabled provider leads to showGPSDisabledAlertToUser.
	 */
	LocationManager mLocationManager;
	String guid;
	/**
	 * Milliseconds from the DATE preference, defaulting to 0; onCreate adds it to the adjusted GMT
	 * time and the accepted-job tap adds it to the current time.
	 */
	long gotDateMills;
	/**
	 * Only the value "Yes" lets showGPSDisabledAlertToUser open GPSDialog.
	 */
	String gps_option;
	String traceUsing;
	/**
	 * Links the location permission request in MultiplePermissions to its answer in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	/**
	 * Static, so its value outlives this instance: "0" after the maximise button, "1" after the
	 * minimise button, and each change is followed by notifyDataSetChanged so the rows redraw.
	 */
	public static String KEY_VISIBLE="0";

	Utilities urldetails;
	/**
	 * strEngCode comes from the EngineerCode preference and decides whether a tapped job is the
	 * engineer's own.
	 */
	String strEngCode,jobType;
	// True until the spinner's first selection when started with "fromPendingSearch" (see onCreate).
	boolean skipFirstJobsSelection;
	/**
	 * min and max swap their active backgrounds and set KEY_VISIBLE.
	 */
	ImageButton max,min;
	// Broadcast receiver used to start the Sync Service
	final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// onCreate registers this receiver for the boot-completed and connectivity-change
			// actions and onDestroy unregisters it. From Android O a service started while the app
			// may be in the background has to go through startForegroundService, hence the version
			// branch, which repeats the one at the end of onCreate.
			Intent syncService = new Intent(context, SyncService.class);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
				context.startForegroundService(syncService);
			}
			else{
				context.startService(syncService);
			}
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached page is shown from the table inside onCreate itself; network loads start from
        // listeners, onResume and onActivityResult, and the services are started last.
        setContentView(R.layout.activity_pending_jobs_listview);
        FinishAllActivity.finishActivity.add(PendingJobs.this);
        // Runtime permission checks exist from API 23 (M), which MultiplePermissions requires
        // through its RequiresApi annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();

        }
        dialog = new Dialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        urldetails = new Utilities();
        NAMESPACE = urldetails.getNameSpace();
        // The name and version passed here match the ones used in showOfflineIcon and in
        // SiteCallLoading's No Records branch, so these helpers open the same database file.
        dbHelper = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8);
        pDB = new PendingDBAapter(PendingJobs.this);
        pDB.open();
        // Kept open for the life of the activity: SiteCallLoading deletes and re-reads the cache
        // through it, the row tap queries tbl_save_jobs with it, and onDestroy closes it.
        sqliteDB = dbHelper.getReadableDatabase();
        syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();
        mLayoutPendingForUpdate = findViewById(R.id.llPendingForUpdate);
        tvPendingForUpdate = findViewById(R.id.tvNoOfPendingUpdate);
        etFilterRecords = findViewById(R.id.tvFilterATMID);
        btnFilterRecords = findViewById(R.id.btnFilter);
        llFilterRecods = findViewById(R.id.llFilterATMID);
        min = findViewById(R.id.minimisejobs);
        max = findViewById(R.id.maximisejobs);


        tinydb = new TinyDB(PendingJobs.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
        // An empty preference leaves URL unchanged, so the static value from an earlier instance,
        // or null on first use, stays in place.
        String url_Link = preferences.getString("URL_LINK", "");
        if (!url_Link.equalsIgnoreCase("")) {
            URL = url_Link;
        }
        // guid is sent as the first SOAP parameter and handed to UpdateEngineerLocation; an empty
        // preference leaves it null.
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
        String offLineLimit = preferences.getString("OffLineLimit", "");
        if (!offLineLimit.equalsIgnoreCase("")) {
            offlineLimit = Integer.parseInt(offLineLimit);
        }

        // The shown time adds the DATE milliseconds to the Date that Utilities.addMinutesToDate
        // returns for the GMT minutes and Utilities.getGMTDate(). With DATE at 60000 the text is
        // one minute later than that Date.
        gotDateMills = preferences.getLong("DATE", 0);
        long gmt = preferences.getLong("GMT", 0);
        Date tempDate = new Date();
        Date gmtDate = Utilities.addMinutesToDate(gmt, Utilities.getGMTDate());
        tempDate.setTime(gotDateMills + gmtDate.getTime());
        // English month name, day, four-digit year and a 12-hour clock with seconds and an AM/PM
        // marker; csTime keeps the result.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);

        CharSequence currentDateTime = dateFormat.format(tempDate.getTime());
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
                // The catch covers a null adapter, which stays null until a list has been built,
                // as with an empty cache at start.
                try {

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

                    // Mirror of the minimise button: KEY_VISIBLE goes back to "0" and max gets the
                    // active icon.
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
        siteprevious = findViewById(R.id.button_Previous);
        totalcallssite = findViewById(R.id.records);
        siteviewTotalPage = findViewById(R.id.textTotalPages);
        sitepageNo = findViewById(R.id.text_Pno);
        sitenext = findViewById(R.id.button_Next);
        Button btnRefresh = findViewById(R.id.ref);
        siteListview = findViewById(R.id.calllistview);
        no_display = findViewById(R.id.norecordss);

        radioGroup = findViewById(R.id.radioToggle);
        radioBtn1 = findViewById(R.id.radioButton1);
        radioBtn2 = findViewById(R.id.radioButton2);
        spjobs = findViewById(R.id.jobsspin);
        // Spinner entries read "My Jobs" and "All Jobs" with a space, while JobList and the SOAP
        // JobType use "MyJobs" and "AllJobs"; strjobs holds the display text here until the
        // JobList preference replaces it further down.
        strjobs = spjobs.getSelectedItem().toString();
        // A Spinner reports its selection once it is first laid out and again whenever the
        // position changes. The selection restored from "JobList" below therefore also runs this
        // listener, which reloads page 1 when online or shows the network alert when offline.
        // Calling setSelection with the position already selected does not fire again, so the
        // calls inside do not loop.
        // A search start loads its filtered page in onResume. The spinner's first selection, which a
        // device reports after the first layout (so after onResume), must not replace that page
        // with the unfiltered page 1.
        skipFirstJobsSelection = getIntent().hasExtra("fromPendingSearch");
        spjobs.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Consumes the first selection once; later selections go through normally.
                if (skipFirstJobsSelection) {
                    skipFirstJobsSelection = false;
                    return;
                }
                // My Jobs: when online, resets to page 1, clears every search field and requests
                // MyJobs, so switching the type drops an active search.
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
                                // Arguments follow doInBackground's params order: guid, from date,
                                // to date, sub call type, field, wild card, field text, page
                                // number, job type.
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
                    // All Jobs mirrors the branch above with spinner position 1 and job type
                    // AllJobs.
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
                    // Any other spinner text ends here and shows the network alert, even when the
                    // network is up.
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

        // Returning true consumes the touch events, so a touch does not check the RadioButton by
        // itself; it is checked here when online and not already checked. One tap delivers several
        // events, and the isChecked guard lets the first one start the load.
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

        // Same handling as radioBtn1, with job type AllJobs.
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


        // Flips the filter row between GONE and VISIBLE and records the new state in filter.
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

        // The page saved by the last successful SiteCallLoading, defaulting to "1"; it labels the
        // cached rows, which belong to that page.
        maintain_pagenumber = preferences.getString("maintain_pagenumber", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }

        // Restores the last job type: the spinner from strjobs and the radio buttons from
        // chkJobType, both read from JobList. As noted above, the restored spinner selection also
        // reaches the spinner listener once the view is laid out.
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


        // No PAGE_NUMBER filter is used here because SiteCallLoading empties the table before
        // inserting a page, so what it leaves behind is a single page.
        cursor = sqliteDB.rawQuery("Select * from pending_site_call_list", null);
        try {
            // An empty cache shows the no-records view with a zero count and leaves adapter null.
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
                    // The totals are stored on each row of a page, so reading them on every pass
                    // leaves the last row's values, the same ones SiteCallLoading inserted for the
                    // whole page.
                    String total_CALLS = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                    String total_PAGES = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                    // The labels are written on every pass; the final text comes from the last
                    // row.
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
                    // A NULL CONTACT_NUMBER comes back as null and equals throws; the empty catch
                    // below then leaves the lists with the rows read so far and no adapter is set.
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

                // arrAllocation is sized from listProductCategory, which has the same length
                // because both receive one entry per row.
                cAct = listCurrentActivity.toArray(
                        new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(
                        new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(
                        new String[listCallAccepted.size()]);
                arrProdCategory = listProductCategory.toArray(
                        new String[listProductCategory.size()]);
                arrAllocation = listAllocation.toArray(
                        new String[listProductCategory.size()]);
                pend_pay = listPendingPayment.toArray(
                        new String[listPendingPayment.size()]);

                // One map per job with the keys named by the public constants above; sub status,
                // report number, account code and the activity fields stay in the lists and are
                // not put in the maps.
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

            // The finally block closes the cursor whether the rows loaded or an exception stopped
            // the loop.
            cursor.close();
        }


        // Requeries on every keystroke. Blank or whitespace-only text returns the full cache;
        // other text runs a DISTINCT query matching CUSTMER_NAME LIKE %text%, so typing "ab" keeps
        // a name such as "Xabyz". SQLite's LIKE ignores case for ASCII letters.
        etFilterRecords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                SQLiteDatabase db;
                Cursor cursor;
                db = dbHelper.getReadableDatabase();
                if (charSequence.toString().trim().equals("")) {
                    cursor = db.rawQuery("Select * from pending_site_call_list", null);
                } else {
                    // The text is bound as an argument, so quotes in it are not parsed as SQL; a
                    // typed % or _ still acts as a LIKE wildcard.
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


                        // The page label keeps the page loaded at startup; filtering does not
                        // change pages.
                        sitepageNo.setText(maintain_pagenumber);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String total_CALLS = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                            String total_PAGES = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));

                            // The count label shows the number of matching cached rows rather than
                            // TOTAL_CALLS: three matches show 3.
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
                        arrAllocation = listAllocation.toArray(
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
                    // Closes the database handed out by dbHelper for this search, after its
                    // cursor.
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
        // Runs when SyncService.REQUEST_PROCESSED arrives while the screen is started. Only an
        // updateDB extra equal to "updateDB" reloads the list; any other value just refreshes the
        // offline count.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String updtDB = intent.getStringExtra("updateDB");
                Log.e("SiteCallClose", "BroadCast Receiver Called");
                Cursor cursor;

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
                    // page_number is taken from the pageno extra of the intent that started this
                    // activity, not from the broadcast; the query below uses the page label
                    // instead.
                    page_number = getIntent().getStringExtra("pageno");
                    SQLiteDatabase dB = null;

                    dB = dbHelper.getWritableDatabase();
                    // Reloads the rows of the page the label shows; when the cache holds another
                    // page, the no-records view appears.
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
                            listProductDescription.clear();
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
                            arrAllocation = listAllocation.toArray(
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
                        // Closes this handle after the cursor that reads through it.
                        dB.close();
                    }
                    showOfflineIcon();
                }
                showOfflineIcon();
            }

        };


        // Next page: reads the current page and the total from their labels. With the label at 2
        // and 3 pages it requests page 3; at 3 of 3 the move is refused with a toast. The job type
        // comes from the spinner text and from the checked radio button.
        sitenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty or non-numeric label throws NumberFormatException, caught below,
                    // and nothing happens.
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());

                    n_pageNo = n_pageNo + 1;
                    isInternetPresent = cd.isConnectingToInternet();
                    SiteCallLoading loading;
                    // The total is parsed before the connection check, so an unparsable total also
                    // suppresses the offline alert.
                    int totalPages = Integer.parseInt(siteviewTotalPage.getText().toString());
                    if (isInternetPresent) {
                        if (n_pageNo > totalPages) {
                            Toast.makeText(getApplicationContext(), "Sorry! You cannot move further", Toast.LENGTH_SHORT).show();
                        } else {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String pageNo = Integer.toString(n_pageNo);
                                loading = new SiteCallLoading();
                                // The current search values are sent again, so the next page stays
                                // within the same search.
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

        // Previous page: with the label at 2 it requests page 1; at page 1 the result 0 fails the
        // p_pageNo >= 1 test and shows a toast. Unlike next, no upper bound is checked.
        siteprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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


        // Refresh requests page 1 with every search field empty, so it also clears an active
        // search; the field values are reset to match what is sent.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }


                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent) {
                        String[] SiteCallsParams;
                        SiteCallLoading sloading = null;
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            // Literal arguments in doInBackground's order: guid, six empty search
                            // values, page 1 and the job type.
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

        // Opens the map with the cached page's coordinates; ATMID carries the contact persons and
        // ATMSite the ticket numbers, in list order.
        findViewById(R.id.mapbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                Intent i = new Intent(PendingJobs.this, MapViewActivity.class);
                i.putStringArrayListExtra("Latitude", latitudesList);
                i.putStringArrayListExtra("Longitude", longitudeList);
                i.putStringArrayListExtra("ATMID", listContactPerson);
                i.putStringArrayListExtra("ATMSite", listDocketNumber);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Opens PendingJobsFilteration with the current page and job type; onActivityResult
        // receives the chosen search. strjobs keeps its token form, MyJobs or AllJobs, as set from
        // JobList or by SiteCallLoading.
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


                    // chkJobType is taken from the checked radio button, and that value is what
                    // the search screen receives as JobType.
                    if (radioBtn1.isChecked()) {
                        radioBtn1.setChecked(true);
                        chkJobType = "MyJobs";
                    } else if (radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);
                        chkJobType = "AllJobs";
                    }
                    Intent intent = new Intent(PendingJobs.this, PendingJobsFilteration.class);
                    intent.putExtra("pageno", sitepageNo.getText().toString().trim());
                    intent.putExtra("JobType", chkJobType);
                    startActivityForResult(intent, SEARCH_REQUEST_CODE);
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
                // Saved as text before a dialog opens; the grid listeners parse it back to index
                // the lists, because showDialog builds each dialog once and reuses it for later
                // rows.
                tinydb.putString("POSITION", String.valueOf(position));
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }

                    // Jobs assigned to another engineer go straight to dialog 3. For the
                    // engineer's own job the checks run in order: a Call Rejected or Call Closed
                    // stage in the cache, then an accepted call, then a closure already saved in
                    // tbl_save_jobs, with pending payment and rights choosing among dialogs 4, 5,
                    // 2 and 6.
                    if (listEngineerCode.get(position).equals(strEngCode)) {
                        // arrAllocation holds ALLOCATION per row. "0" offers Allocate, any other value
                        // offers Re - Allocate.
                        if (arrAllocation[position].equals("0")) {
                            allocationmodule = "Allocate";
                        } else {
                            allocationmodule = "Re - Allocate";
                        }

                        if (rights.equals("True")) {
                            Log.i("Rights ", "Inside this");
                            Log.i("Rights ", allocationmodule);
                            // itemsWithAllocation has 8 entries, so index 7 is the trailing empty slot, and
                            // it now holds "Allocate" or "Re - Allocate". items then points at
                            // itemsWithAllocation itself, so later clicks overwrite the same slot.
                            itemsWithAllocation[itemsWithAllocation.length - 1] = allocationmodule;
                            items = itemsWithAllocation;

                        }

                        Log.i("Rights ", rights);
                        Log.i("Rights ", items.toString());


                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // The check uses the cached STAGE column for this ticket; a matching row
                        // blocks the actions with an alert.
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

                            // The time for this tap is now plus the DATE preference in
                            // milliseconds, formatted as day/month/year and 24-hour time; a DATE
                            // of 120000 moves it two minutes ahead.
                            Date tempDate = new Date();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
                            gotDateMills = preferences.getLong("DATE", 0);
                            tempDate.setTime(tempDate.getTime() + gotDateMills);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);

                            CharSequence currentDateTime = dateFormat.format(tempDate.getTime());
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
                                // Dialog 1 starts CallAccepted with CallAccept set to CallAccepted
                                // or CallRejected, or opens job details or history.
                                showDialog(1);
                            }
                        } else if (!cAct[position].equals("Call Accepted") && pend_pay[position].equals("Yes")) {

                            // A ComplaintCallClose row in tbl_save_jobs whose COL1 is this ticket
                            // number means a closure is already saved on the device, so the
                            // actions are blocked with an alert.
                            Cursor cursorCallClose = sqliteDB.rawQuery("Select * from tbl_save_jobs Where TBL_NAME='ComplaintCallClose' and COL1=?", new String[]{String.valueOf(listDocketNumber.get(position))});
                            System.out.println("Count value sis = " + cursorCallClose.getCount());
                            if (cursorCallClose.getCount() > 0) {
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
                                    // Dialog 4 offers the pending-payment action and allocation;
                                    // dialog 5 offers the pending-payment action without
                                    // allocation.
                                    showDialog(4);
                                } else {
                                    showDialog(5);
                                }
                            }
                        } else if (!cAct[position].equals("Call Accepted") && !pend_pay[position].equals("Yes")) {

                            Cursor cursorCallClose = sqliteDB.rawQuery("Select * from tbl_save_jobs Where TBL_NAME='ComplaintCallClose' and COL1=?", new String[]{String.valueOf(listDocketNumber.get(position))});
                            System.out.println("Count value sis = " + cursorCallClose.getCount());
                            if (cursorCallClose.getCount() > 0) {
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
                                    // Dialog 2 adds allocation to the common actions; dialog 6 has
                                    // the common actions alone.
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
                    // An index past the array ends, for example when the arrays were rebuilt from
                    // fewer rows than the list shows, lands here and the tap does nothing further.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        System.out.println("OnCreate SyncService called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Started on every onCreate; the version check matches the one in broadReceiver.
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }


        IntentFilter intentFilter = new IntentFilter();
        // These actions are registered at runtime, so they reach this receiver while it is
        // registered, from here until onDestroy.
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadReceiver, intentFilter);

        Intent UpdateLocation = new Intent(PendingJobs.this, UpdateEngineerLocation.class);
        // The location service receives the endpoint and session id as extras; an Invalid Session
        // reply in SiteCallLoading stops it.
        UpdateLocation.putExtra("URLService", URL);
        UpdateLocation.putExtra("service_guid", guid);
        startService(UpdateLocation);


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bolBroacastRegistred == true) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            bolBroacastRegistred = false;
        }
        // Registered with LocalBroadcastManager, so it hears broadcasts sent through that manager
        // in this process, not system broadcasts.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(receiver, new IntentFilter("SyncService.REQUEST_PROCESSED"));
        bolBroacastRegistred = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides back in the reverse direction of the transitions used when opening the other
        // screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removed while stopped, so sync broadcasts sent in that time are not delivered; onResume
        // rebuilds the list from the cache through reload. bolBroacastRegistred stays true, so the
        // next onStart unregisters again before registering.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /*
     * if GPS is OFF then alert to enable GPS location
     */
    private void showGPSDisabledAlertToUser() {
        // Does nothing unless the GPS preference is "Yes".
        if (gps_option.equals("Yes")) {
            Intent gpsOptionsIntent = new Intent(
                    this, GPSDialog.class);
            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gpsOptionsIntent);
        }
    }

    /**
     * set and check runtime permission
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void MultiplePermissions() {
        // Checks fine location alone and requests it with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
        // whenever it is missing; permissionsNeeded and its message do not affect the request.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
            }
            ActivityCompat.requestPermissions(PendingJobs.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Adds the permission when it is not granted. It returns false only when the permission is
        // missing and no rationale should be shown, which is also the case before the first
        // request; a granted permission returns true.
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
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // The map is seeded with GRANTED for fine location, so when the result arrays are
                // empty, as with an interrupted request, the check passes. A denial shows a toast
                // and finishes the screen.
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

        // Runs after onCreate and on each return: refreshes URL and guid, refills the list from
        // the cache for the page label, then starts network loads for a set changed flag and for a
        // search start.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        System.out.println("OnResume Called");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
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

        reload(); // Fill list from database

        // The changed flag asks for page 1 with cleared search values. It is reset only after the
        // request starts, so while offline the flag stays set and the next onResume tries again.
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

            // The job type here is the JobList token read above.
            String[] pageinfo = {guid, fromDate, toDate, subcallType, field,
                    wildCard, fieldText, page_number, chkJobType};
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // Applicable for update fields.
                new SiteCallLoading().execute(pageinfo);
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

        // Runs on every onResume while the starting intent carries fromPendingSearch, because
        // getIntent keeps returning that intent, so returning to this screen repeats the search.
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
            // The request asks for the page that the "pageno" extra names, which the label shows.
            String[] pageinfo = {guid, fromDate, toDate, subcallType, field,
                    wildCard, fieldText, page_number, chkJobType};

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
        // Unregisters the runtime receiver from onCreate before the superclass teardown.
        unregisterReceiver(broadReceiver);

        super.onDestroy();

        // pDB, sqliteDB and syncDBAdapter are closed together, and only when pDB was created.
        if (pDB != null) {
            pDB.close();
            sqliteDB.close();
            syncDBAdapter.close();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // onActivityResult is delivered before onResume, so onResume's reload then shows any
        // cached rows for the page set here until this request completes and replaces them.
        super.onActivityResult(requestCode, resultCode, Data);

        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                System.out.println("Search Page From Pending Calls");
                // The page, the search values and the job type come from the result extras; a
                // missing extra leaves null in the matching field.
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

        showOfflineIcon();

    }

    // Shows the number of jobs saved offline and waiting for update
    private void showOfflineIcon() {
        System.gc();
        Log.i("SiteCallClose", "showOfflineIcon() called");
        try {
            // Builds a new helper on each call and replaces the dbHelper field with it; the local
            // sqliteDB hides the field of the same name, so the close below is on this helper's
            // database, not the field.
            dbHelper = new DatabaseHelper(getApplicationContext(), "spincoservice", null, 8);
            SQLiteDatabase sqliteDB = dbHelper.getWritableDatabase();
            // Counts rows saved offline in tbl_save_jobs: 2 rows show the layout with "2", 0 rows
            // hide it.
            Cursor c = sqliteDB.rawQuery("SELECT Count(*) FROM tbl_save_jobs", null);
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
            // Reads the cached rows whose PAGE_NUMBER equals the trimmed page label.
            SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
            String query = "Select * from pending_site_call_list where PAGE_NUMBER = ?";
            Cursor cursor = sqliteDB.rawQuery(query, new String[]{sitepageNo.getText().toString().trim()});
            cursor.getCount();
            System.out.println("Offline mode");
            // With no matching rows the lists are not cleared, so the arrays and adapter below are
            // rebuilt from what they already held.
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

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {


                    // reload copies the totals into total_Pages and totalCalls but does not touch
                    // the total labels, which keep their earlier texts.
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
                    String pendingPayment = cursor.getString(cursor
                            .getColumnIndex("PENDING_PAYMENT"));
                    String acc_code = cursor.getString(cursor
                            .getColumnIndex("ACC_CODE"));
                    String report_no = cursor.getString(cursor
                            .getColumnIndex("REPORT_NO"));

                    System.out.println("contactno1 = " + contactNumber);

                    if (contactNumber.equals("")) {
                        tinydb.putString("cno", "00");
                    } else {
                        tinydb.putString("cno", "01");
                    }

                    System.out.println("currentActivity " + currActivity);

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
                    listPendingPayment.add(pendingPayment);
                    listAcc_Code.add(acc_code);
                    listReportNo.add(report_no);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed before the rebuild, which needs only the lists.
            cursor.close();
            cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
            lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
            callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
            arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
            arrAllocation  = listAllocation.toArray(new String[listProductCategory.size()]);
            pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);

            ArrayList<HashMap<String, String>> jobAllListInfo = new ArrayList<HashMap<String, String>>();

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
            // A new adapter replaces the old one on each reload, also when the page had no rows.
            adapter = new PendingJobsListAdapter(PendingJobs.this, jobAllListInfo);
            siteListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Restores the spinner and radio buttons from JobList. A spinner position that differs
            // from the current one fires its listener, which requests page 1 when online.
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
            // Closes the database from dbHelper; the rows are already held in the lists.
            sqliteDB.close();

        } catch (Exception error) {
            System.out.println("SQLite Db Exception " + error);
        }

    }


	// Builds the action grid dialog for the selected job; the id picks the set of actions shown
	@SuppressLint("InflateParams")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the action grid for an id the first time showDialog asks for it; the Activity
		// keeps that dialog and reuses it, so the listeners read the row from TinyDB POSITION at
		// click time instead of capturing it. Ids 1 to 6 match the choices of the row tap; each
		// case pairs an adapter with its label array and stores the built dialog in the field
		// dialog.
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.categorydialog,
				findViewById(R.id.layout_root));
		GridView gridview = layout.findViewById(R.id.gridview);

		switch (id) {

		case 1: {
			// Dialog 1, for a job whose current activity is Call Accepted: labels 0 and 1 start
			// CallAccepted with CallAccept set to CallAccepted or CallRejected, 2 opens JobDetails
			// and 3 PreviousJobHistory, the last two when online.
			imgjobaccept = new ImageAdapterJobsAccept(PendingJobs.this);
			final String[] categoryContentCallAccept = imgjobaccept.categoryContentJobsAccept;
			gridview.setAdapter(imgjobaccept);
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// == compares String references, so a position takes the branch whose index
					// holds the same object; equal literals are interned to one object, so two
					// equal labels would both take the earlier branch.
					if (categoryContentCallAccept[position] == categoryContentCallAccept[0]) {

						Intent i = new Intent(PendingJobs.this, CallAccepted.class);
						// POSITION holds the index the row tap stored, parsed back here to index
						// listDocketNumber.
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept", "CallAccepted");
						// Starting new intent
						PendingJobs.this.startActivity(i);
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

					else if (categoryContentCallAccept[position] == categoryContentCallAccept[3]) {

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
			// The custom style and the transparent window background let the inflated grid layout
			// supply the dialog's look.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		case 2: {
			// Dialog 2, own job with rights and pend_pay not Yes: 0 close, 1 follow-up, 2 spares
			// when online, 3 upload, 4 signature, 5 details and 6 history when online, 7
			// allocation when online.
			imgjobcomplete = new ImageAdapterJobsCompleted(PendingJobs.this);
			final String[] categoryContentjobcomplete = imgjobcomplete.categoryContentJobsCompleted;
			gridview.setAdapter(imgjobcomplete);
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (categoryContentjobcomplete[position] == categoryContentjobcomplete[0]) {

						// ClosePendingJob receives ticket, page, customer name as atmID, job date,
						// product category, report number and the ComplaintCallClose tag, the same
						// TBL_NAME the row tap looks for in tbl_save_jobs.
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

					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[1]) {

						Intent i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// The sub status is trimmed before it is passed on.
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

							// PMCallCreate with CallType spares; the pending-payment action in
							// dialogs 4 and 5 uses the same screen with CallType pendingpayment
							// and the account code.
							Intent i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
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
						i.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						// Starting new intent
						PendingJobs.this.startActivity(i);
						PendingJobs.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}


					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[4]) {

						// CaptureSignature is told where it was opened from through PagesFrom
						// Sitecall and Type Jobs.
						Intent i = new Intent(PendingJobs.this, CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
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

							// AllocationScreen gets the ticket and the current engineer name of
							// the selected job.
							Intent i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory", "Jobs");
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		case 3: {
			// Dialog 3, for a job assigned to another engineer: 0 details, 1 history, 2
			// allocation, each when online, laid out in three columns.
			imgalljobs = new ImageAdapterAllJobs(PendingJobs.this);
			final String[] categoryContentalljobs = imgalljobs.categoryContentAllJobs;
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		case 4: {
			// Dialog 4, pending payment with rights: the eight actions of dialog 2 at the same
			// indexes, plus 8 for the pending-payment call.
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

							// Sends CallType pendingpayment together with the job's account code
							// from listAcc_Code.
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		case 5: {
			// Dialog 5, pending payment without rights: the common actions 0 to 6, and 7 for the
			// pending-payment call in place of allocation.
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}

		case 6: {
			// Dialog 6, pend_pay not Yes and no rights: the common actions 0 to 6 alone.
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
			alertDialogBuilder.setView(layout);
			dialog = alertDialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			break;
		}


		default:
			// An id outside 1 to 6 gets no dialog and also clears the field.
			dialog = null;
		}

		return dialog;
	}


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the field dialog, which holds the most recently built action grid or the
        // placeholder from onCreate.
        dialog.dismiss();
    }

    //------------------------------------------------------------------------------------------------
//------------------ SENDING SITE PENDING JOB REQUEST -------
    class SiteCallLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        /**
         * pageNo and job_type are copied from the request parameters in doInBackground so
         * onPostExecute can label and store the page and persist the job type.
         */
        String pageNo,job_type="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A BadTokenException, raised when the activity window is already gone, is caught
                // so the request still runs without the spinner.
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
            String s = null;
            try {
                // Nine parameters in order: guid, from date, to date, sub call type, field, wild
                // card, field text, page number, job type; fewer than nine throws
                // ArrayIndexOutOfBoundsException into the catch below and the task returns null.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SITE_PENDING);
                request.addProperty("guid", params[0]);
                request.addProperty("CallDtFrom", params[1]);
                request.addProperty("CallDtTo", params[2]);
                request.addProperty("SubcallType", params[3]);
                request.addProperty("Field", params[4]);
                request.addProperty("WildCard", params[5]);
                request.addProperty("FieldText", params[6]);
                request.addProperty("PageNo", params[7]);
                request.addProperty("JobType", params[8]);
                pageNo = params[7];
                job_type = params[8];
                Log.i("Pending Jobs refersh", "Job list type = " + job_type);
                Connection connection = new Connection();
                // Connection.checkprogress sends the request to URL; its text reply is parsed as
                // JSON in onPostExecute.
                s = connection.checkprogress(request, SOAP_ACTION_SITE_PENDING, URL);

                Log.i("Pending Jobs refersh", "Job list " + s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // s stays null when building or sending the request throws.
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Text that is not JSON throws JSONException; the handler below shows a retry
                // toast when the text is exactly Timeout.
                JSONObject jObject = new JSONObject(result);
                System.out.println("Result " + jObject);
                // List view data extraction
                no_display.setVisibility(View.GONE);
                siteListview.setVisibility(View.VISIBLE);
                // A MyPendingList key means a page came back. The page label and
                // maintain_pagenumber are updated first, then the list is rebuilt through the
                // cache rather than straight from the JSON.
                if (jObject.has("MyPendingList")) {
                    sitepageNo.setText(pageNo);

                    // To Maintain Current Page Number
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(PendingJobs.this);
                    SharedPreferences.Editor editor = sharedPrefs
                            .edit();
                    editor.putString("maintain_pagenumber",
                            sitepageNo.getText().toString().trim());
                    editor.commit();
                    siteprevious.setEnabled(true);
                    sitenext.setEnabled(true);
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
                    // Result and NoOfPages are the total call count and page count; they are
                    // stored with every cached row of this page.
                    JSONArray jArray = jObject.getJSONArray("MyPendingList");
                    String stotalcalls = jObject.getString("Result");
                    String stotalpages = jObject.getString("NoOfPages");
                    totalcallssite.setText(stotalcalls);
                    siteviewTotalPage.setText(stotalpages);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        // getString throws JSONException for a missing key, which abandons the
                        // page before the DELETE below, so the previous cache survives a malformed
                        // row.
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

                    // Every row stores pageNo, guid and the page totals alongside its own fields,
                    // which is what lets the totals be read back from any row below.
                    for (int k = 0; k < listDocketNumber.size(); k++) {
                        // INSERT INTO Android table
                        pDB.insertPendingJobs(pageNo, guid,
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
                    // The lists are cleared again and refilled from the cache, so the screen shows
                    // exactly what was stored.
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
                    // pageNo is a String, so String.valueOf returns it unchanged. A null pageNo becomes
                    // the text "null", which matches no row and gives an empty list.
                    Cursor pendingCursor = sqliteDB.rawQuery(sqlQuery, new String[]{String.valueOf(pageNo)});
                    pendingCursor.moveToFirst();
                    while (!(pendingCursor.isAfterLast())) {
                        String totalcalls = pendingCursor.getString(pendingCursor
                                .getColumnIndex("TOTAL_CALLS"));
                        String totalpages = pendingCursor.getString(pendingCursor
                                .getColumnIndex("TOTAL_PAGES"));
                        // The labels take the totals back from the stored rows, which hold the
                        // Result and NoOfPages values inserted above.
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
                        String eng_code = pendingCursor.getString(pendingCursor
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
                        String pendingPayment = pendingCursor.getString(pendingCursor
                                .getColumnIndex("PENDING_PAYMENT"));
                        String acccode = pendingCursor.getString(pendingCursor
                                .getColumnIndex("ACC_CODE"));
                        String strReportNo = pendingCursor.getString(pendingCursor
                                .getColumnIndex("REPORT_NO"));


                        System.out.println("contactno1 = "+ contactNumber);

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
                        listEngineerCode.add(eng_code);
                        listEngineerName.add(strEngineer);
                        listSla.add(strSla);
                        listAllocation.add(strAllocation);
                        listSite.add(location);
                        listAddress.add(strAddress);
                        listPendingPayment.add(pendingPayment);
                        listAcc_Code.add(acccode);
                        listReportNo.add(strReportNo);

                        pendingCursor.moveToNext();
                    }
                    pendingCursor.close();

                    // Rebuilt after the cache read, so the row tap indexes the same rows the
                    // adapter shows.
                    cAct = listCurrentActivity.toArray(new String[listCurrentActivity
                            .size()]);
                    lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                    callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                    arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                    arrAllocation = listAllocation.toArray(new String[listProductCategory.size()]);
                    pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);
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
                    adapter = new PendingJobsListAdapter(PendingJobs.this, call_data);

                    siteListview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // job_type becomes the stored JobList and drives the spinner and radio
                    // buttons. If the spinner showed the other entry, setSelection fires its
                    // listener, which requests page 1 of this type.
                    chkJobType = job_type;
                    strjobs = job_type;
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
                    // Exception replies: Invalid Session sends the user to login, No Records to
                    // Display empties the list and the cache, and any other text is shown in a
                    // dialog.
                    String sException = jObject.getString("Exception");
                    if (sException.equals("Invalid Session")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                PendingJobs.this);
                        // set dialog message
                        alertDialogBuilder.setMessage(sException);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Intent to Login Activity
                                        Intent navigateLogin = new Intent(
                                                getApplicationContext(),
                                                LoginActivity.class);
                                        // LoginActivity starts with FLAG_ACTIVITY_CLEAR_TOP and
                                        // the finishingallact extra; then the location service
                                        // stops, this screen finishes and the stored GUID is
                                        // emptied.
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
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                        // def list job type's
                        dbHelper = new DatabaseHelper(
                                getApplicationContext(), "spincoservice",
                                null, 8);
                        // The fresh helper's database is closed after the DELETE, leaving the
                        // cache empty so later offline reloads also find no rows.
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        writableDatabase.execSQL("DELETE FROM pending_site_call_list");
                        writableDatabase.close();
                        chkJobType = job_type;
                        strjobs = job_type;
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
                                    "AllJobs");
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
                                    "AllJobs");
                            editor.commit();
                        }
                    } else {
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
                // Runs after either branch to refresh the count of offline-saved jobs.
                showOfflineIcon();
            } catch (JSONException e) {
                e.printStackTrace();
                // A result equal to Timeout gets a toast; other non-JSON text is only logged.
                if (result.equals("Timeout")) {
                    Toast.makeText(PendingJobs.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
                // A NullPointerException here is reported to the user as a failed connection.
                Toast.makeText(PendingJobs.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after every branch, including the exception handlers.
            progressDialogs.dismiss();
        }
    }

    /**
     * Reads one cached page on a background thread into the shared lists, then sets the labels and
     * rebuilds the adapter on the main thread. The page comes in as the first argument and no
     * network is used.
     */
    public class UpdateDBRecords extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pnumber;
        /**
         * Holds the number of cached rows for the page; onPostExecute rebuilds the
         * list only when it is above zero.
         */
        int rowCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            // pnumber keeps the requested page for the page label in onPostExecute.
            pnumber = strings[0];
            try {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                Cursor c = database.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?",
                        new String[]{String.valueOf(strings[0])});
                rowCount = c.getCount();
                System.out.println("Offline mode");
                // A page with no cached rows leaves the lists untouched.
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
                        String totalcalls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                        String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                        total_Pages = total_pages;
                        totalCalls = totalcalls;
                        String docketNumber = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                        String contactPerson = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                        String customerName = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                        String jobDate = c.getString(c.getColumnIndex("CALL_DATE"));
                        String latitude = c.getString(c.getColumnIndex("LATITUDE"));
                        String longitude = c.getString(c.getColumnIndex("LONGITUDE"));
                        String productDescription = c.getString(c.getColumnIndex("PRODUCT"));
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

                        if (contactNumber.equals(""))
                            tinydb.putString("cno", "00");
                        else
                            tinydb.putString("cno", "01");

                        System.out.println("currentActivity " + currentActivity);
                        listDocketNumber.add(docketNumber);
                        listContactPerson.add(contactPerson);
                        listCustomerName.add(customerName);
                        listJobDate.add(jobDate);
                        latitudesList.add(latitude);
                        longitudeList.add(longitude);
                        listProductDescription.add(productDescription);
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
                // The cursor and the database are closed before returning.
                c.close();
                database.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; the outcome is in the lists, the totals and rowCount.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Set even when the page had no rows, in which case the totals show the values left
            // from an earlier load, or nothing.
            siteviewTotalPage.setText(total_Pages);
            totalcallssite.setText(totalCalls);
            // The label shows the requested page even when the cache had no rows for it.
            sitepageNo.setText(pnumber);
            if (rowCount > 0) {
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                arrAllocation = listAllocation.toArray(new String[listProductCategory.size()]);
                pend_pay = listPendingPayment.toArray(new String[listPendingPayment.size()]);

                ArrayList<HashMap<String, String>> pendingJobs = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("contactPerson", listContactPerson.get(i));
                    map.put("ticketno", listDocketNumber.get(i));
                    map.put("customerName", listCustomerName.get(i));
                    map.put("jobDate", listJobDate.get(i));
                    map.put("productDescription", listProductDescription.get(i));
                    map.put("contactNumber", listContactNumber.get(i));
                    map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                    map.put("mSite", listSite.get(i));
                    map.put("mAddress", listAddress.get(i));
                    map.put("mLatitude", latitudesList.get(i));
                    map.put("mLongitude", longitudeList.get(i));
                    map.put("mPendingPayment", listPendingPayment.get(i));
                    pendingJobs.add(map);
                }
                adapter = new PendingJobsListAdapter(PendingJobs.this, pendingJobs);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Refreshes the offline count before the progress dialog goes away.
            showOfflineIcon();
            progressDialogs.dismiss();
        }
    }
}
