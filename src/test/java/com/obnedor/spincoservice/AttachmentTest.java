/*
 * Drives the attachment flow end to end under Robolectric. FileAttach or the signature pad saves a
 * file and queues an UploadAttachment job in the local sync database, and AttachmentSendingService
 * later sends it to the test server, which keeps it as a row of its attachments table. The helpers
 * do four jobs: pick an image through a content resolver primed with bytes, run the service until
 * it stops itself, read queued file paths from COL4 of the sync table, and copy the server's
 * attachment rows under its lock. The offline test shows the job stays queued until SyncService,
 * back online, starts the sending service again.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AttachmentTest extends AppTestBase {

    /** FileAttach for SC1001 with the extras the action grid puts. */
    private FileAttach openFileAttach() {
        // atmID is what the screen shows as the customer line, and ticketNo becomes the prefix of
        // the saved file name checked in pickAndUpload.
        return launch(FileAttach.class, new Intent(context, FileAttach.class).putExtra("ticketNo", "SC1001")
                .putExtra("pageno", "1").putExtra("atmID", "Apollo Diagnostics").putExtra("Type", "Jobs"));
    }

    /** Picks an image of `size` bytes with the system picker and presses Upload. */
    private void pickAndUpload(FileAttach screen, int size) {
        screen.findViewById(R.id.btnChooseImage).performClick();
        // The click must start an activity for result; if it used plain startActivity, pick would
        // be null and the next line would throw.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Only the length and the first two bytes are set and the rest stay zero, so the Size the
        // server records later equals size exactly, for example 3000 or 500.
        byte[] image = new byte[size];
        image[0] = (byte) 0xFF;
        image[1] = (byte) 0xD8;
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // Registering the stream under the URI lets the screen open it through its ContentResolver
        // as it would a gallery item.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        // Delivering RESULT_OK with the URI as data is what fills the file name view, named from
        // the ticket number and an underscore.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(text(screen, R.id.tvAttachFileName).startsWith("SC1001_"));
        screen.findViewById(R.id.btnUpload).performClick();
        // Callers read the queue, the started service and the toast right after this returns, so
        // settle runs first.
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs AttachmentSendingService once, until it stops itself. */
    private void runService() {
        // startCommand(0, 1) passes no flags and start id 1. The service stops itself after one
        // pass, whether or not the send worked, and waitUntil polls for that.
        AttachmentSendingService service = Robolectric.buildService(AttachmentSendingService.class).create().startCommand(0, 1).get();
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private List<String> queuedFiles() {
        // A fresh adapter is opened and closed on each call, so rows written or removed since the
        // last call are seen.
        SyncDBAdapter sync = new SyncDBAdapter(context).open();
        Cursor c = sync.getJobs("UploadAttachment", false);
        List<String> paths = new ArrayList<>();
        while (c.moveToNext()) paths.add(c.getString(c.getColumnIndexOrThrow("COL4")));
        c.close();
        sync.close();
        return paths;
    }

    private List<Map<String, String>> attachments() {
        // The rows are copied while holding the server's lock, so later assertions see a fixed
        // list even if the server adds rows meanwhile. getOrDefault gives an empty list before any
        // upload has arrived.
        synchronized (server) {
            return new ArrayList<>(server.tables.getOrDefault("attachments", new ArrayList<>()));
        }
    }

    private void touch(View pad, int action, float x, float y) {
        // Each event uses the current uptime as both down time and event time and is dispatched
        // straight to the pad view.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void uploadImageReachesServerForTheTicket() throws Exception {
        signIn("ravi", "ravi@123");
        FileAttach screen = openFileAttach();
        assertEquals("Customer: Apollo Diagnostics", text(screen, R.id.tvAttachCustomer));
        // Upload with nothing picked must alert and queue nothing.
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please choose an image to upload", latestAlertMessage());
        assertTrue(queuedFiles().isEmpty());

        pickAndUpload(screen, 3000);
        List<String> queued = queuedFiles();
        assertEquals(1, queued.size());
        // The queued path lies under an attachments folder and starts with the ticket prefix; the
        // file is checked again after sending.
        assertTrue(new File(queued.get(0)).getPath().contains("/attachments/SC1001_"));
        // The screen starts the sending service itself and finishes, but Robolectric only records
        // that start, so nothing is sent until runService.
        assertEquals(AttachmentSendingService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("Image saved, it will be uploaded to the server", ShadowToast.getTextOfLatestToast());

        List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before the service runs, so the one REQUEST_PROCESSED
        // broadcast sent after the upload is caught; its updateDB extra must hold the same word.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("SyncService.REQUEST_PROCESSED"));
        runService();
        List<Map<String, String>> got = attachments();
        assertEquals(1, got.size());
        assertEquals("SC1001", got.get(0).get("TicketNo"));
        // Size is the byte count of the picked stream, and Engineer is the signed-in user's name
        // as the server knows it.
        assertEquals("3000", got.get(0).get("Size"));
        assertEquals("Image", got.get(0).get("AttachType"));
        assertEquals("Ravi Shankar", got.get(0).get("Engineer"));
        assertTrue(queuedFiles().isEmpty());
        // After a successful send, both the queue row and the saved file are gone.
        assertFalse(new File(queued.get(0)).exists());
        assertEquals(1, broadcasts.size());
        assertEquals("updateDB", broadcasts.get(0).getStringExtra("updateDB"));
    }

    @Test
    public void signatureIsSavedAsPngAndSent() throws Exception {
        signIn("ravi", "ravi@123");
        CaptureSignature screen = launch(CaptureSignature.class, new Intent(context, CaptureSignature.class)
                .putExtra("ticketNo", "SC1003").putExtra("pageno", "1").putExtra("PagesFrom", "Sitecall")
                .putExtra("Type", "Jobs").putExtra("atmID", "Lifeline Hospital"));
        // The pad is the first child of its holder, added by the screen at runtime rather than in
        // the layout file.
        View pad = ((ViewGroup) screen.findViewById(R.id.signaturePadHolder)).getChildAt(0);
        // Saving an untouched pad must alert.
        screen.findViewById(R.id.btnSignSave).performClick();
        assertEquals("Please sign before saving", latestAlertMessage());
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 60);
        touch(pad, MotionEvent.ACTION_UP, 140, 30);
        // Clear wipes the stroke just drawn, so the save that follows must again queue nothing.
        screen.findViewById(R.id.btnSignClear).performClick();
        screen.findViewById(R.id.btnSignSave).performClick();
        assertEquals(0, queuedFiles().size());

        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 60);
        touch(pad, MotionEvent.ACTION_UP, 140, 30);
        screen.findViewById(R.id.btnSignSave).performClick();
        // The second stroke is saved for real, so one job is queued and the screen finishes.
        settle();
        assertEquals(1, queuedFiles().size());
        assertTrue(screen.isFinishing());

        runService();
        List<Map<String, String>> got = attachments();
        assertEquals(1, got.size());
        assertEquals("SC1003", got.get(0).get("TicketNo"));
        assertEquals("Signature", got.get(0).get("AttachType"));
        assertEquals("image/png", got.get(0).get("FileType"));
        // The server keeps the last params per request name; FileBytes is Base64 text, decoded so
        // its length can be compared with the Size the server stored.
        byte[] sent = Base64.getDecoder().decode(server.lastParams.get("UploadAttachment").get("FileBytes"));
        assertEquals(String.valueOf(sent.length), got.get(0).get("Size"));
        // Only the first four bytes are checked, the start of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(sent, 4));
        assertTrue(queuedFiles().isEmpty());
    }

    @Test
    public void offlineUploadWaitsAndIsSentWhenBackOnline() throws Exception {
        signIn("ravi", "ravi@123");
        // Offline, the image is still saved and queued, and one service run leaves it queued
        // without any UploadAttachment request.
        setOnline(false);
        pickAndUpload(openFileAttach(), 500);
        runService();
        assertEquals(1, queuedFiles().size());
        assertFalse(server.requests.contains("UploadAttachment"));

        setOnline(true);
        // Back online, SyncService must start AttachmentSendingService; Robolectric only records
        // that start, so the test runs the service itself next.
        SyncService sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
        assertEquals(AttachmentSendingService.class.getName(),
                shadowOf(sync).getNextStartedService().getComponent().getClassName());
        runService();
        assertEquals(1, attachments().size());
        assertEquals("500", attachments().get(0).get("Size"));
        assertTrue(queuedFiles().isEmpty());
    }
}
