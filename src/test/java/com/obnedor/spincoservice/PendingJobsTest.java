/*
 * Robolectric tests cover how PendingJobs lists calls: paging ten rows at a time, switching
 * between My Jobs and All Jobs, filtering by customer, refreshing, showing its cached page
 * offline, handling a lost session, refetching when the "changed" flag is set, and its GPS and
 * permission checks. tickets reads the ticket numbers off rows rebuilt through the list's adapter.
 * click and touch both call settle() after acting. The expected counts come from the seeded data:
 * ravi has 23 open calls of his own and 36 in all.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnedor.spincoservice.helper.GPSDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PendingJobsTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private PendingJobs open(String user, String password) throws Exception {
        signIn(user, password);
        return launch(PendingJobs.class, new Intent().putExtra("pageno", "1"));
    }

    private String text(PendingJobs a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tickets the list shows, read off its rows. */
    private List<String> tickets(PendingJobs a) {
        ListView list = a.findViewById(R.id.calllistview);
        List<String> shown = new ArrayList<String>();
        // The loop tests for an adapter and a visible list, so a hidden or empty list reads as no
        // tickets rather than failing.
        for (int i = 0; list.getAdapter() != null && list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.tvDocketNumberJob)).getText().toString());
        }
        return shown;
    }

    private void touch(View v) {
        // A single ACTION_DOWN is sent for controls that the tests drive by touch instead of
        // performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
    }

    private void click(PendingJobs a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void myJobsThenAllJobs() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        assertEquals(10, tickets(a).size());
        // 23 records at ten per page round up to 3 pages.
        assertEquals("23", text(a, R.id.records));
        assertEquals("3", text(a, R.id.textTotalPages));
        for (String t : tickets(a)) {
            assertEquals("E01", server.calls.get(t).get("EngineerCode"));
        }
        // The second radio button switches to All Jobs, which shows 36 records and saves "AllJobs"
        // under JobList. Setting the spinner back to index 0 restores MyJobs.
        touch(a.findViewById(R.id.radioButton2));
        assertEquals("36", text(a, R.id.records));
        assertEquals("All Jobs", a.spjobs.getSelectedItem().toString());
        assertEquals("AllJobs", prefs().getString("JobList", ""));
        a.spjobs.setSelection(0);
        settle();
        assertEquals("23", text(a, R.id.records));
        assertEquals("MyJobs", prefs().getString("JobList", ""));
    }

    @Test
    public void nextAndPreviousStopAtTheBounds() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        click(a, R.id.button_Next);
        click(a, R.id.button_Next);
        assertEquals("3", text(a, R.id.text_Pno));
        // The last page holds 23 - 20 = 3 rows.
        assertEquals(3, tickets(a).size());
        click(a, R.id.button_Next);
        // The two bound toasts differ in case ("You" against "you"), and each test matches its
        // text exactly.
        assertEquals("Sorry! You cannot move further", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(a, R.id.text_Pno));
        click(a, R.id.button_Previous);
        click(a, R.id.button_Previous);
        assertEquals("1", text(a, R.id.text_Pno));
        assertEquals(10, tickets(a).size());
        click(a, R.id.button_Previous);
        assertEquals("Sorry! you cannot move further", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReturnsToPageOneWithTheServersState() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        click(a, R.id.button_Next);
        String first = tickets(a).get(0);
        // Closing one listed call on the server leaves 22. Refresh must go back to page 1 and stop
        // listing it.
        server.calls.get(first).put("Status", "Closed");
        click(a, R.id.ref);
        assertEquals("1", text(a, R.id.text_Pno));
        assertEquals("22", text(a, R.id.records));
        assertFalse(tickets(a).contains(first));
    }

    @Test
    public void filterByCustomerName() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        click(a, R.id.btnFilter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llFilterATMID).getVisibility());
        ((EditText) a.findViewById(R.id.tvFilterATMID)).setText("hospital");
        List<String> shown = tickets(a);
        assertTrue(shown.size() > 0 && shown.size() < 10);
        for (String t : shown) {
            assertTrue(server.calls.get(t).get("Account").toLowerCase().contains("hospital"));
        }
        assertEquals(String.valueOf(shown.size()), text(a, R.id.records));
        ((EditText) a.findViewById(R.id.tvFilterATMID)).setText("");
        assertEquals(10, tickets(a).size());
        click(a, R.id.btnFilter);
        assertEquals(View.GONE, a.findViewById(R.id.llFilterATMID).getVisibility());
    }

    @Test
    public void minimiseAndMaximiseRows() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        ListView list = a.findViewById(R.id.calllistview);
        click(a, R.id.minimisejobs);
        // Minimising hides each row's detail layout. It is checked on freshly built rows, so it
        // has to persist through the adapter.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.visiblayout_jobs).getVisibility());
        click(a, R.id.maximisejobs);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.visiblayout_jobs).getVisibility());
    }

    @Test
    public void reopeningOfflineShowsTheCachedPage() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        List<String> loaded = tickets(a);
        // The first screen is finished before going offline. The relaunch must show the same
        // cached tickets and total, together with a network alert.
        a.finish();
        setOnline(false);
        PendingJobs again = launch(PendingJobs.class, new Intent().putExtra("pageno", "1"));
        assertEquals(loaded, tickets(again));
        assertEquals("23", text(again, R.id.records));
        assertEquals("Please Check Your Network Connection", latestAlertMessage());
    }

    @Test
    public void noRecordsKeepsTheChosenJobType() throws Exception {
        // Once every call is closed, nothing is listed. Switching the job type must still save
        // JobList while the no-records view stays shown.
        for (Map<String, String> call : server.calls.values()) {
            call.put("Status", "Closed");
        }
        PendingJobs a = open("ravi", "ravi@123");
        assertEquals(View.VISIBLE, a.findViewById(R.id.norecordss).getVisibility());
        assertEquals("0", text(a, R.id.records));
        touch(a.findViewById(R.id.radioButton2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.norecordss).getVisibility());
        assertEquals("AllJobs", prefs().getString("JobList", ""));
    }

    @Test
    public void staleSessionSignsOut() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        // Emptying sessions invalidates the stored GUID, so the next refresh gets "Invalid
        // Session". The neutral button then opens login with "finishingallact" = "yes".
        server.sessions.clear();
        click(a, R.id.ref);
        assertEquals("Invalid Session", latestAlertMessage());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("yes", login.getStringExtra("finishingallact"));
        // With "x" as the default, this passes only if GUID is stored as an empty string rather
        // than removed.
        assertEquals("", prefs().getString("GUID", "x"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changedFlagRefetchesPageOne() throws Exception {
        ActivityController<PendingJobs> c;
        signIn("ravi", "ravi@123");
        // A controller is used so that the same instance can go through pause and resume.
        c = controller(PendingJobs.class, new Intent().putExtra("pageno", "1"));
        click(c.get(), R.id.button_Next);
        assertEquals("2", text(c.get(), R.id.text_Pno));
        // Setting "changed" must make the next resume refetch page one. It then reads back false
        // even though the default is true, so the flag must have been written false.
        prefs().edit().putBoolean("changed", true).commit();
        c.pause().resume();
        settle();
        assertEquals("1", text(c.get(), R.id.text_Pno));
        assertEquals(10, tickets(c.get()).size());
        assertFalse(prefs().getBoolean("changed", true));
    }

    @Test
    public void gpsPromptWhenTheEngineerMustUseGps() throws Exception {
        LocationManager lm = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PendingJobs a = open("arjun", "arjun@123");
        boolean prompted = false;
        // Every started intent is scanned, because the GPS prompt need not be the first one
        // started.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            prompted |= i.getComponent() != null && i.getComponent().getClassName().equals(GPSDialog.class.getName());
        }
        assertTrue(prompted);
    }

    @Test
    public void locationPermissionDeniedClosesTheScreen() throws Exception {
        PendingJobs a = open("ravi", "ravi@123");
        // Denying location with request code 124 must toast and finish the screen.
        a.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeOpensPendingJobsOnTheGivenPage() {
        // The home screen's Pending Jobs button must open PendingJobs on page 1.
        NewHomeTab home = launch(NewHomeTab.class, new Intent().putExtra("pageno", "1"));
        home.findViewById(R.id.btnPendingJobs).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PendingJobs.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pageno"));
    }
}
