package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.Dialog;

public class CustomAddressDialog extends Dialog {
    public CustomAddressDialog(Activity activity, String address, String latitude, String longitude) {
        super(activity);
    }
}
