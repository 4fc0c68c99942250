package com.obnedor.spincoservice;

import android.app.Activity;

public class CallAccepted extends Activity {
}
