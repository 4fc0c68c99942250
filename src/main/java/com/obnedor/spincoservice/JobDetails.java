package com.obnedor.spincoservice;

import android.app.Activity;

public class JobDetails extends Activity {
}
