/*
 * Binds a list of pending PM jobs, each a string map, to rows of a list view, and wires each row's
 * location text to an address dialog and its call button to the phone dialer. getView inflates a
 * row only when no recycled view is given, caches its child views in a ViewHolder kept as the
 * view's tag, then fills them from the map at that position. One row section is shown or hidden
 * from a flag read from PendingPM, while the last PM date and the call button are hidden when
 * their text is empty. Binding runs inside a catch-all, and long texts are shortened by ellipsize.
 */
package com.obnedor.spincoservice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.spincoservice.CustomAddressDialog;
import com.obnedor.spincoservice.PendingPM;
import com.obnedor.spincoservice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingPMAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so getCount reports its current size and each row
     * reads the map at its own index.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter holds its own inflater, taken from its activity.
     */
    private LayoutInflater inflater = null;
    String visib_pm;
    private Activity activity;

    public PendingPMAdapter(Activity a,
                                  ArrayList<HashMap<String, String>> d) {

        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row's map, so getItem and getItemId give the same
     * number.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only on first inflation; position is set
     * when the holder is created and is not updated when the view is recycled.
     */
    static class ViewHolder {
        TextView tvDocketNumber,tvJobDate, tvCustomerName, tvProduct,
                tvContactPerson,tvContactNumber,tvLastPMDate,ticketnumber,tvEngineer,location;
        ImageButton imgcall;
        int position;
        LinearLayout visibnew;

    }

    /**
     * Any exception while binding is caught and printed, and v is returned as far as it was bound
     * at that point.
     */
    public View getView(int position, View v, ViewGroup parent) {
        try {
            final ViewHolder holder;
            // A null v means no recycled row is available, so a new row is inflated and its holder
            // stored as the tag; otherwise the stored holder is reused and all views below are
            // refilled for the new position.
            if (v == null) {
                v = inflater.inflate(R.layout.activity_pending_pm_list_row, null);
                holder = new ViewHolder();
                holder.position = position;
                RelativeLayout sitename = v.findViewById(R.id.relative);
                holder.visibnew = v.findViewById(R.id.visiblayout_pm);
                holder.tvDocketNumber = v
                        .findViewById(R.id.tvDocketNumber);
                holder.tvJobDate = v.findViewById(R.id.tvJobDate);
                holder.tvCustomerName = v
                        .findViewById(R.id.tvCustomerName);
                holder.tvProduct = v.findViewById(R.id.tvPMProduct);
                holder.tvContactPerson = v
                        .findViewById(R.id.tvPMContactPerson);
                holder.tvContactNumber = v
                        .findViewById(R.id.tvPMContactNumber);
                holder.imgcall = v
                        .findViewById(R.id.artistpm);
                holder.tvLastPMDate = v.findViewById(R.id.tvLastPMDate);
                holder.tvEngineer = v.findViewById(R.id.txtEngineer);
                holder.location = v.findViewById(R.id.text_location_pm);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            HashMap<String, String> jobPM = data.get(position);

            holder.tvDocketNumber.setText(jobPM.get("docket_number"));
            holder.tvJobDate.setText(jobPM.get("Job_date"));
            // Limits are 20 for the customer, 15 for product and engineer, and 9 for the location;
            // e.g. "Bangalore North" shows as "Bangal...".
            holder.tvCustomerName.setText(ellipsize(jobPM.get("customer_Name"),20));
            holder.tvProduct.setText(ellipsize(jobPM.get("productDescription"),15));
            holder.tvContactPerson.setText(jobPM.get("contactPerson"));
            holder.tvContactNumber.setText(jobPM.get("contactNumber"));
            holder.tvLastPMDate.setText(jobPM.get("lastPMDate"));
            holder.tvEngineer.setText(ellipsize(jobPM.get("mEngineerName"),15));
            holder.tvContactNumber.setPaintFlags(holder.tvContactNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.location.setText(ellipsize(jobPM.get("mLocationName"),9));

            holder.tvDocketNumber.setTag(holder);
            holder.tvJobDate.setTag(holder);
            holder.tvCustomerName.setTag(holder);
            holder.tvProduct.setTag(holder);
            holder.tvContactPerson.setTag(holder);
            holder.tvContactNumber.setTag(holder);
            holder.tvLastPMDate.setTag(holder);
            holder.tvEngineer.setTag(holder);
            // The call button's tag is read back in its click listener to find the contact number
            // of the row as currently bound.
            holder.imgcall.setTag(holder);
            holder.location.setTag(holder);
            visib_pm = PendingPM.KEY_VISIBLE;
            // Address and coordinates are taken as stored, without trim, and are null when their
            // keys are absent; they are passed unchanged to CustomAddressDialog.
            final String mAddress=jobPM.get("mAddress");
            final String mLatitude=jobPM.get("mLatitude");
            final String mLongitude=jobPM.get("mLongitude");
            System.out.println("MyLAT "+mLatitude);
            System.out.println("MyLAT1 "+mLongitude);
            // Both values are read back from the views after setText, so a null map value, shown
            // as empty text, counts as "" and hides the matching view below.
            final String contno = String.valueOf(holder.tvContactNumber.getText());
            final String lastpmdate = String.valueOf(holder.tvLastPMDate.getText());
            // "1" hides the section and "0" shows it; any other value sets nothing, leaving the
            // recycled row's earlier visibility.
            if (visib_pm.equals("1")){
                holder.visibnew.setVisibility(View.GONE);
            }
            else if (visib_pm.equals("0")){
                holder.visibnew.setVisibility(View.VISIBLE);
            }
            if (lastpmdate.equals("")){
                holder.tvLastPMDate.setVisibility(View.GONE);
            }
            else {
                holder.tvLastPMDate.setVisibility(View.VISIBLE);
            }
            if (contno.equals("")) {
                holder.imgcall.setVisibility(View.GONE);
            } else {
                holder.imgcall.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on each bind so the captured address and coordinates belong
            // to the current position.
            holder.location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAddressDialog mDialogClass = new CustomAddressDialog(activity,mAddress,mLatitude,mLongitude);
                    mDialogClass.show();
                }
            });
            // Setting on Click Listener for the image button
            holder.imgcall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call; without a ready SIM a non-cancelable dialog is shown whose OK button
                    // only closes it.
                    if (isTelephonyEnabled()) {
                        ViewHolder holder1 = (ViewHolder) v.getTag();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + holder1.tvContactNumber.getText().toString().trim()));
                        activity.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("SIM card not found");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns true only when the telephony service exists and reports SIM_STATE_READY; an absent,
     * locked or not-yet-ready SIM gives false.
     */
    private boolean isTelephonyEnabled(){
        TelephonyManager telephonyManager =
                (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
            {
                return true;
            }
        }
        return  false;
    }
    /**
     * Returns null, or any text of at most maxLength characters, unchanged; longer text keeps its
     * first maxLength minus 3 characters plus "...", e.g. "Hospital Equipment Ltd" with 20 gives
     * "Hospital Equipmen...". maxLength must be at least 3, or substring throws for longer input.
     */
    public static String ellipsize(String input, int maxLength) {
        String ellip = "...";
        if (input == null || input.length() <= maxLength
                || input.length() < ellip.length()) {
            return input;
        }
        return input.substring(0, maxLength - ellip.length()).concat(ellip);
    }
}
