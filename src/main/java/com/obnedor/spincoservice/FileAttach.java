package com.obnedor.spincoservice;

import android.app.Activity;

public class FileAttach extends Activity {
}
