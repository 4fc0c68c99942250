/*
 * Shows a sign-in form, optionally remembers its username and password, and sends them with a
 * device description to a SOAP Login operation at an editable server address. On a login click, a
 * LoadingProcess task first runs web_update, which scrapes the Play Store page for the published
 * version and makes the task answer "Older" when the installed build is behind. Otherwise the task
 * hands the request to Connection.checkprogress. A JSON reply holding a GUID is copied into the
 * default shared preferences before the home tab opens, and a stored GUID found at startup skips
 * the form. Two preference files are shared: "Login Preference" for the remember-me fields, and
 * the default file for the server link, GPS setting and session values.
 */
package com.obnedor.spincoservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.GPSDialog;
import com.obnedor.spincoservice.helper.IPAddressManager;
import com.obnedor.spincoservice.helper.Utilities;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the login form's views, the two preference handles and the values read from the login
 * reply; the inner LoadingProcess task reads and writes these fields directly.
 */
public class LoginActivity extends Activity {
    SharedPreferences preferences;
    LocationManager locationManager;
    private SharedPreferences.Editor editor;
    Context context;
    Geocoder geocoder;
    List<Address> addresses;
    PackageInfo mPackageInfo;
    Button btnLogin;
    Utilities urldetails;
    private Boolean saveLogin;
    CheckBox cb;
    TextView appVersion;
    EditText username, password, serverurl;
    String uname, pwd;
    /**
     * SOAP operation name passed to the SoapObject built in doInBackground, paired with
     * SOAP_ACTION_LOGIN below.
     */
    private static String METHOD_NAME_LOGIN = "Login";
    private static String NAMESPACE;
    /**
     * Static and rebuilt on every login click from the server field plus the fixed service path;
     * doInBackground and the saved URL_LINK preference both read it.
     */
    private static String URL;
    private static String SOAP_ACTION_LOGIN = "Synergy.ICRM/Login";
    /**
     * Milliseconds by which the parsed server time is ahead of the device clock; negative when the
     * device is ahead.
     */
    long serverOffset;
    String commonurl, guid, serverDate, type, offlinelimit, rights, gps, geoTag, flag, GPSOption, sLatitude, sLongitude, EngineerCode, sTraceUsing, MaterialType_Option, HoursSpent_Option;
    LinearLayout layoutServerURL;
    // Progress Dialog
    ProgressDialog progressDialog;
    /**
     * Defaults to "0" so it stays parseable as a long until the login reply overwrites it with its
     * GMT value.
     */
    String mServerGMT = "0";
    /**
     * Toggle read by the change-URL button: false makes the next touch hide the server field, true
     * makes it show the field.
     */
    Boolean changeUrl;
    Button btnChangeURL;

    Boolean isInternetPresent = false;

    ConnectionDetector cd;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks at once for any phone-state or fine-location permission not yet granted; the
            // result comes back in onRequestPermissionsResult with code 124.
            MultiplePermissions();
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        urldetails = new Utilities();
        NAMESPACE = urldetails.getNameSpace();

        // An EXIT extra of true kills this process outright, so the finish() after it is not
        // reached in practice.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
        // Any finishingallact extra stops the three background services; only the value "yes" (any
        // case) also finishes every activity held in FinishAllActivity.finishActivity.
        if (getIntent().getStringExtra("finishingallact") != null) {

            if (getIntent().getStringExtra("finishingallact").toLowerCase().equals("yes")) {

                for (int i = 0; i < FinishAllActivity.finishActivity.size(); i++) {

                    FinishAllActivity.finishActivity.elementAt(i).finish();

                }

            }
            stopService(new Intent(LoginActivity.this, UpdateEngineerLocation.class));
            stopService(new Intent(LoginActivity.this, SyncService.class));
            stopService(new Intent(LoginActivity.this, AttachmentSendingService.class));

        }
        // Shows the installed versionName under the form; a lookup failure only prints the stack
        // trace and leaves the label unset.
        try {
            mPackageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = findViewById(R.id.tvAppVersion);
            appVersion.setText("Version : " + mPackageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        cd = new ConnectionDetector(getApplicationContext());

        // user interface
        username = findViewById(R.id.uname);
        password = findViewById(R.id.pwd);
        cb = findViewById(R.id.CheckBox);
        serverurl = findViewById(R.id.serverURL);
        layoutServerURL = findViewById(R.id.linearServerUrl);

        // Long press is turned off on all three fields, which blocks the copy and paste menu on
        // them.
        username.setLongClickable(false);
        password.setLongClickable(false);
        serverurl.setLongClickable(false);

        // take preferences
        preferences = getSharedPreferences("Login Preference", MODE_PRIVATE);
        editor = preferences.edit();
        saveLogin = preferences.getBoolean("saveLogin", false);
        // Refills the form only when the remember-me flag was saved as true at the last login
        // click.
        if (saveLogin == true) {
            username.setText(preferences.getString("Username", ""));
            password.setText(preferences.getString("Password", ""));
            cb.setChecked(true);
        }
        // From here on, preferences means the default shared preferences, which hold URL_LINK, GPS
        // and GUID.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // checking values already stored or not
        String preLink = preferences.getString("URL_LINK", "");
        String preGps = preferences.getString("GPS", "");

        if (!preGps.equalsIgnoreCase("")) {
            gps = preGps.trim();
        }
        // URL_LINK is stored as the full service address, so the fixed service path is stripped
        // off to show only the base URL in the field.
        if (!preLink.equalsIgnoreCase("")) {

            commonurl = preLink;
            commonurl = commonurl.replace("/MobileAPI/AndroidWebservice.asmx", "");
            serverurl.setText(commonurl);
            System.out.println("LINK found= " + preLink);
        } else {
            // Without a saved link, a default base address is put in the field and also copied
            // into commonurl.
            serverurl.setText("http://crm.example/FieldService");
            commonurl = serverurl.getText().toString().trim();
        }

        // change url button
        changeUrl = false;
        btnChangeURL = findViewById(R.id.btnChangeURL);
        btnChangeURL.setBackgroundResource(R.drawable.ic_show_url);
        // Only ACTION_DOWN flips the server-field visibility, and returning true consumes every
        // touch, so no click listener on this button would fire.
        btnChangeURL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (changeUrl == false) {
                            collapse();
                        } else if (changeUrl == true) {
                            expand();
                        }
                }
                return true;
            }
        });

        String prev_guid = preferences.getString("GUID", "");
        // already logged in: go straight to the home screen
        if (!prev_guid.equalsIgnoreCase("")) {
            System.out.println("Guids======== found");
            Intent i = new Intent(this, NewHomeTab.class);
            i.putExtra("pageno", "1");
            startActivity(i);
            finish();
        }

        // login button click
        btnLogin = findViewById(R.id.login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Both values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                uname = username.getText().toString().trim();
                pwd = password.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(username.getWindowToken(), 0);


                // The remember-me choice is saved before the empty-field checks, so an empty
                // username or password can be stored when the box is ticked.
                if (cb.isChecked()) {
                    editor.putBoolean("saveLogin", true);
                    editor.putString("Username", uname);
                    editor.putString("Password", pwd);
                    editor.commit();
                } else {
                    editor.putBoolean("saveLogin", false);
                    editor.remove("Username");
                    editor.remove("Password");
                    editor.commit();
                }

                // Empty username is checked first, then password; each dialog puts focus back on
                // the field that failed, and no request is sent.
                if (uname.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("Username Cannot be empty");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            username.requestFocus();
                        }
                    });
                    builder.show();
                } else if (pwd.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("Password Cannot be empty");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            password.requestFocus();
                        }
                    });
                    builder.show();
                } else {

                    // The connectivity check runs before any network work; when it fails, only a
                    // toast is shown and no task is started.
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent == true) {
                        // The service URL is rebuilt from whatever is in the server field at click
                        // time, so an edited address applies to this attempt.
                        commonurl = serverurl.getText().toString().trim();
                        URL = commonurl + "/MobileAPI/AndroidWebservice.asmx";

                        // Username is args[0] and password args[1]; doInBackground reads them by
                        // these positions.
                        String args[] = new String[]{uname, pwd};
                        new LoadingProcess().execute(args);
                    } else {
                        Toast.makeText(getApplicationContext(), "Could not connect to server, Please verify internet connectivity", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //-------------------change url expand/collapse----------
    private void collapse() {
        layoutServerURL.setVisibility(LinearLayout.GONE);
        btnChangeURL.setBackgroundResource(R.drawable.ic_show_url);
        changeUrl = true;
    }

    /**
     * Shows the server field with the hide icon and sets changeUrl back to false.
     */
    private void expand() {
        layoutServerURL.setVisibility(LinearLayout.VISIBLE);
        btnChangeURL.setBackgroundResource(R.drawable.ic_hide_url);
        changeUrl = false;
    }

    /**
     * Opens GPSDialog as a separate activity; FLAG_ACTIVITY_NEW_TASK puts it in a new task.
     */
    private void showGPSDisabledAlertToUser() {
        Intent intent = new Intent(this, GPSDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * True when this app, or the process calling into it, already holds fine location.
     */
    public boolean permissioncheck() {
        int result = this.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        return (result == PackageManager.PERMISSION_GRANTED);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void statusCheck1() {
        List<String> permissionsList = new ArrayList<String>();

        if (permissioncheck()) {
            MultiplePermissions();
        } else {

            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
                final String message = "Requires Background Location Permission. Please accept 'Allow All the Time' option";
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), backgroundLocationRequestCode);

                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Request codes for the two permission paths; onRequestPermissionsResult handles only 124
     * itself and passes any other code to the superclass.
     */
    private static final int backgroundLocationRequestCode = 125;
    private final static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void MultiplePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();

        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
            }

            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);


                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    // Asks again only while the system still wants a rationale for either
                    // permission; once that is no longer the case, the toast is the only response.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
                            || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        MultiplePermissions();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /************** An asynctask class that logs in against the web service **************/
    class LoadingProcess extends AsyncTask<String, String, String> {
        /**
         * Package name captured when the task is created; onPostExecute uses it to build the store
         * links.
         */
        String package_name = getPackageName();
        PackageInfo mPackageInfo;
        TelephonyManager mTeleMgr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            try {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Authenticating...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected String doInBackground(String... args) {
            String result = null;

            try {
                mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


                // web_update makes its own blocking HTTP request, so the login call waits up to
                // its 30-second timeout first.
                if (web_update() == true) {

                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    // USER_NAME, PASSWORD and URL_LINK are committed before the login reply is
                    // known, so a failed attempt still saves the server link; PASSWORD is an empty
                    // string unless remember-me is ticked.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                    editor.putString("USER_NAME", args[0]);
                    editor.putString("PASSWORD", cb.isChecked() ? args[1] : "");
                    editor.putString("URL_LINK", URL);
                    editor.commit();

                    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                    // Inches come from pixels divided by dots per inch on each axis, then the
                    // diagonal, e.g. 1080/420 and 2160/420 give about 2.571 and 5.143, and
                    // sqrt(6.612 + 26.45) ≈ 5.75.
                    double x = Math.pow(mDisplayMetrics.widthPixels / mDisplayMetrics.xdpi, 2);
                    double y = Math.pow(mDisplayMetrics.heightPixels / mDisplayMetrics.ydpi, 2);
                    double screenInches = Math.sqrt(x + y);
                    Display display = getWindowManager().getDefaultDisplay();
                    String displaySize;
                    @SuppressWarnings("deprecation")
                    int d_w = display.getWidth();
                    @SuppressWarnings("deprecation")
                    int d_h = display.getHeight();
                    displaySize = d_w + "dp X " + d_h + "dp";
                    mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // The request carries username, password, an empty guid, the device IP address
                    // and the MobileInfo string, in that order.
                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);
                    request.addProperty("username", args[0]);
                    request.addProperty("password", args[1]);
                    request.addProperty("guid", "");
                    String ipAddress = IPAddressManager.getIPAddress(true);
                    request.addProperty("IPAddress", ipAddress);
                    // MobileInfo is one semicolon-separated list of Key:value pairs; screen inches
                    // are formatted with "##.##", so 5.7532 becomes "5.75".
                    request.addProperty("MobileInfo", "Brand:" + Build.BRAND + ";Model:" + Build.MODEL + ";Display Inches:" + new DecimalFormat("##.##").format(screenInches) + ";Density Pixels:" + displaySize + ";Android Version Release:" + Build.VERSION.RELEASE + ";OS Version:" + System.getProperty("os.version") + ";Device:" + Build.DEVICE + ";Product:" + Build.PRODUCT + ";Display:" + Build.DISPLAY + ";CPU_ABI:" + Build.CPU_ABI + ";CPU_ABI2:" + Build.CPU_ABI2 + ";Unknown:unknown" + ";Hardware:" + Build.HARDWARE + ";ID:" + Build.ID + ";Manufaturer:" + Build.MANUFACTURER + ";User:" + Build.USER + ";App Version:" + mPackageInfo.versionName);


                    Connection conn = new Connection();
                    result = conn.checkprogress(request, SOAP_ACTION_LOGIN, URL);
                } else {
                    // This sentinel makes onPostExecute show the update dialog instead of parsing
                    // JSON.
                    result = "Older";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("Older")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("The App is not updated");
                    builder.setMessage("Please update the app to the latest version");
                    builder.setCancelable(false);
                    builder.setNeutralButton("UPDATE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Tries the market: scheme first and falls back to the web store
                                // address when no app can handle it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
                            }
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    progressDialog.dismiss();
                } else if (result.equals("Timeout")) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to server, Please try again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // Text that is not a JSON object throws JSONException, and the raw reply is
                    // then shown in a toast.
                    JSONObject obj = new JSONObject(result);
                    // Every key read in this branch is fetched with getString, so any missing key
                    // throws JSONException and nothing is saved.
                    if (obj.has("GUID")) {
                        guid = obj.getString("GUID").trim();
                        serverDate = obj.getString("CurrentDateTime");
                        offlinelimit = obj.getString("OfflineLimit");
                        flag = obj.getString("Flag");
                        mServerGMT = obj.getString("GMT");
                        type = obj.getString("Type");
                        GPSOption = obj.getString("GPS");
                        EngineerCode = obj.getString("EngineerCode");
                        MaterialType_Option = obj.getString("MaterialTypeOption");
                        HoursSpent_Option = obj.getString("HoursSpentOption");
                        rights = obj.getString("rights");
                        System.out.println("Flag ----------- " + flag);
                        System.out.println("Type ----------- " + type);
                        // The server time must match "MMMM d, yyyy hh:mm:ss a" with English month
                        // names; any other shape throws ParseException, which skips saving and
                        // navigation.
                        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);
                        Date date = null;
                        preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        try {
                            date = format.parse(serverDate);
                            Date csTime = new Date();
                            // E.g. a parsed server time 5000 ms after the device clock gives
                            // serverOffset 5000; it is saved as DATE.
                            serverOffset = date.getTime() - csTime.getTime();
                            Log.i("Login", "Android 6.0 DateFormat " + date.toString());
                            Log.i("Login", "Android 6.0 DateFormat csTime " + csTime.toString());
                            Log.i("Login", "GUID received");
                            Log.i("Login", "Date " + serverOffset);
                            Log.i("Login", "OffLineLimit " + offlinelimit);
                            // GMT must be a whole number; anything else throws
                            // NumberFormatException, which is not a ParseException and ends in the
                            // outer catch's connection toast.
                            Log.i("Login", "GMT " + Long.parseLong(mServerGMT));

                            System.out.println("hello____" + GPSOption);
                            System.out.println("hello__world__" + locationManager);

                            // Only the exact text "Yes" turns on the GPS requirement; with GPS
                            // required but turned off, the GPS dialog opens and nothing is saved,
                            // so the user stays on this screen.
                            if (GPSOption.equals("Yes")) {
                                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                if (!gpsEnabled) {
                                    showGPSDisabledAlertToUser();
                                } else {
                                    // Writes the session values to the default preferences; the
                                    // GUID saved here is what makes onCreate skip the form on the
                                    // next start.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("GUID", guid);
                                    editor.putLong("DATE", serverOffset);
                                    editor.putString("OffLineLimit", offlinelimit);
                                    editor.putString("Flag", flag);
                                    editor.putLong("GMT", Long.parseLong(mServerGMT));
                                    editor.putString("Type", type);
                                    editor.putString("Username", username.getText().toString().trim());
                                    editor.putString("GPS", GPSOption);
                                    editor.putString("EngineerCode", EngineerCode);
                                    editor.putString("MaterialType_Option", MaterialType_Option);
                                    editor.putString("HoursSpent_Option", HoursSpent_Option);
                                    editor.putString("rights", rights);
                                    editor.putString("ServerURL", serverurl.getText().toString().trim());
                                    editor.commit();
                                    progressDialog.dismiss();
                                    if (guid != null) {
                                        Log.i("Login", "GMT " + preferences.getLong("GMT", 0));
                                        Log.i("Login", "DATE " + preferences.getLong("DATE", 0));

                                        // The location service is stopped before the home tab
                                        // opens.
                                        stopService(new Intent(LoginActivity.this, UpdateEngineerLocation.class));
                                        progressDialog.dismiss();
                                        Intent i = new Intent(LoginActivity.this, NewHomeTab.class);
                                        i.putExtra("pageno", "1");
                                        startActivity(i);
                                        finish();
                                        // Called after finish() so the slide animation applies to
                                        // this screen's exit and the home tab's entry.
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                }
                                progressDialog.dismiss();
                            } else {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("GUID", guid);
                                editor.putLong("DATE", serverOffset);
                                editor.putString("OffLineLimit", offlinelimit);
                                editor.putString("Flag", flag);
                                editor.putLong("GMT", Long.parseLong(mServerGMT));
                                editor.putString("Type", type);
                                editor.putString("Username", username.getText().toString().trim());
                                editor.putString("GPS", GPSOption);
                                editor.putString("EngineerCode", EngineerCode);
                                editor.putString("MaterialType_Option", MaterialType_Option);
                                editor.putString("HoursSpent_Option", HoursSpent_Option);
                                editor.putString("rights", rights);
                                editor.putString("ServerURL", serverurl.getText().toString().trim());
                                editor.commit();

                                progressDialog.dismiss();
                                if (guid != null) {
                                    Log.i("Login", "GMT " + preferences.getLong("GMT", 0));
                                    Log.i("Login", "DATE " + preferences.getLong("DATE", 0));

                                    stopService(new Intent(LoginActivity.this, UpdateEngineerLocation.class));
                                    progressDialog.dismiss();
                                    Intent i = new Intent(LoginActivity.this, NewHomeTab.class);
                                    i.putExtra("pageno", "1");
                                    startActivity(i);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                progressDialog.dismiss();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (obj.has("Exception")) {
                        String exception = obj.getString("Exception");
                        System.out.println(" Exception " + exception);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                LoginActivity.this);
                        builder.setMessage(exception);
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                password.setText("");
                                password.requestFocus();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }

    }


    //------------------------- Method for checking app is updated or not
    /*********
     * Web update code starts
     ***************/
    private boolean web_update() {
        String curVersion = null;
        Boolean flag = true;
        try {

            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            curVersion = pi.versionName;

            // Blocking fetch of the public store page in English, with a 30-second timeout and a
            // fixed desktop browser user agent and referrer.
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            // The version is taken as the own text of the eighth element matched by this selector;
            // fewer matches throw IndexOutOfBoundsException, which the last catch turns into true.
            Elements elements = doc.select(".hAyfc .htlgb");
            String newVersion = elements.get(7).ownText();


            Log.i("Login", "newVersion - " + newVersion);
            Log.i("Login", "curVersion - " + curVersion);

            // Compares both versions as numbers from value(); e.g. store "1.2.4" (10204) against
            // installed "1.2.3" (10203) gives false.
            if (value(newVersion) > value(curVersion)) {

                if (value(curVersion) == value(newVersion)) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                long a, b;
                int comp;
                a = value(curVersion);
                b = value(newVersion);
                if (a < b) {
                    comp = -1;
                } else if (a == b) {
                    comp = 0;
                } else {
                    comp = 1;
                }
                flag = true;
            }
        } catch (HttpStatusException e) {
            flag = true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }
        return flag;
    }

    /**
     * Turns a dotted version into one number by splitting at the last dot, multiplying the left
     * part by 100 and adding the right part; e.g. "1.2.3" gives (1*100 + 2)*100 + 3 = 10203. Parts
     * of 100 or more overlap, e.g. "1.100" and "2.0" both give 200.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {

            final int index = string.lastIndexOf(".");

            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            // A part that is not a whole number throws NumberFormatException, which web_update
            // catches and treats as up to date.
            return Long.valueOf(string);
        }
    }


    /*********
     * Web update code ends
     ***************/
}
