package com.obnedor.spincoservice;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * While running, sends the engineer's last known position (GPS, else network) to the server every
 * INTERVAL milliseconds as UpdateEngineerLocation (guid, Latitude, Longitude, LocationTime). The
 * URL and guid come with the start intent (extras "URLService", "service_guid"). stopService ends it.
 */
@SuppressWarnings("deprecation")
public class UpdateEngineerLocation extends Service {
    /** Milliseconds between two updates. */
    static long INTERVAL = 5 * 60 * 1000;
    String URL, guid;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable update = new Runnable() {
        @Override
        public void run() {
            sendLastLocation();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent: the last URL and guid stay.
        if (intent != null && intent.getStringExtra("URLService") != null) {
            URL = intent.getStringExtra("URLService");
            guid = intent.getStringExtra("service_guid");
        }
        // Every start (PendingJobs starts it on each open) restarts the one timer.
        handler.removeCallbacks(update);
        handler.post(update);
        return START_STICKY;
    }

    void sendLastLocation() {
        if (URL == null || guid == null || !new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Date time = new Date(new Date().getTime() + preferences.getLong("DATE", 0));
        final String namespace = new Utilities().getNameSpace();
        final SoapObject request = new SoapObject(namespace, "UpdateEngineerLocation");
        request.addProperty("guid", guid);
        request.addProperty("Latitude", String.valueOf(location.getLatitude()));
        request.addProperty("Longitude", String.valueOf(location.getLongitude()));
        request.addProperty("LocationTime", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(time));
        final String url = URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new Connection().checkprogress(request, namespace + "UpdateEngineerLocation", url);
                Log.i("UpdateEngineerLocation", "Result " + result);
            }
        }, "UpdateEngineerLocation").start();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(update);
        super.onDestroy();
    }
}
