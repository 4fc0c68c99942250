package com.obnedor.spincoservice;

import android.app.Activity;

public class CancelPMFollowUpJob extends Activity {
}
