/*
 * Exercises screens opened from ticket extras alone: job details, previous job history, allocation
 * to another engineer, and the spares and pending-payment forms of PMCallCreate. Each test checks
 * both what the screen shows and what the test server records. The list screens share a row with a
 * title view and a value view, so rows() renders every adapter row to a "title: value" string that
 * assertions compare directly. kept() adds rows to a server table before a screen loads, so a test
 * can plant notes and attachments for the details screen to show. The last test covers server
 * error messages and the sign-out after an invalid session.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job details, previous jobs, allocation, spares used and pending payment against the stand-in. */
public class JobScreensTest extends AppTestBase {

    private Intent extras(String... kv) {
        Intent i = new Intent();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /** "field: shown value" of every row. */
    private List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built with getView rather than laid out, so every row counts, even those
            // that would be off screen.
            android.view.View v = list.getAdapter().getView(i, null, list);
            out.add(((TextView) v.findViewById(R.id.titles)).getText() + ": " + ((TextView) v.findViewById(R.id.artists)).getText());
        }
        return out;
    }

    private Intent tapRow(Activity a, ListView list, String row) {
        int pos = rows(list).indexOf(row);
        // The failure message lists all rows, so a failed lookup shows what was there.
        assertTrue(row + " in " + rows(list), pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // A tap that opens a link or another screen is read back as the next started intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
    }

    private Map<String, String> kept(String table, String ticket) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("TicketNo", ticket);
        // computeIfAbsent creates the table on first use; the same map is returned, so fields
        // callers put after this land in the stored row.
        server.tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    @Test
    public void detailsShowTheJobAndOpenItsLinkAndDocket() throws Exception {
        signIn("ravi", "ravi@123");
        // A note and an attachment planted before launch must appear as Note and Attachment rows.
        kept("notes", "SC1022").put("Remarks", "Door seal worn");
        Map<String, String> file = kept("attachments", "SC1022");
        file.put("FileName", "site.jpg");
        file.put("AttachType", "Image");
        file.put("Size", "120 KB");
        JobDetails details = launch(JobDetails.class, extras("ticketNo", "SC1022"));
        ListView list = details.findViewById(R.id.jobdetails_list);
        List<String> rows = rows(list);
        // containsAll ignores order and extra rows; the attachment row reads file name, then type
        // and size in brackets.
        assertTrue(rows.toString(), rows.containsAll(List.of("Ticket No: SC1022", "Customer: Apollo Diagnostics",
                "Engineer: Ravi Shankar", "Call Type: Breakdown", "Note: Door seal worn",
                "Attachment: site.jpg (Image, 120 KB)")));

        // The manual row opens its link with ACTION_VIEW, while a previous-job row reopens
        // JobDetails for that ticket.
        Intent view = tapRow(details, list, "Service Manual: Service Manual");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/manual.pdf", view.getDataString());
        Intent docket = tapRow(details, list, "Previous Job: SC1007");
        assertEquals(JobDetails.class.getName(), docket.getComponent().getClassName());
        assertEquals("SC1007", docket.getStringExtra("ticketNo"));
    }

    @Test
    public void previousJobsListTheSameCustomerAndOpenDetails() throws Exception {
        signIn("ravi", "ravi@123");
        PreviousJobHistory history = launch(PreviousJobHistory.class,
                extras("ticketNo", "SC1022", "PreviousJobHistory", "Jobs"));
        ListView list = history.findViewById(R.id.previousjobs_list);
        // Each row reads date and call type, then ticket, and the list must match this exact
        // order.
        assertEquals(List.of("19/10/2026 Demo: SC1007", "19/10/2026 Demo: SC1031", "01/10/2026 Preventive: SC1001"), rows(list));
        // The PreviousJobHistory extra reaches the server as Type.
        assertEquals("Jobs", server.lastParams.get("GetPreviousJobs").get("Type"));

        Intent open = tapRow(history, list, "01/10/2026 Preventive: SC1001");
        assertEquals(JobDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("SC1001", open.getStringExtra("ticketNo"));
    }

    @Test
    public void allocationMovesTheJobToTheChosenEngineer() throws Exception {
        signIn("ravi", "ravi@123");
        AllocationScreen screen = launch(AllocationScreen.class,
                extras("ticketNo", "SC1001", "PreviousJobHistory", "Jobs", "engineer", "Ravi Shankar"));
        assertEquals("Current engineer: Ravi Shankar",
                ((TextView) screen.findViewById(R.id.allocation_current)).getText().toString());
        Spinner engineers = screen.findViewById(R.id.allocation_engineers);
        // The spinner starts on the current engineer from the extras; position 1 holds another
        // engineer.
        assertEquals("Ravi Shankar", engineers.getSelectedItem());
        engineers.setSelection(1);
        assertEquals("Meena Iyer", engineers.getSelectedItem());
        screen.findViewById(R.id.allocation_allocate).performClick();
        settle();

        assertEquals("Call Allocated Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Allocation sets the call's EngineerCode to the chosen engineer's code, marks Allocation
        // as 1, and sets the changed preference.
        assertEquals("E02", server.calls.get("SC1001").get("EngineerCode"));
        assertEquals("1", server.calls.get("SC1001").get("Allocation"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("changed", false));
        // Reopening details must show the new engineer and an allocation row from the old engineer
        // to the new one, followed by a date.
        List<String> rows = rows(launch(JobDetails.class, extras("ticketNo", "SC1001"))
                .findViewById(R.id.jobdetails_list));
        assertTrue(rows.toString(), rows.contains("Engineer: Meena Iyer"));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Allocated: Ravi Shankar to Meena Iyer on ")));
    }

    @Test
    public void sparesUsedAreRecordedAndAnEmptyQuantityRefused() throws Exception {
        signIn("ravi", "ravi@123");
        PMCallCreate screen = launch(PMCallCreate.class,
                extras("ticketNo", "SC1001", "pageno", "1", "CallType", "spares"));
        // Submitting with no quantity alerts and sends no SparesUsed request.
        screen.findViewById(R.id.pmcall_submit).performClick();
        settle();
        assertEquals("Please Enter Quantity", latestAlertMessage());
        assertFalse(server.requests.contains("SparesUsed"));

        // The alert is dismissed before the form is filled in.
        clickOk();
        ((Spinner) screen.findViewById(R.id.pmcall_parts)).setSelection(1);
        ((EditText) screen.findViewById(R.id.pmcall_quantity)).setText("2");
        screen.findViewById(R.id.pmcall_submit).performClick();
        settle();
        assertEquals("Spares Updated Successfully", latestAlertMessage());
        Map<String, String> spare = server.tables.get("spares").get(0);
        // Part position 1 and quantity 2 are stored as one spares row with the part's code and
        // name.
        assertEquals("SC1001 P200 HEPA Filter 2", spare.get("TicketNo") + " " + spare.get("PartCode") + " "
                + spare.get("PartName") + " " + spare.get("Quantity"));
        // Only OK on the success alert finishes the screen.
        clickOk();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pendingPaymentIsRecordedAndAnEmptyAmountRefused() throws Exception {
        signIn("ravi", "ravi@123");
        PMCallCreate screen = launch(PMCallCreate.class, extras("ticketNo", "SC1008", "pageno", "1",
                "CallType", "pendingpayment", "Acc_Code", "AC2013"));
        // The Acc_Code extra is shown as the account code line and later stored as AccCode.
        assertEquals("Account Code: AC2013", ((TextView) screen.findViewById(R.id.pmcall_acccode)).getText().toString());
        screen.findViewById(R.id.pmcall_submit).performClick();
        settle();
        // Submitting with no amount alerts and sends no PendingPaymentCollected request.
        assertEquals("Please Enter Amount", latestAlertMessage());
        assertFalse(server.requests.contains("PendingPaymentCollected"));

        clickOk();
        ((EditText) screen.findViewById(R.id.pmcall_amount)).setText("1500");
        screen.findViewById(R.id.pmcall_submit).performClick();
        settle();
        assertEquals("Payment Updated Successfully", latestAlertMessage());
        Map<String, String> paid = server.tables.get("payments").get(0);
        assertEquals("SC1008 AC2013 1500", paid.get("TicketNo") + " " + paid.get("AccCode") + " " + paid.get("Amount"));
        // Recording a payment also sets the call's Pendingpayment to No and the changed
        // preference.
        assertEquals("No", server.calls.get("SC1008").get("Pendingpayment"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("changed", false));
        clickOk();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverMessagesAreShownAndAStaleSessionSignsOut() throws Exception {
        signIn("ravi", "ravi@123");
        // An unknown ticket, and a job with no history, each show the server's message as an
        // alert.
        launch(JobDetails.class, extras("ticketNo", "SC9999"));
        assertEquals("Invalid Ticket", latestAlertMessage());
        launch(PreviousJobHistory.class, extras("ticketNo", "SC1001", "PreviousJobHistory", "Jobs"));
        assertEquals("No Records to Display", latestAlertMessage());

        // A GUID the server does not know makes the next request fail as an invalid session; OK
        // then signs out the same way the home lists do.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GUID", "stale").commit();
        AllocationScreen screen = launch(AllocationScreen.class,
                extras("ticketNo", "SC1001", "PreviousJobHistory", "Jobs", "engineer", "Ravi Shankar"));
        assertEquals("Invalid Session", latestAlertMessage());
        clickOk();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("yes", login.getStringExtra("finishingallact"));
        assertTrue(screen.isFinishing());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("GUID", null));
    }
}
