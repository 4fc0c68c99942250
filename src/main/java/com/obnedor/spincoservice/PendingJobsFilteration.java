package com.obnedor.spincoservice;

import android.app.Activity;

public class PendingJobsFilteration extends Activity {
}
