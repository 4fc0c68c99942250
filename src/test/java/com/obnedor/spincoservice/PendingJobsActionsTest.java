/*
 * Robolectric tests cover what a signed-in engineer can do from PendingJobs: searching through
 * PendingJobsFiltration, plotting jobs on MapViewActivity, using each row's address and phone
 * controls, and the action grid that a row tap opens. open signs in and launches the list on page
 * 1. tap clicks a row and returns the grid of the dialog it opened, and the type of that grid's
 * adapter shows which action menu the code chose. tapCell clicks one cell of that grid and returns
 * whatever activity it started. Expectations rest on the seeded server data: the tickets in
 * server.calls, the accounts ravi (rights true) and meena (rights false), and server.lastParams,
 * which keeps the last parameters sent for each server method.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnedor.spincoservice.adapter.ImageAdapterAllJobs;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsAccept;
import com.obnedor.spincoservice.adapter.ImageAdapterJobsCompleted;
import com.obnedor.spincoservice.adapter.ImageAdapterNoPendNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendPaymentNoRights;
import com.obnedor.spincoservice.adapter.ImageAdapterPendingPaymentJobs;
import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PendingJobsActionsTest extends AppTestBase {

    private PendingJobs open(String user, String password) throws Exception {
        signIn(user, password);
        return launch(PendingJobs.class, new Intent().putExtra("pageno", "1"));
    }

    /**
     * This reads the activity's own listDocketNumber, the ticket list that backs the rows, rather
     * than the rendered rows.
     */
    private List<String> shown(PendingJobs a) {
        return a.listDocketNumber;
    }

    /**
     * A fresh row view is built for the ticket's position so that its child controls can be
     * clicked. The ticket must be in the current list, because indexOf gives -1 otherwise.
     */
    private View row(PendingJobs a, String ticket) {
        ListView lv = a.findViewById(R.id.calllistview);
        int i = a.listDocketNumber.indexOf(ticket);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Taps the job's row; returns the grid of the dialog it opened (null when none). */
    private GridView tap(PendingJobs a, String ticket) {
        ListView lv = a.findViewById(R.id.calllistview);
        // The list's items are populated before the click so that performItemClick acts on a list
        // that holds its rows.
        shadowOf(lv).populateItems();
        int i = a.listDocketNumber.indexOf(ticket);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The result is null when no dialog is showing, and also when the showing dialog (an
        // alert, for example) has no grid.
        return d == null || !d.isShowing() ? null : d.findViewById(R.id.gridview);
    }

    private Intent tapCell(PendingJobs a, GridView grid, int cell) {
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        // The result is null when the cell started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> type, Intent i) {
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    @Test
    public void searchScreenReturnsFilterAndListShowsOnlyMatches() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        a.findViewById(R.id.search_ATM).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertStarted(PendingJobsFilteration.class, started.intent);
        // The list must open the form for a result with request code 111 so that the answer comes
        // back to it.
        assertEquals(111, started.requestCode);

        PendingJobsFilteration f = launch(PendingJobsFilteration.class, started.intent);
        // Setting the calling activity makes the form finish with a result. Without it, as in the
        // home-search test, the form starts PendingJobs itself.
        shadowOf(f).setCallingActivity(a.getComponentName());
        ((EditText) f.findViewById(R.id.etFromDate)).setText("31/02/2026");
        f.findViewById(R.id.btnSearch).performClick();
        // 31/02 is not a real date, so the form must refuse it with an alert and stay open.
        assertEquals("Please enter dates as dd/MM/yyyy", latestAlertMessage());
        assertFalse(f.isFinishing());

        ((EditText) f.findViewById(R.id.etFromDate)).setText("01/10/2026");
        ((EditText) f.findViewById(R.id.etToDate)).setText("30/11/2026");
        f.spCallType.setSelection(1);   // Breakdown
        f.spField.setSelection(1);      // Account
        f.spWildCard.setSelection(0);   // Contains
        ((EditText) f.findViewById(R.id.etFieldText)).setText("hospital");
        f.findViewById(R.id.btnSearch).performClick();
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        // The result carries the chosen call type under PendingJobs' key, and JobType is the
        // list's current choice, MyJobs.
        assertEquals("Breakdown", result.getStringExtra(PendingJobs.KEY_CALL_TYPE_SITECALL));
        assertEquals("MyJobs", result.getStringExtra("JobType"));

        // Delivering the result must refetch the list. The server's last Site_GetPendingCall
        // parameters show that the field filter was sent to it.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        settle();
        assertEquals(Arrays.asList("SC1023", "SC1035"), shown(a));
        assertEquals("2", ((TextView) a.findViewById(R.id.records)).getText().toString());
        assertEquals("Account", server.lastParams.get("Site_GetPendingCall").get("Field"));
    }

    @Test
    public void homeSearchOpensPendingJobsOnTheFilteredPageForTheSavedJobType() throws Exception {
        PendingJobs list = open("ravi", "ravi@123");
        // Choosing All Jobs here stores that job type, and the search started from the home screen
        // later reuses it.
        list.spjobs.setSelection(1);    // All Jobs, saved as JobList
        settle();
        NewHomeTab home = launch(NewHomeTab.class, new Intent().putExtra("pageno", "1"));
        home.findViewById(R.id.btnSearchJobs).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertStarted(PendingJobsFilteration.class, form);
        PendingJobsFilteration f = launch(PendingJobsFilteration.class, form);
        f.spCallType.setSelection(1);   // Breakdown
        f.findViewById(R.id.btnSearch).performClick();
        assertTrue(f.isFinishing());
        // With no calling activity, the form finishes and starts PendingJobs with the filter
        // itself.
        Intent started = shadowOf(f).getNextStartedActivity();
        assertStarted(PendingJobs.class, started);

        PendingJobs a = launch(PendingJobs.class, started);
        // 11 matches at ten rows per page give 10 rows on page one and 1 row on page two, which
        // the Next click confirms.
        assertEquals("11", ((TextView) a.findViewById(R.id.records)).getText().toString());
        assertEquals(10, shown(a).size());
        assertEquals("AllJobs", server.lastParams.get("Site_GetPendingCall").get("JobType"));
        a.findViewById(R.id.button_Next).performClick();
        settle();
        assertEquals("2", ((TextView) a.findViewById(R.id.text_Pno)).getText().toString());
        assertEquals(1, shown(a).size());
        // server.calls is keyed by ticket, so the one row on page two can be checked against its
        // stored call type.
        assertEquals("Breakdown", server.calls.get(shown(a).get(0)).get("SubcallType"));
    }

    @Test
    public void mapPlotsTheListedJobsThatHaveCoordinates() throws Exception {
        PendingJobs a = open("meena", "meena@123");
        assertEquals(8, shown(a).size());
        a.findViewById(R.id.mapbtn).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertStarted(MapViewActivity.class, started);
        MapViewActivity m = launch(MapViewActivity.class, started);
        assertEquals(7, m.plotView.points.size()); // SC1004 has no coordinates
        // Each point's label joins the customer name and the ticket as "name / ticket".
        assertTrue(m.plotView.labels.contains("Lakshmi Rao / SC1006"));
        assertEquals("7 jobs (plain plot, not a map)", ((TextView) m.findViewById(R.id.mapTitle)).getText().toString());
    }

    @Test
    public void rowAddressDialogNavigatesAndPhoneOpensDialer() throws Exception {
        PendingJobs a = open("meena", "meena@123");
        row(a, "SC1004").findViewById(R.id.text_location_jobs).performClick();
        Dialog noGps = ShadowDialog.getLatestDialog();
        // SC1004 has no coordinates, so its address dialog hides the Navigate button.
        assertEquals(View.GONE, noGps.findViewById(R.id.btnNavigate).getVisibility());

        row(a, "SC1006").findViewById(R.id.text_location_jobs).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("9th Block, 30th Cross, Jayanagar, Bengaluru 560069",
                ((TextView) d.findViewById(R.id.tvAddress)).getText().toString());
        // Navigate opens an ACTION_VIEW geo URI whose position and query are both "lat,lng", and
        // it closes the dialog.
        d.findViewById(R.id.btnNavigate).performClick();
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:12.9167,77.6027?q=12.9167,77.6027", geo.getDataString());
        assertFalse(d.isShowing());

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With a SIM ready, the phone control opens the dialer with the job's number. With the SIM
        // absent, it shows an alert and starts nothing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        row(a, "SC1006").findViewById(R.id.artistcall).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7154728038", dial.getDataString());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        row(a, "SC1006").findViewById(R.id.artistcall).performClick();
        assertEquals("SIM card not found", latestAlertMessage());
    }

    @Test
    public void ownCallNotAcceptedOpensAcceptGridAndAcceptStartsCallAccepted() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        // SC1002 is ravi's own call that has not been accepted yet, so it gets the four-cell
        // accept grid, and cell 0 opens CallAccepted.
        GridView grid = tap(a, "SC1002");
        assertTrue(grid.getAdapter() instanceof ImageAdapterJobsAccept);
        assertEquals(4, grid.getAdapter().getCount());
        Intent i = tapCell(a, grid, 0);
        assertStarted(CallAccepted.class, i);
        assertEquals("SC1002", i.getStringExtra("ticketNo"));
        assertEquals("1", i.getStringExtra("pageno"));
        assertEquals("CallAccepted", i.getStringExtra("CallAccept"));
    }

    @Test
    public void acceptedCallsOpenTheGridOfPaymentAndRights() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");          // rights True
        assertTrue(tap(a, "SC1001").getAdapter() instanceof ImageAdapterJobsCompleted);          // dialog 2
        assertTrue(tap(a, "SC1008").getAdapter() instanceof ImageAdapterPendingPaymentJobs);     // dialog 4

        signIn("meena", "meena@123");                       // rights False
        PendingJobs m = launch(PendingJobs.class, new Intent().putExtra("pageno", "1"));
        GridView six = tap(m, "SC1006");
        assertTrue(six.getAdapter() instanceof ImageAdapterNoPendNoRights);                      // dialog 6
        assertEquals(7, six.getAdapter().getCount());
        Intent close = tapCell(m, six, 0);
        assertStarted(ClosePendingJob.class, close);
        assertEquals("SC1006", close.getStringExtra("ticketNo"));
        assertEquals("ComplaintCallClose", close.getStringExtra("Callclose"));
        assertTrue(tap(m, "SC1012").getAdapter() instanceof ImageAdapterPendPaymentNoRights);   // dialog 5
    }

    @Test
    public void anotherEngineersJobOpensAllJobsGrid() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        // Index 1 is All Jobs, so other engineers' calls such as SC1004 are listed too.
        a.spjobs.setSelection(1);
        settle();
        GridView grid = tap(a, "SC1004");
        assertTrue(grid.getAdapter() instanceof ImageAdapterAllJobs);
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 2 opens AllocationScreen for the ticket and passes the name of the engineer the
        // call is allocated to.
        Intent i = tapCell(a, grid, 2);
        assertStarted(AllocationScreen.class, i);
        assertEquals("SC1004", i.getStringExtra("ticketNo"));
        assertEquals("Meena Iyer", i.getStringExtra("engineer"));
    }

    @Test
    public void rejectedAndOfflineClosedCallsShowTheirAlerts() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        // The stage is changed only in the local database table. The tap must then show the
        // rejected alert instead of an action grid.
        new DatabaseHelper(context, "spincoservice", null, 8).getWritableDatabase().execSQL(
                "UPDATE pending_site_call_list SET STAGE='Call Rejected' WHERE TICKET_NUMBER=?", new Object[]{"SC1002"});
        tap(a, "SC1002");
        assertEquals("This Call already Completed/Rejected", latestAlertMessage());

        // A queued ComplaintCallClose job for SC1001 marks it as closed offline, so tapping it
        // shows an alert instead of a grid.
        SyncDBAdapter sync = new SyncDBAdapter(context).open();
        sync.addJob("ComplaintCallClose", new String[]{"TicketNo"}, new String[]{"SC1001"});
        sync.close();
        tap(a, "SC1001");
        assertEquals("This call is already closed", latestAlertMessage());
    }
}
