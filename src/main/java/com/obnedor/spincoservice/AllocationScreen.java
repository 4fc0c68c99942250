package com.obnedor.spincoservice;

import android.app.Activity;

public class AllocationScreen extends Activity {
}
