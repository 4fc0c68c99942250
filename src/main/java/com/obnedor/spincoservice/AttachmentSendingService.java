package com.obnedor.spincoservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.ConnectionDetector;
import com.obnedor.spincoservice.helper.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Sends the files queued in tbl_save_jobs (TBL_NAME "UploadAttachment", by FileAttach and
 * CaptureSignature) to the server, the file's bytes as Base64 in FileBytes. A row the server
 * accepted is removed with its local copy; a row the server could not take now (no answer,
 * timeout, expired session) stays for the next run. Then the list screens are told to reload.
 */
public class AttachmentSendingService extends Service {
    String NAMESPACE = new Utilities().getNameSpace();
    String METHOD_NAME_UPLOAD = "UploadAttachment";
    String SOAP_ACTION_UPLOAD = "Synergy.ICRM/" + METHOD_NAME_UPLOAD;
    private boolean running, again;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // One sender at a time: a start during a run makes that run look at the queue once more.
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
                while (true) {
                    sendQueued();
                    synchronized (AttachmentSendingService.this) {
                        if (!again) {
                            running = false;
                            break;
                        }
                        again = false;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent done = new Intent("SyncService.REQUEST_PROCESSED");
                        done.putExtra("updateDB", "updateDB");
                        LocalBroadcastManager.getInstance(AttachmentSendingService.this).sendBroadcast(done);
                        stopSelf();
                    }
                });
            }
        }, "AttachmentSending").start();
        return START_NOT_STICKY;
    }

    /** Sends every queued attachment once; stops early when the server cannot be reached. */
    void sendQueued() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String URL = preferences.getString("URL_LINK", "");
        String guid = preferences.getString("GUID", "");
        Set<Long> tried = new HashSet<Long>();
        SyncDBAdapter sync = new SyncDBAdapter(getApplicationContext()).open();
        try {
            while (true) {
                long id = -1;
                String[] row = null;
                Cursor c = sync.getJobs(METHOD_NAME_UPLOAD, false);
                try {
                    while (c.moveToNext()) {
                        long rowId = c.getLong(c.getColumnIndexOrThrow("ID"));
                        if (!tried.contains(rowId)) {
                            id = rowId;
                            // COL1..COL5: TicketNo, FileName, FileType, FilePath, AttachType
                            row = new String[5];
                            for (int i = 0; i < 5; i++) {
                                row[i] = c.getString(c.getColumnIndexOrThrow("COL" + (i + 1)));
                            }
                            break;
                        }
                    }
                } finally {
                    c.close();
                }
                if (row == null) {
                    return;
                }
                tried.add(id);
                File file = new File(row[3]);
                byte[] bytes;
                try {
                    bytes = readAll(file);
                } catch (Exception e) {
                    // The local copy is gone: nothing left to send.
                    Log.e("AttachmentSending", "cannot read " + row[3] + ", dropped", e);
                    sync.deleteJob(id);
                    continue;
                }
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_UPLOAD);
                request.addProperty("guid", guid);
                request.addProperty("TicketNo", row[0]);
                request.addProperty("FileName", row[1]);
                request.addProperty("FileType", row[2]);
                request.addProperty("AttachType", row[4]);
                request.addProperty("FileBytes", Base64.encodeToString(bytes, Base64.NO_WRAP));
                String s = new Connection().checkprogress(request, SOAP_ACTION_UPLOAD, URL);
                Log.i("AttachmentSending", row[1] + " -> " + s);
                if (s == null || s.equals("Timeout")) {
                    return; // server not reachable now: keep this and the rest for the next run
                }
                String exception = null;
                try {
                    JSONObject o = new JSONObject(s);
                    exception = o.has("Exception") ? o.getString("Exception") : null;
                } catch (Exception e) {
                    exception = s;
                }
                if (exception != null && exception.equals("Invalid Session")) {
                    return; // sent again once the engineer has signed in anew
                }
                // Accepted, or refused for good (e.g. "Invalid Ticket"): it leaves the queue.
                if (exception != null) {
                    Log.e("AttachmentSending", row[1] + " refused by the server: " + exception);
                }
                sync.deleteJob(id);
                file.delete();
            }
        } finally {
            sync.close();
        }
    }

    private static byte[] readAll(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                off += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
