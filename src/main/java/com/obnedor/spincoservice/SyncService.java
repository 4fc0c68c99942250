package com.obnedor.spincoservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Sends the actions queued in tbl_save_jobs (all but "UploadAttachment" rows, which
 * AttachmentSendingService sends), each as the SOAP method named by its TBL_NAME with the session
 * guid and FIELDS[i] = COL(i+1). Then it broadcasts "SyncService.REQUEST_PROCESSED" with
 * "updateDB" = "updateDB" (PendingJobs reloads its list) and stops itself. Offline it only stops.
 */
@SuppressWarnings("deprecation")
public class SyncService extends Service {
    private static final String CHANNEL_ID = "sync_service";
    private static final int NOTIFICATION_ID = 1001;
    private boolean running, again;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService on API 26+, so startForeground comes first, always.
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Sync", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Sending saved jobs");
        startForeground(NOTIFICATION_ID, builder.build());

        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Back online (it is started on a connectivity change): queued files go too.
        startService(new Intent(this, AttachmentSendingService.class));
        // One pass at a time, so no row is sent twice; a start during a pass asks for one more.
        synchronized (this) {
            if (running) {
                again = true;
                return START_NOT_STICKY;
            }
            running = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean more = true;
                    while (more) {
                        sendQueued();
                        synchronized (SyncService.this) {
                            more = again;
                            again = false;
                        }
                    }
                } finally {
                    synchronized (SyncService.this) {
                        running = false;
                    }
                    Intent done = new Intent("SyncService.REQUEST_PROCESSED");
                    done.putExtra("updateDB", "updateDB");
                    LocalBroadcastManager.getInstance(SyncService.this).sendBroadcast(done);
                    stopSelf();
                }
            }
        }, "SyncService").start();
        return START_NOT_STICKY;
    }

    void sendQueued() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String url = preferences.getString("URL_LINK", "");
        String guid = preferences.getString("GUID", "");
        String namespace = new Utilities().getNameSpace();
        SyncDBAdapter syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();
        // The rows are read first, so deleting sent ones does not move a cursor still in use.
        List<Long> ids = new ArrayList<Long>();
        List<SoapObject> requests = new ArrayList<SoapObject>();
        Cursor c = syncDBAdapter.getJobs("UploadAttachment", true);
        while (c.moveToNext()) {
            String method = c.getString(c.getColumnIndex("TBL_NAME"));
            String[] fields = c.getString(c.getColumnIndex("FIELDS")).split("\\|");
            SoapObject request = new SoapObject(namespace, method);
            request.addProperty("guid", guid);
            for (int i = 0; i < fields.length; i++) {
                request.addProperty(fields[i], c.getString(c.getColumnIndex("COL" + (i + 1))));
            }
            ids.add(c.getLong(c.getColumnIndex("ID")));
            requests.add(request);
        }
        c.close();
        try {
            for (int i = 0; i < requests.size(); i++) {
                String method = requests.get(i).getName();
                String result = new Connection().checkprogress(requests.get(i), namespace + method, url);
                Log.i("SyncService", method + " " + result);
                // A row is kept only when the server was not reached or timed out (the rest of the
                // queue waits for the next run), or when the session is no longer valid (it is
                // sent again with the guid of the next sign-in). Any other answer, an Exception
                // too, means the server has dealt with the row: it is deleted, so a row the server
                // refuses cannot block the queue for ever.
                if (result == null || result.equals("Timeout") || result.contains("\"Invalid Session\"")) {
                    break;
                }
                syncDBAdapter.deleteJob(ids.get(i));
            }
        } finally {
            syncDBAdapter.close();
        }
    }
}
