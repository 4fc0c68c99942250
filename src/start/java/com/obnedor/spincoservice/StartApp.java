/*
 * run drives the screens in order and calls show after each one; show prints the visible text, any
 * alert still showing and the latest toast, then draws the decor view into a bitmap. dump walks
 * the view tree and hands each ListView's rows to collect, which flattens one row into a single
 * line. If login does not start NewHomeTab, run stops after the login capture without failing.
 */
package com.obnedor.spincoservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a user would: the login screen, typed server URL, user and
 * password (-Durl, -Duser, -Dpassword), Login, then the home screen and Pending Jobs. Prints what
 * each screen shows and saves it as PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Numbers the PNG files in the order they are taken, giving 1-login, 2-home, 3-pending-jobs.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        // StartApp does not extend AppTestBase, so its @Before never runs; this call must come
        // before any activity starts, so that the app's AsyncTasks go through the counted worker
        // that settle waits on.
        AppTestBase.countAsyncTasks();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.serverURL)).setText(System.getProperty("url", "http://127.0.0.1:8099"));
        ((EditText) login.findViewById(R.id.uname)).setText(System.getProperty("user", ""));
        ((EditText) login.findViewById(R.id.pwd)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login).performClick();
        // Waits for the login request and the handling of its result before the screen is read.
        AppTestBase.settle();
        show("login", login);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A failed sign-in, such as a wrong password or an unreachable server, ends the run here
        // with the login screen's messages already printed.
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(NewHomeTab.class.getName())) {
            return;
        }
        // Built from the captured intent, so the home screen gets whatever the login screen put in
        // it.
        Activity home = Robolectric.buildActivity(NewHomeTab.class, next).setup().get();
        show("home", home);
        home.findViewById(R.id.btnPendingJobs).performClick();
        Activity jobs = Robolectric.buildActivity(PendingJobs.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestBase.settle();
        show("pending-jobs", jobs);
    }

    private void show(String name, Activity activity) throws Exception {
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
        dump(activity.getWindow().getDecorView(), "");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("[alert] " + shadowOf(alert).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, which a view that was never laid
        // out reports, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++screen) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private void dump(View view, String line) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // getView with a null convertView builds a fresh row for each item, so rows print even
            // when they are off screen.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getAdapter().getView(i, null, list), row);
                System.out.println("  row " + (i + 1) + ":" + row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), line);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }

    private void collect(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Joins the row's texts, so a row prints as, for example, "row 1: | 1234 | Name".
            row.append(" | ").append(((TextView) view).getText());
        }
    }
}
