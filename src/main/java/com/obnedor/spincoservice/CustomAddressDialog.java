/*
 * Shows a job's address in a title-less dialog over the given activity. The constructor trims the
 * three strings and turns null into empty, so onCreate can test isEmpty without null checks.
 * Navigate starts the maps intent through the owning activity and dismisses the dialog only if an
 * app took the intent; otherwise a toast appears and the dialog stays.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A job's address; Navigate hands the coordinates to a maps app as geo:lat,lng?q=lat,lng and is
 * shown only when the job has both coordinates.
 */
public class CustomAddressDialog extends Dialog {
    private final Activity activity;
    private final String address, latitude, longitude;

    public CustomAddressDialog(Activity activity, String address, String latitude, String longitude) {
        super(activity);
        this.activity = activity;
        this.address = address == null ? "" : address.trim();
        this.latitude = latitude == null ? "" : latitude.trim();
        this.longitude = longitude == null ? "" : longitude.trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_address_dialog);
        ((TextView) findViewById(R.id.tvAddress)).setText(address.isEmpty() ? "No address for this job" : address);
        Button navigate = findViewById(R.id.btnNavigate);
        navigate.setVisibility(latitude.isEmpty() || longitude.isEmpty() ? View.GONE : View.VISIBLE);
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "1.5" and "2.5" give geo:1.5,2.5?q=1.5,2.5; the q part asks the map
                // to mark that point.
                String point = latitude + "," + longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
                try {
                    activity.startActivity(intent);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No map application found", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btnCloseAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
