package com.obnedor.spincoservice.helper;

import android.app.Activity;

import java.util.Vector;

/** The screens opened since sign-in, finished together at sign-out. */
public class FinishAllActivity {
    public static Vector<Activity> finishActivity = new Vector<Activity>();
}
