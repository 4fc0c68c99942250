package com.obnedor.spincoservice;

import android.app.Activity;

public class PendingPM extends Activity {
    /** Row display mode read by the list adapter: "1" minimised, "0" maximised. */
    public static String KEY_VISIBLE = "0";
}
