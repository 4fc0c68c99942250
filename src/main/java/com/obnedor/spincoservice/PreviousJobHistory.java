package com.obnedor.spincoservice;

import android.app.Activity;

public class PreviousJobHistory extends Activity {
}
