package com.obnedor.spincoservice;

import android.app.Activity;

public class PMCallCreate extends Activity {
}
