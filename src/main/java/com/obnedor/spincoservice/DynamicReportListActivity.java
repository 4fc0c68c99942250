package com.obnedor.spincoservice;

import android.app.Activity;

public class DynamicReportListActivity extends Activity {
}
