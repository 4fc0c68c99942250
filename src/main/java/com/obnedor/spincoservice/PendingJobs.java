package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.spincoservice.adapter.ImageAdapterAllJobs;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsAccept;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsCompleted;
import com.obnedor.spincoservice.adapter.ImageAdapterNoPendNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendPaymentNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendingPaymentJobs;
import com.obnedor.spincoservice.adapter.PendingDBAapter;
import com.obnedor.spincoservice.adapter.PendingJobsListAdapter;
import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.DatabaseHelper;
import com.obnedor.spincoservice.helper.TinyDB;
import com.obnedor.spincoservice.helper.Utilities;
import java.util.ArrayList;

// Pending-jobs screen: constants, view fields, data lists and a broadcast receiver
// that starts the sync service.
public class PendingJobs extends Activity {
	/**
	 * Both are null until assigned at runtime, so the SOAP calls cannot be built before that
	 * happens.
	 */
	private static String URL;
	private static String NAMESPACE;
	/**
	 * Each SOAP action is the service prefix plus the method name, e.g. "Synergy.ICRM/" +
	 * "Site_GetPendingCall". Keep each action and method-name pair in step when either one is
	 * renamed.
	 */
	private static String SOAP_ACTION_SITE_PENDING="Synergy.ICRM/Site_GetPendingCall";
	private static String SOAP_ACTION_FOLLOW_CANCEL="Synergy.ICRM/FollowUpCancel";
	private static String METHOD_NAME_SITE_PENDING="Site_GetPendingCall";
	private static String METHOD_NAME_FOLLOW_CANCEL="FollowUpCancel";
	private final static int STATIC_INTEGER_VALUE=111;
	// Keys for the site-call filter values
	static final String KEY_CALL_TYPE_SITECALL="callTypeSiteCall";
	static final String KEY_FIELD_SITECALL="fieldSiteCall";
	static final String KEY_FIELD_TEXT_SITECALL="fieldTextSiteCall";
	static final String KEY_FROM_DATE_SITECALL="fromDateSiteCall";
	static final String KEY_TO_DATE_SITECALL="toDateSiteCall";
	static final String KEY_WILD_CARD_SITECALL="wildCardSiteCall";
	DatabaseHelper dbHelper;
	ConnectionDetector cd;
	EditText etFilterRecords;
	LinearLayout llFilterRecods;
	TextView no_display;
	private RadioGroup radioGroup;
	private RadioButton radioBtn1,radioBtn2;
	Button btnFilterRecords;
	boolean isInternetPresent;
	String rights="False";
	String [] items= new String [] {"Job Completed", "Follow-Up Notes", "Spare Used","Upload Image", "Acknowledgement", "Jobs Details","Previous Jobs"};
	/**
	 * Holds the same seven labels as items plus one extra final entry, giving a length of 8
	 * against 7. Code that indexes by position must use the array it was built for.
	 */
	String [] items1= new String [] {"Job Completed", "Follow-Up Notes", "Spare Used","Upload Image", "Acknowledgement", "Jobs Details","Previous Jobs",""};
	ListView siteListview;
	TextView sitepageNo,siteviewTotalPage,totalcallssite;
	Button sitenext,siteprevious;
	ArrayList<String> listDocketNumber = new ArrayList<String>();
	ArrayList<String> listContactPerson = new ArrayList<String>();
	ArrayList<String> listCustomerName = new ArrayList<String>();
	ArrayList<String> listJobDate = new ArrayList<String>();
	ArrayList<String> listProductDescription = new ArrayList<String>();
	ArrayList<String> listProductCategory=new ArrayList<String>();
	ArrayList<String> listContactNumber = new ArrayList<String>();
	ArrayList<String>latitudesList =new ArrayList<String>();
	ArrayList<String>longitudeList =new ArrayList<String>();
	ArrayList<String>listJobSubStatus = new ArrayList<String>();
	ArrayList<String>listEngineerCode = new ArrayList<String>();
	ArrayList<String>listEngineerName = new ArrayList<String>();
	ArrayList<String>listSla = new ArrayList<String>();
	ArrayList<String>listAllocation = new ArrayList<String>();
	ArrayList<String>listCurrentActivity = new ArrayList<String>();
	ArrayList<String>listLockActivity = new ArrayList<String>();
	ArrayList<String>listCallAccepted = new ArrayList<String>();
	ArrayList<String>listSite = new ArrayList<String>();
	ArrayList<String>listAddress = new ArrayList<String>();
	ArrayList<String>listPendingPayment = new ArrayList<String>();
	ArrayList<String> listAcc_Code = new ArrayList<String>();
	ArrayList<String> listReportNo = new ArrayList<String>();
	Spinner spjobs;
	String[] allEng,arrProdCategory,cAct,callAccepted,lockActivity,pend_pay;

	String uniqueId;
	String uname,contactNumber,latis,longis;
	String field,fieldText,maintain_pagenumber,fromDate,toDate,subcallType,page_number,chkJobType,total_Pages,totalCalls;
	SQLiteDatabase sqliteDB;
	String csTime,strjobs,allocationmodule,wildCard;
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
	private boolean bolBroacastRegistred;
	BroadcastReceiver receiver;
	Dialog dialog;
	PendingJobsListAdapter adapter;
	Boolean filter=false;
	int offlineLimit;
	PendingDBAapter pDB;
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


	LocationManager mLocationManager;
	String guid;
	long gotDateMills;
	String gps_option;
	String traceUsing;
	/**
	 * Identifies this activity's permission request in its result callback. It must differ from
	 * any other request code used here.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	public static String KEY_VISIBLE="0";

	Utilities urls11;
	String strEngCode,jobType;
	ImageButton max,min;
	// Broadcast receiver used to start the Sync Service
	final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts SyncService again. If it is already running, Android delivers
			// another onStartCommand to the same instance rather than creating a second one.
			Intent syncService = new Intent(context, SyncService.class);
			// From API 26 (Android 8.0) a background app may not call startService, so the service
			// is started as a foreground service instead. SyncService must then call
			// startForeground within a few seconds, or the system stops it and reports an error.
			if(Build.VERSION.SDK_INT>=26) {
				context.startForegroundService(syncService);
			}
			else{
				// startForegroundService does not exist below API 26, so older releases take this
				// plain startService path.
				context.startService(syncService);
			}
		}
	};

}
