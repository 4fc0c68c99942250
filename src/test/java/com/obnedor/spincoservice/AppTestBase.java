/*
 * Each test starts a CrmServer seeded from stubs/server/seed.txt and routes AsyncTasks through one
 * counted worker. launch and controller build activities and record their controllers, and stopAll
 * tears them down newest first. settle and waitUntil keep the test in step with the app's
 * background work, and signIn writes the preferences a successful login keeps, so a test can open
 * later screens directly. stopAll also resets the static FinishAllActivity list and
 * PendingJobs.KEY_VISIBLE, so that one test's state cannot reach the next.
 */
package com.obnedor.spincoservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.obnedor.spincoservice.helper.Connection;
import com.obnedor.spincoservice.helper.FinishAllActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import crm.CrmServer;

/** Starts the CRM stand-in for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CrmServer server;
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    /**
     * Static because the executor override is global and settle is static; each countAsyncTasks
     * call replaces both fields.
     */
    private static AtomicInteger tasksInFlight;
    private static ExecutorService asyncTaskWorker;

    /**
     * Hands every AsyncTask to one worker thread (execute() runs them one at a time on a device
     * too) and counts the tasks started and not yet run, so settle() cannot miss one.
     */
    static void countAsyncTasks() {
        // The lambda captures these locals, so tasks queued under an earlier override keep their
        // own counter and worker after the fields change.
        final AtomicInteger inFlight = tasksInFlight = new AtomicInteger();
        final ExecutorService worker = asyncTaskWorker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before being queued, so settle never sees zero between execute() and the
            // worker picking the task up.
            inFlight.incrementAndGet();
            worker.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws still counts as done instead of holding
                    // settle until its 20-second limit.
                    inFlight.decrementAndGet();
                }
            });
        });
    }

    @Before
    public void startServer() throws Exception {
        countAsyncTasks();
        server = CrmServer.start(0, "stubs/server/seed.txt");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopAll() {
        // Newest first, the reverse of launch order.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        FinishAllActivity.finishActivity.clear();
        PendingJobs.KEY_VISIBLE = "0";
        // Stops the worker and interrupts any task still running.
        asyncTaskWorker.shutdownNow();
        server.stop();
    }

    protected String serviceUrl() {
        return server.url() + "/MobileAPI/AndroidWebservice.asmx";
    }

    /** Signs in through the service and keeps what LoginActivity keeps on success. */
    protected void signIn(String user, String password) throws Exception {
        SoapObject request = new SoapObject("Synergy.ICRM/", "Login");
        request.addProperty("username", user);
        request.addProperty("password", password);
        request.addProperty("guid", "");
        // When the service is unreachable or times out, checkprogress returns null or "Timeout",
        // neither of which is a JSON object, so this throws and the test fails here.
        JSONObject o = new JSONObject(new Connection().checkprogress(request, "Synergy.ICRM/Login", serviceUrl()));
        // commit writes at once, so the values are in place before the next screen reads them;
        // getString throws JSONException if the reply lacks any of these keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("GUID", o.getString("GUID"))
                .putString("URL_LINK", serviceUrl())
                .putString("Username", user)
                .putString("OffLineLimit", o.getString("OfflineLimit"))
                .putString("GPS", o.getString("GPS"))
                .putString("EngineerCode", o.getString("EngineerCode"))
                .putString("MaterialType_Option", o.getString("MaterialTypeOption"))
                .putString("HoursSpent_Option", o.getString("HoursSpentOption"))
                .putString("rights", o.getString("rights"))
                .commit();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Waits for whatever the setup lifecycle started before handing the activity back.
        settle();
        return controller.get();
    }

    /**
     * Returns the controller so a test can drive later lifecycle steps itself.
     */
    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        settle();
        return controller;
    }

    /**
     * Runs the main looper until every AsyncTask that was started has run and its posted result
     * was handled (a task posts its result before it counts as done).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A task posts its result before its count drops, so a count of zero alone can leave
            // that result queued; the idle check makes the loop run once more to handle it.
            if (tasksInFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("background work did not finish");
    }

    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Each pass may itself settle for up to 20 seconds, so this limit is checked only
            // between passes.
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            settle();
        }
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null makes ConnectionDetector report offline; a connected Wi-Fi network makes it report
        // online.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected String latestAlertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The latest dialog may already be dismissed, and it must be an AlertDialog or the cast
        // throws; the result is null when no dialog was shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
