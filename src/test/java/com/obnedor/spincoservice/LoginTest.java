/*
 * Robolectric tests drive LoginActivity through its form and then check the intents it started,
 * its toasts and alerts, and the default shared preferences. typeAndLogin opens a fresh screen,
 * fills the server URL, user, password and remember box, clicks login and calls settle() before
 * returning. A successful login is proven by looking up the saved GUID in server.sessions, and a
 * failed one by GUID staying empty. Tests that relaunch the screen clear GUID first, because a
 * stored GUID sends the screen straight to NewHomeTab, as signedInGoesStraightHome shows.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.FinishAllActivity;
import com.obnedor.spincoservice.helper.GPSDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Each call launches a new LoginActivity, so the only state carried from one call to the next
     * is in preferences and the server. The activity is returned so that callers can read its
     * shadow.
     */
    private LoginActivity typeAndLogin(String url, String user, String password, boolean remember) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.serverURL)).setText(url);
        ((EditText) login.findViewById(R.id.uname)).setText(user);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.CheckBox)).setChecked(remember);
        login.findViewById(R.id.login).performClick();
        settle();
        return login;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void rightPasswordOpensHomeAndKeepsSession() {
        // The remember box is left unchecked here, which is why PASSWORD must come back empty at
        // the end of the test.
        LoginActivity login = typeAndLogin(server.url(), "ravi", "ravi@123", false);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewHomeTab.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pageno"));
        // server.sessions maps each issued GUID to its engineer code, so this shows that the
        // stored GUID is a live session for E01.
        assertEquals("E01", server.sessions.get(prefs().getString("GUID", "")));
        assertEquals("E01", prefs().getString("EngineerCode", ""));
        assertEquals("Yes", prefs().getString("HoursSpent_Option", ""));
        assertEquals(serviceUrl(), prefs().getString("URL_LINK", ""));
        assertEquals("", prefs().getString("PASSWORD", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        typeAndLogin(server.url(), "ravi", "nope", false);
        assertEquals("Invalid Username or Password", latestAlertMessage());
        // A refused login must store no GUID, or the next launch would skip the form and go home.
        assertEquals("", prefs().getString("GUID", ""));
    }

    @Test
    public void emptyFieldsAreRefused() {
        typeAndLogin(server.url(), "", "x", false);
        assertEquals("Username Cannot be empty", latestAlertMessage());
        typeAndLogin(server.url(), "ravi", "", false);
        assertEquals("Password Cannot be empty", latestAlertMessage());
        // Neither empty-field case may reach the server, so no session is created.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void timeoutAndNoNetworkToasts() throws Exception {
        // TIMEOUT is a static field, so it is read and written with a null target.
        Field timeout = Connection.class.getDeclaredField("TIMEOUT");
        timeout.setAccessible(true);
        int before = timeout.getInt(null);
        // Port 0 picks a free port. The socket listens but never answers, so the login request can
        // only end by timing out, and the 500 ms limit keeps that wait short.
        try (ServerSocket silent = new ServerSocket(0)) {
            timeout.setInt(null, 500);
            typeAndLogin("http://127.0.0.1:" + silent.getLocalPort(), "ravi", "ravi@123", false);
            assertEquals("Cannot connect to server, Please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            // The old timeout is put back in finally so that later tests never inherit 500 ms,
            // even when an assertion fails.
            timeout.setInt(null, before);
        }
        // Going offline must give a different toast from a timeout: "Could not connect" against
        // "Cannot connect".
        setOnline(false);
        typeAndLogin(server.url(), "ravi", "ravi@123", false);
        assertEquals("Could not connect to server, Please verify internet connectivity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        typeAndLogin(server.url(), "meena", "meena@123", true);
        // GUID is cleared so that the relaunch shows the form, prefilled from what was remembered.
        prefs().edit().putString("GUID", "").commit();
        LoginActivity again = launch(LoginActivity.class, new Intent());
        assertEquals("meena", ((EditText) again.findViewById(R.id.uname)).getText().toString());
        assertEquals("meena@123", ((EditText) again.findViewById(R.id.pwd)).getText().toString());

        // A later login with remember unchecked must wipe the stored user, password and checkbox
        // state.
        typeAndLogin(server.url(), "meena", "meena@123", false);
        prefs().edit().putString("GUID", "").commit();
        again = launch(LoginActivity.class, new Intent());
        assertEquals("", ((EditText) again.findViewById(R.id.uname)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.pwd)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.CheckBox)).isChecked());
    }

    @Test
    public void deniedPermissionsAreAskedAgainOnlyWhileTheSystemCanAsk() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // This is the request the activity made on its own launch. Both of its permissions are
        // answered as denied.
        ShadowActivity.PermissionsRequest first = shadowOf(login).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // When a rationale can be shown, the system can still ask again, so the activity must
        // issue a new request object.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        login.onRequestPermissionsResult(124, first.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
        assertNotSame(first, again);
        // With no rationale left, no new request is made (the same object stays the latest), and a
        // toast reports the denial instead.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        login.onRequestPermissionsResult(124, again.requestedPermissions, denied);
        assertSame(again, shadowOf(login).getLastRequestedPermission());
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverUrlShowsHidesAndIsKept() {
        LoginActivity login = typeAndLogin(server.url(), "ravi", "nope", false);
        View url = login.findViewById(R.id.linearServerUrl);
        Button toggle = login.findViewById(R.id.btnChangeURL);
        // The URL row starts visible after a failed login, and each touch-down on the toggle flips
        // it, first to GONE and then back.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, url.getVisibility());
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, url.getVisibility());

        // A successful login stores the URL it used, so the relaunched form shows it again.
        typeAndLogin(server.url(), "ravi", "ravi@123", false);
        prefs().edit().putString("GUID", "").commit();
        LoginActivity again = launch(LoginActivity.class, new Intent());
        assertEquals(server.url(), ((EditText) again.findViewById(R.id.serverURL)).getText().toString());
    }

    @Test
    public void signedInGoesStraightHome() {
        // Any non-empty GUID counts as signed in: the launch forwards to NewHomeTab and finishes
        // the login screen.
        prefs().edit().putString("GUID", "some-guid").commit();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        assertEquals(NewHomeTab.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOutFinishesScreensAndStopsServices() {
        // The activity is registered in FinishAllActivity's list. The "finishingallact" = "yes"
        // extra must finish every listed activity and stop three services.
        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        FinishAllActivity.finishActivity.add(open);
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("finishingallact", "yes"));
        assertTrue(open.isFinishing());
        String stopped = "";
        // This drains the stopped-service queue. The string comparison also fixes the order in
        // which the services are stopped.
        for (Intent i; (i = shadowOf(login).getNextStoppedService()) != null; ) {
            stopped += i.getComponent().getShortClassName() + " ";
        }
        assertEquals(".UpdateEngineerLocation .SyncService .AttachmentSendingService ", stopped);
    }

    @Test
    public void gpsRequiredButOffOpensGpsDialog() {
        LocationManager lm = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS turned off, the arjun account's login must open GPSDialog instead of the home
        // screen, and it stores no GUID.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginActivity login = typeAndLogin(server.url(), "arjun", "arjun@123", false);
        assertEquals(GPSDialog.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Every later started intent is checked as well, so NewHomeTab cannot appear after the GPS
        // prompt.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(NewHomeTab.class.getName()));
        }
        assertEquals("", prefs().getString("GUID", ""));
    }
}
