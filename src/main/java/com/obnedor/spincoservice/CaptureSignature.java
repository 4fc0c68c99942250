package com.obnedor.spincoservice;

import android.app.Activity;

public class CaptureSignature extends Activity {
}
