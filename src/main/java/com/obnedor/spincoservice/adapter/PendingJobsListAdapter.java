/*
 * Binds a list of pending service jobs, each a string map, to rows of a list view, and wires each
 * row's location text to an address dialog and its call button to the phone dialer. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder
 * stored as the view's tag, and on every call refills them from the map at that position. Status
 * icons are chosen from the map's payment, call-accepted and SLA strings, and one section of each
 * row is shown or hidden from a flag read from PendingJobs. Long texts are cut by ellipsize, and
 * the dial action first checks the SIM state through isTelephonyEnabled.
 */
package com.obnedor.spincoservice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.spincoservice.CustomAddressDialog;
import com.obnedor.spincoservice.PendingJobs;
import com.obnedor.spincoservice.R;
import com.obnedor.spincoservice.helper.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingJobsListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so getCount reports its current size and each row
     * reads the map at its own index.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter holds its own inflater, taken from its activity.
     */
    private LayoutInflater inflater = null;
    String visib_jobs;
    private Activity activity;
    String strEngCode;
    SharedPreferences preferences;
    TinyDB tinydb;

    public PendingJobsListAdapter(Activity a,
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
     * Caches a row's child views so findViewById runs only when a row is first inflated; position
     * records the index the row was created for and is not updated when the view is recycled for
     * another index.
     */
    static class ViewHolder {

        TextView tvDocketNumber, tvJobDate, tvCustomerName, tvProductDesc,
                tvContactPerson, tvContactNumber, tvEngName, tvLocation;
        ImageButton imgcall;
        ImageView lockImg, payImg;
        int position;
        LinearLayout visibnew;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        tinydb = new TinyDB(activity);
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the earlier holder is reused, and every view below
        // must be reset for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_pending_jobs_list_row, null);
            holder = new ViewHolder();
            holder.position = position;
            RelativeLayout sitename = convertView.findViewById(R.id.siterelative);
            holder.visibnew = convertView.findViewById(R.id.visiblayout_jobs);
            holder.tvDocketNumber = convertView
                    .findViewById(R.id.tvDocketNumberJob);
            holder.tvJobDate = convertView.findViewById(R.id.tvJobDateJob);
            holder.tvCustomerName = convertView
                    .findViewById(R.id.tvCustomerNameJob);
            holder.tvProductDesc = convertView.findViewById(R.id.tvProduct);
            holder.tvContactPerson = convertView
                    .findViewById(R.id.tvContactPerson);
            holder.tvContactNumber = convertView
                    .findViewById(R.id.tvContactNumber);
            holder.imgcall = convertView
                    .findViewById(R.id.artistcall);
            holder.tvEngName = convertView.findViewById(R.id.txtEngineer);
            holder.lockImg = convertView.findViewById(R.id.lockImg);
            holder.payImg=convertView.findViewById(R.id.payImg);
            holder.tvLocation = convertView.findViewById(R.id.text_location_jobs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        strEngCode = preferences.getString("EngineerCode", "");

        HashMap<String, String> jobList = data.get(position);
        holder.tvDocketNumber.setText(jobList.get("ticketno"));
        holder.tvJobDate.setText(jobList.get("jobDate"));
        // Limits are 20 for the customer, 15 for product and engineer, and 9 for the site; e.g.
        // the 15-character site "Bangalore North" shows as "Bangal...".
        holder.tvCustomerName.setText(ellipsize(jobList.get("customerName"),20));
        holder.tvProductDesc.setText(ellipsize(jobList.get("productDescription"),15));
        holder.tvContactPerson.setText(jobList.get("contactPerson"));
        holder.tvContactNumber.setText(jobList.get("contactNumber"));
        holder.tvContactNumber.setPaintFlags(holder.tvContactNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.tvEngName.setText(ellipsize(jobList.get("mEngineerName"),15));
        holder.tvLocation.setText(ellipsize(jobList.get("mSite"),9));
        visib_jobs = PendingJobs.KEY_VISIBLE;
        // contno is read back from the view after setText, so a null contactNumber, which shows as
        // empty text, gives "" and hides the call button below.
        final String contno = String.valueOf(holder.tvContactNumber.getText());
        final String custname = String.valueOf(holder.tvCustomerName);
        final String callid = tinydb.getString("cno");
        Log.i("contno",contno);
        // Each row map must hold non-null values for mAddress, mLatitude, mLongitude,
        // mCallAcceptedIcon, mSla and mPendingPayment, since trim is called on each and a missing
        // key throws a NullPointerException out of getView.
        final String mAddress=jobList.get("mAddress").trim();
        final String mLatitude=jobList.get("mLatitude").trim();
        final String mLongitude=jobList.get("mLongitude").trim();
        final String callAccepted=jobList.get("mCallAcceptedIcon").trim();
        final String ServiceSla=jobList.get("mSla").trim();
        final String strPayment=jobList.get("mPendingPayment").trim();
        System.out.println("MY Sla = "+ServiceSla);
        System.out.print("contactno = "+"contactNumber");
        if (contno.equals("")){
            holder.imgcall.setVisibility(View.GONE);
        } else{
            holder.imgcall.setVisibility(View.VISIBLE);
        }
        // "1" hides the section and "0" shows it; any other value sets nothing, leaving whatever
        // visibility the recycled row had.
        if (visib_jobs.equals("1")){
            holder.visibnew.setVisibility(View.GONE);
        }
        else if (visib_jobs.equals("0")){
            holder.visibnew.setVisibility(View.VISIBLE);
        }

        if (strPayment.equals("Yes"))
        {
            holder.payImg.setVisibility(View.VISIBLE);
        }
        else {
            holder.payImg.setVisibility(View.GONE);
        }
        // Call acceptance is checked before SLA: "No" always shows the no-action icon; otherwise
        // "With in SLA" and "Exceed SLA" pick the in-time and out-of-time icons, and any other SLA
        // text hides the icon. All these strings must match exactly, including case and spacing.
        if (callAccepted.equals("No"))
        {
            holder.lockImg.setVisibility(View.VISIBLE);
            holder.lockImg.setImageResource(R.drawable.icon_no_action_taken);
        }
        else {
            if (ServiceSla.equals("With in SLA"))
            {
                holder.lockImg.setVisibility(View.VISIBLE);
                holder.lockImg.setImageResource(R.drawable.icon_sla_intime1);
            }
            else {
                if (ServiceSla.equals("Exceed SLA"))
                {
                    holder.lockImg.setVisibility(View.VISIBLE);
                    holder.lockImg.setImageResource(R.drawable.icon_sla_outtime);
                }
                else {
                    holder.lockImg.setVisibility(View.GONE);
                }
            }
        }


        holder.tvDocketNumber.setTag(holder);
        holder.tvJobDate.setTag(holder);
        holder.tvCustomerName.setTag(holder);
        holder.tvProductDesc.setTag(holder);
        holder.tvContactPerson.setTag(holder);
        holder.tvContactNumber.setTag(holder);
        holder.tvEngName.setTag(holder);
        // The call button's tag is read back in its click listener to find the contact number of
        // the row as currently bound.
        holder.imgcall.setTag(holder);

        // Listeners are set again on each bind so the captured address and coordinates belong to
        // the current position, not to the row's earlier one.
        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAddressDialog mDialogClass = new CustomAddressDialog(activity,mAddress,mLatitude,mLongitude);
                mDialogClass.show();
            }
        });
        // Setting on Click Listener for the image button
        holder.imgcall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; without a ready SIM a non-cancelable dialog is shown whose OK button only
                // closes it.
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
        return convertView;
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
     * first maxLength minus 3 characters plus "...", so the result is exactly maxLength long. E.g.
     * "Hospital Equipment Ltd" (22 characters) with 20 becomes "Hospital Equipmen...". maxLength
     * must be at least 3, or substring gets a negative end and throws for longer input.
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
