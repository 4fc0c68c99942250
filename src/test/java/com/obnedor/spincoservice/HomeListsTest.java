/*
 * Checks the home screen's buttons and the pending installation, pending PM and report list
 * screens as seen by signed-in engineers, plus the empty and expired-session cases.
 * PendingInstallation and PendingPM keep their row mode in static KEY_VISIBLE strings, "1" after
 * minimise and "0" after maximise, so an @After hook sets both back to "0". Lists are measured and
 * laid out by hand so their row views exist as children. One shared helper drives minimise,
 * maximise, the address dialog and dialling on a list's first row.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home entries and the pending installation, pending PM and report lists. */
public class HomeListsTest extends AppTestBase {

    @After
    public void resetRowMode() {
        // These fields are static and outlive the activity; without the reset, a test that ends
        // minimised would make the next test's rows start with their details hidden.
        PendingInstallation.KEY_VISIBLE = "0";
        PendingPM.KEY_VISIBLE = "0";
    }

    /** Lays the list out as the screen would, so its rows exist as child views. */
    private ListView laidOut(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // A fixed EXACTLY box of 720 by 4000 pixels is tall enough here for every row to be
        // created as a child; before layout, getChildAt returns null.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Minimise/maximise, the site's address dialog and dialling, on the first row of a list. */
    private void useFirstRow(Activity screen, int listId, int minId, int maxId, Supplier<String> mode,
                             int detailId, int siteId, int callId, String phone) {
        // Minimise sets the static mode to "1"; the list is laid out again before its first row's
        // detail block is read as GONE.
        screen.findViewById(minId).performClick();
        assertEquals("1", mode.get());
        assertEquals(View.GONE, laidOut(screen, listId).getChildAt(0).findViewById(detailId).getVisibility());
        // Maximise sets the mode back to "0" and the detail block shows again.
        screen.findViewById(maxId).performClick();
        assertEquals("0", mode.get());
        View row = laidOut(screen, listId).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(detailId).getVisibility());

        // Tapping the site text must open a CustomAddressDialog that is already showing.
        row.findViewById(siteId).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAddressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // The call button dials only with a ready SIM: with the SIM ready it must start
        // ACTION_DIAL for tel: plus the row's number, and with the SIM absent it must alert
        // instead.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        row.findViewById(callId).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        row.findViewById(callId).performClick();
        assertEquals("SIM card not found", latestAlertMessage());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        NewHomeTab home = launch(NewHomeTab.class, new Intent().putExtra("pageno", "1"));
        // buttons and screens are parallel arrays, so button i must start screens[i]. Only the
        // first, pending jobs, is also checked to pass pageno on.
        int[] buttons = {R.id.btnPendingJobs, R.id.btnPendingInstallation, R.id.btnPendingPM, R.id.btnReports};
        Class<?>[] screens = {PendingJobs.class, PendingInstallation.class, PendingPM.class,
                DynamicReportListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 0) assertEquals("1", next.getStringExtra("pageno"));
        }
    }

    @Test
    public void pendingInstallationsShowTheEngineersRows() throws Exception {
        signIn("ravi", "ravi@123");
        PendingInstallation screen = launch(PendingInstallation.class, new Intent());
        ListView list = laidOut(screen, R.id.installlistview);
        // The signed-in engineer has three installation rows on the server; the location text
        // shows its first six characters followed by three dots.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("IN2001", text(row, R.id.tvDocketNumberInstall));
        assertEquals("Metro Diagnostics", text(row, R.id.tvCustomerNameInstall));
        assertEquals("Ravi Shankar", text(row, R.id.txtEngineerInstall));
        assertEquals("Salt L...", text(row, R.id.text_location_ins));
        // The list request asks for page 1 even though this intent carries no pageno.
        assertEquals("1", server.lastParams.get("Site_GetPendingInstallation").get("PageNo"));
        useFirstRow(screen, R.id.installlistview, R.id.minimise_install, R.id.maximise_install,
                () -> PendingInstallation.KEY_VISIBLE, R.id.visiblayout_install, R.id.text_location_ins,
                R.id.artistinstall, "9176031372");
    }

    @Test
    public void pendingPmShowsTheEngineersRows() throws Exception {
        signIn("meena", "meena@123");
        PendingPM screen = launch(PendingPM.class, new Intent());
        ListView list = laidOut(screen, R.id.pmlistview);
        // This engineer has two PM rows, and customer names here are cut to seventeen characters
        // plus three dots.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("PM3004", text(row, R.id.tvDocketNumber));
        assertEquals("Green Valley Hosp...", text(row, R.id.tvCustomerName));
        assertEquals("16/06/2026", text(row, R.id.tvLastPMDate));
        assertEquals("Meena Iyer", text(row, R.id.txtEngineer));
        useFirstRow(screen, R.id.pmlistview, R.id.minimise_pm, R.id.maximise_pm,
                () -> PendingPM.KEY_VISIBLE, R.id.visiblayout_pm, R.id.text_location_pm,
                R.id.artistpm, "7440268599");
    }

    @Test
    public void reportsListTheTitlesForTheEngineer() throws Exception {
        signIn("ravi", "ravi@123");
        DynamicReportListActivity screen = launch(DynamicReportListActivity.class, new Intent());
        ListView list = laidOut(screen, R.id.reportslistview);
        // Report rows are plain TextViews, so titles are read straight from the three laid-out
        // children in the order asserted.
        assertEquals(3, list.getChildCount());
        assertEquals("Calls Closed This Month", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Pending Calls by SLA", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Spares Consumed", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void engineerWithoutPmVisitsSeesNoRecords() throws Exception {
        signIn("arjun", "arjun@123");
        PendingPM screen = launch(PendingPM.class, new Intent());
        // An engineer with no PM visits sees the no-records view, and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.norecords_pm).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pmlistview).getVisibility());
    }

    @Test
    public void expiredSessionGoesBackToLogin() throws Exception {
        signIn("ravi", "ravi@123");
        // Clearing the server's sessions makes the stored GUID unknown, so the screen's first
        // request fails with an Invalid Session alert.
        server.sessions.clear();
        DynamicReportListActivity screen = launch(DynamicReportListActivity.class, new Intent());
        assertEquals("Invalid Session", latestAlertMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("finishingallact"));
        // The GUID is set to an empty string rather than removed, since a missing key would return
        // the null default instead.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("GUID", null));
        assertTrue(screen.isFinishing());
    }
}
