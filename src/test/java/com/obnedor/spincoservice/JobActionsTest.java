/*
 * Covers what an engineer does to a call from the pending jobs list: accept or reject, close with
 * hours and material, follow-up notes and the offline queue, plus the location service.
 * PendingJobs is held through an ActivityController so backToList can send it through pause, stop,
 * restart and resume, after which the list is requested again. Helpers tap a list row, then a cell
 * of the grid dialog it opens, and launch the screen that cell starts. Server state is read after
 * each step to prove what was sent: call records, tables, request names and the last params per
 * request. Offline actions go into the SyncDBAdapter queue and are sent later by SyncService.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.spincoservice.adapter.ImageAdapterJobsCompleted;
import com.obnedor.spincoservice.adapter.SyncDBAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accept/reject, job completed, follow-up, offline queue, engineer location. */
public class JobActionsTest extends AppTestBase {
    private ActivityController<PendingJobs> openJobs(String user) throws Exception {
        // The password is built from the user name.
        signIn(user, user + "@123");
        setOnline(true);
        // A controller is returned instead of a launched activity so tests can drive the
        // lifecycle.
        return controller(PendingJobs.class, new Intent().putExtra("pageno", "1"));
    }

    private List<String> tickets(PendingJobs jobs) {
        ListView list = jobs.findViewById(R.id.calllistview);
        List<String> shown = new ArrayList<String>();
        // A null adapter yields an empty list; each row is built with getView rather than read
        // from laid-out children, so no layout is needed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.tvDocketNumberJob)).getText().toString());
        }
        return shown;
    }

    /** Taps the job's row and returns the action grid that opens. */
    private GridView tapJob(PendingJobs jobs, String ticket) {
        ListView list = jobs.findViewById(R.id.calllistview);
        int row = tickets(jobs).indexOf(ticket);
        // The row view, position and id passed are all the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        // The grid lives in the latest dialog, the one this tap opened.
        Dialog grid = ShadowDialog.getLatestDialog();
        return grid.findViewById(R.id.gridview);
    }

    /** Taps a job, then a cell of its grid, and opens the screen the cell starts. */
    private <T extends Activity> T openAction(PendingJobs jobs, String ticket, int cell, Class<T> type) {
        GridView grid = tapJob(jobs, ticket);
        // In these tests, cell 0 of a new call's grid accepts and cell 1 rejects, both opening
        // CallAccepted; for an accepted call, cell 0 closes the job and cell 1 opens follow-up.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent next = shadowOf(jobs).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is launched from it here.
        return launch(type, next);
    }

    private void submit(Activity screen, String remarks) {
        ((EditText) screen.findViewById(R.id.etRemarks)).setText(remarks);
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
    }

    private void backToList(ActivityController<PendingJobs> jobs) {
        // This is the lifecycle a return from another screen goes through; PendingJobs loads its
        // list again on the way, so ticket lists read afterwards reflect the server.
        jobs.pause().stop().restart().start().resume();
        settle();
    }

    @Test
    public void acceptOnlineMovesTheCallOnToTheCompletionGrid() throws Exception {
        ActivityController<PendingJobs> jobs = openJobs("ravi");
        CallAccepted accept = openAction(jobs.get(), "SC1002", 0, CallAccepted.class);
        submit(accept, "Reaching site by noon");
        assertEquals("Call Accepted Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(accept.isFinishing());
        assertEquals("Yes", server.calls.get("SC1002").get("CallAccepted"));
        assertEquals("Reaching site by noon", server.lastParams.get("CallAccepted").get("Remarks"));
        backToList(jobs);
        // There are two list requests, one on first open and one after returning.
        assertEquals(2, server.requests.stream().filter("Site_GetPendingCall"::equals).count());
        // Once accepted, the call's grid uses the job-completed adapter.
        assertTrue(tapJob(jobs.get(), "SC1002").getAdapter() instanceof ImageAdapterJobsCompleted);
    }

    @Test
    public void rejectOnlineTakesTheCallOffTheList() throws Exception {
        ActivityController<PendingJobs> jobs = openJobs("ravi");
        submit(openAction(jobs.get(), "SC1002", 1, CallAccepted.class), "Not our product");
        assertEquals("Rejected", server.calls.get("SC1002").get("Status"));
        backToList(jobs);
        assertFalse(tickets(jobs.get()).contains("SC1002"));
        assertTrue(tickets(jobs.get()).contains("SC1001"));
    }

    @Test
    public void jobCompletedSendsHoursAndMaterialAndClosesTheCall() throws Exception {
        ActivityController<PendingJobs> jobs = openJobs("ravi");
        ClosePendingJob close = openAction(jobs.get(), "SC1001", 0, ClosePendingJob.class);
        // For this call the material field is shown; position 1 of its spinner is stored by the
        // server as Spares.
        assertEquals(View.VISIBLE, close.findViewById(R.id.llMaterialType).getVisibility());
        ((EditText) close.findViewById(R.id.etHoursSpent)).setText("2.5");
        ((Spinner) close.findViewById(R.id.spMaterialType)).setSelection(1);
        submit(close, "Replaced the lamp");
        Map<String, String> call = server.calls.get("SC1001");
        assertEquals("Closed", call.get("Status"));
        assertEquals("2.5", call.get("HoursSpent"));
        assertEquals("Spares", call.get("MaterialType"));
        // ReportNo comes from the call's data, since the test never types one.
        assertEquals("R3001", server.lastParams.get("ComplaintCallClose").get("ReportNo"));
        backToList(jobs);
        assertFalse(tickets(jobs.get()).contains("SC1001"));
    }

    @Test
    public void closeFormShowsOnlyOptionsSetToYesAndShowsServerRefusal() throws Exception {
        signIn("meena", "meena@123");
        setOnline(true);
        // Launched straight from extras; for this call the form shows hours and hides material.
        ClosePendingJob close = launch(ClosePendingJob.class, new Intent().putExtra("ticketNo", "SC1004")
                .putExtra("pageno", "1").putExtra("ReportNo", "R3004").putExtra("Callclose", "ComplaintCallClose"));
        assertEquals(View.VISIBLE, close.findViewById(R.id.llHoursSpent).getVisibility());
        assertEquals(View.GONE, close.findViewById(R.id.llMaterialType).getVisibility());
        submit(close, "Done");
        // Hours are required when shown, so the first submit alerts and nothing is closed.
        assertEquals("Please enter hours spent", latestAlertMessage());
        ((EditText) close.findViewById(R.id.etHoursSpent)).setText("1");
        submit(close, "Done");
        // The hidden material field is still sent, as an empty MaterialType.
        assertEquals("", server.lastParams.get("ComplaintCallClose").get("MaterialType"));
        // The server refuses to close a call that is not accepted; its message is shown, and the
        // screen stays open.
        assertEquals("Please accept the call first", latestAlertMessage());
        assertFalse(close.isFinishing());
    }

    @Test
    public void followUpNotesReachTheCallsSubStatus() throws Exception {
        ActivityController<PendingJobs> jobs = openJobs("ravi");
        submit(openAction(jobs.get(), "SC1001", 1, CancelPMFollowUpJob.class), "Visit again on Monday");
        // The note reaches the call's SubStatus with a Follow Up: prefix and is also added as a
        // row of the notes table.
        assertEquals("Follow Up: Visit again on Monday", server.calls.get("SC1001").get("SubStatus"));
        assertEquals("Visit again on Monday", server.tables.get("notes").get(0).get("Remarks"));
        assertEquals("Follow Up Notes Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRemarksAreRefused() throws Exception {
        signIn("ravi", "ravi@123");
        setOnline(true);
        // One set of extras serves all three screens, and each launch gets its own copy.
        Intent extras = new Intent().putExtra("ticketNo", "SC1002").putExtra("CallAccept", "CallAccepted");
        for (Class<? extends Activity> type : List.of(CallAccepted.class, ClosePendingJob.class, CancelPMFollowUpJob.class)) {
            Activity screen = launch(type, new Intent(extras));
            // Remarks made only of spaces count as empty, so the text is trimmed before the check.
            submit(screen, "  ");
            assertEquals("Please enter remarks", latestAlertMessage());
            assertFalse(screen.isFinishing());
        }
        // Only the sign-in request may appear; a refused submit sends nothing.
        assertEquals(List.of("Login"), server.requests);
    }

    @Test
    public void offlineActionIsQueuedCountedAndSentWhenBackOnline() throws Exception {
        ActivityController<PendingJobs> jobs = openJobs("ravi");
        // Going offline after the list has loaded means the grid below still comes from the cached
        // rows.
        setOnline(false);
        CallAccepted accept = openAction(jobs.get(), "SC1002", 0, CallAccepted.class);
        submit(accept, "Will go tomorrow");
        assertTrue(accept.isFinishing());
        assertFalse(server.requests.contains("CallAccepted"));
        // Offline, the action is queued, SyncService is started, and the screen finishes without
        // any server request.
        Intent started = shadowOf(accept).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        backToList(jobs);
        View badge = jobs.get().findViewById(R.id.llPendingForUpdate);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The pending-for-update badge counts queued actions, one here.
        assertEquals("1", ((TextView) jobs.get().findViewById(R.id.tvNoOfPendingUpdate)).getText().toString());
        // the cached row already shows the call accepted
        assertTrue(tapJob(jobs.get(), "SC1002").getAdapter() instanceof ImageAdapterJobsCompleted);

        setOnline(true);
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        // SyncService sends in the background, so the test waits both for the server change and
        // for the list's badge to hide once the queue drains.
        waitUntil(() -> "Yes".equals(server.calls.get("SC1002").get("CallAccepted")) && badge.getVisibility() == View.GONE);
        assertEquals("Will go tomorrow", server.lastParams.get("CallAccepted").get("Remarks"));
        // With the queue empty, the service stops itself.
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
    }

    @Test
    public void unreachableServerKeepsTheActionQueued() throws Exception {
        signIn("ravi", "ravi@123");
        setOnline(true);
        // The device is online but the server is stopped, so the send fails and the action must
        // stay queued.
        server.stop();
        CallAccepted reject = launch(CallAccepted.class, new Intent().putExtra("ticketNo", "SC1002").putExtra("CallAccept", "CallRejected"));
        submit(reject, "Wrong site");
        assertTrue(reject.isFinishing());
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(sync.get()).isStoppedBySelf());
        SyncDBAdapter queue = new SyncDBAdapter(context).open();
        Cursor row = queue.getJobs("CallRejected", false);
        assertTrue(row.moveToFirst());
        // A queued row keeps the ticket in COL1 and, in FIELDS, the pipe-separated names of its
        // values in the order TicketNo, Remarks, AcceptedTime.
        assertEquals("SC1002", row.getString(row.getColumnIndex("COL1")));
        assertEquals("TicketNo|Remarks|AcceptedTime", row.getString(row.getColumnIndex("FIELDS")));
        row.close();
        queue.close();
    }

    @Test
    public void engineerLocationSendsTheLastKnownPosition() throws Exception {
        signIn("arjun", "arjun@123");
        setOnline(true);
        // The location permission is granted and a last known GPS fix is set before the service
        // starts, so it has a position to read.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.385);
        here.setLongitude(78.4867);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String guid = PreferenceManager.getDefaultSharedPreferences(context).getString("GUID", "");
        // The service takes the service URL and the session GUID from its intent extras.
        ServiceController<UpdateEngineerLocation> service = Robolectric.buildService(UpdateEngineerLocation.class,
                new Intent().putExtra("URLService", serviceUrl()).putExtra("service_guid", guid)).create().startCommand(0, 1);
        // The first row of the server's locations table must carry the signed-in user's engineer
        // code and the fix's coordinates.
        waitUntil(() -> !server.tables.getOrDefault("locations", List.of()).isEmpty());
        Map<String, String> last = server.tables.get("locations").get(0);
        assertEquals("E03", last.get("EngineerCode"));
        assertEquals("17.385", last.get("Latitude"));
        assertEquals("78.4867", last.get("Longitude"));
        service.destroy();
    }
}
