package com.obnedor.spincoservice;

import android.app.Activity;

public class ClosePendingJob extends Activity {
}
