package com.obnedor.spincoservice;

import android.app.Activity;

public class MapViewActivity extends Activity {
}
