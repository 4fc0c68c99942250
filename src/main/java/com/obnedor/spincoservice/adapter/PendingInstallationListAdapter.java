/*
 * Builds the rows of a pending-installation list from string maps, showing docket, date, customer,
 * product, contact, engineer and site, with long texts shortened by ellipsize. Each row's views
 * are found once, kept in a ViewHolder tag, and bound again on every getView call. Tapping the
 * site text opens a CustomAddressDialog for that row's address and coordinates. Tapping the call
 * icon opens the dialer when a SIM is ready and shows an alert when it is not.
 * PendingInstallation.KEY_VISIBLE decides whether one section of the row is shown.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.spincoservice.CustomAddressDialog;
import com.obnedor.spincoservice.PendingInstallation;
import com.obnedor.spincoservice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingInstallationListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater = null;
	SharedPreferences preferences;
	String strEngCode,visib_install;

	public PendingInstallationListAdapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Child views are looked up only for a new row; a recycled row returns its ViewHolder from
		// its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.activity_pending_installations_list_row,
					null);

			holder = new ViewHolder();

			holder.position = position;
			RelativeLayout siterel = vi.findViewById(R.id.siterelativeInstall);
			holder.visibnew = vi.findViewById(R.id.visiblayout_install);
			holder.tvDocketNumber = vi.findViewById(R.id.tvDocketNumberInstall);
			holder.tvJobDate = vi.findViewById(R.id.tvJobDateInstall);
			holder.tvCustomerName = vi.findViewById(R.id.tvCustomerNameInstall);
			holder.tvProductDesc = vi.findViewById(R.id.tvProductInstall);
			holder.tvContactPerson = vi.findViewById(R.id.tvContactPersonInstall);

			holder.tvContactNumber = vi.findViewById(R.id.tvContactNumberInstall);

			holder.imgcall = vi.findViewById(R.id.artistinstall);

			holder.tvEngName = vi.findViewById(R.id.txtEngineerInstall);
			holder.tvLocation = vi.findViewById(R.id.text_location_ins);
			vi.setTag(holder);

		
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		strEngCode = preferences.getString("EngineerCode", "");

		HashMap<String, String> calllistdata = data.get(position);

		holder.tvDocketNumber.setText(calllistdata
				.get("ticketno"));

		holder.tvJobDate.setText(calllistdata
				.get("jobDate"));

		// The customer name is cut to at most 20 characters, the product and engineer name to 15,
		// and the site to 9, each ending in "..." when shortened.
		holder.tvCustomerName.setText(ellipsize(calllistdata
				.get("customerName"), 20));

		holder.tvProductDesc.setText(ellipsize(calllistdata
				.get("productDescription"),15));

		// set customer contact
		holder.tvContactPerson.setText(calllistdata
				.get("contactPerson"));

		holder.tvContactNumber.setText(calllistdata
				.get("contactNumber"));
		holder.tvContactNumber.setPaintFlags(holder.tvContactNumber
				.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		holder.tvEngName.setText(ellipsize(calllistdata
				.get("mEngineerName"),15));

		holder.tvLocation.setText(ellipsize(calllistdata
				.get("mSite"),9));
		visib_install=PendingInstallation.KEY_VISIBLE;
		// The number is read back from the view, so the empty check below sees exactly what the
		// row displays.
		final String customerCont = String.valueOf(holder.tvContactNumber
				.getText());

		calllistdata.get("mCallAcceptedIcon").trim();
		calllistdata.get("mSla").trim();

		final String address = calllistdata.get("mAddress");

		final String lat = calllistdata.get("mLatitude");
		final String lng = calllistdata.get("mLongitude");

		// A new listener is attached on each bind, so the dialog gets this row's address and
		// coordinates rather than those a recycled view showed before.
		holder.tvLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Show dialog
				final CustomAddressDialog m_Dialog = new CustomAddressDialog(
						activity, address, lat, lng);
				m_Dialog.show();
			}
		});

		// "1" hides the section and "0" shows it. Any other value leaves whatever visibility the
		// recycled row already had.
		if (visib_install.equals("1"))
		{
			holder.visibnew.setVisibility(View.GONE);
		} 
		else if (visib_install.equals("0"))
		{
			holder.visibnew.setVisibility(View.VISIBLE);
		}


		// Rows with empty contact text hide the call icon, so the dial listener below runs only
		// for rows that show a number.
		if (customerCont.equals(""))
			holder.imgcall.setVisibility(View.GONE);
		else
			holder.imgcall.setVisibility(View.VISIBLE);

		// Each child view carries the same holder as its tag, which is how the call listener finds
		// the row's number from the clicked view.
		holder.tvDocketNumber.setTag(holder);
		holder.tvJobDate.setTag(holder);
		holder.tvCustomerName.setTag(holder);
		holder.tvProductDesc.setTag(holder);
		holder.tvContactPerson.setTag(holder);
		holder.tvContactNumber.setTag(holder);
		holder.tvEngName.setTag(holder);
		holder.imgcall.setTag(holder);
		holder.tvLocation.setTag(holder);


		holder.imgcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isTelephonyEnabled()) {

					ViewHolder holder = (ViewHolder) arg0.getTag();

					String custcontactnum = holder.tvContactNumber.getText()
							.toString().trim();

					// ACTION_DIAL opens the dialer with the number filled in, and the user still
					// places the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + custcontactnum));
					activity.startActivity(callIntent);

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("SIM card not found");
					// Because the alert cannot be cancelled, it closes only through its OK button.
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				}

			}
		});
			return vi;

	}

	/**
	 * True only when a TelephonyManager is available and the SIM reports SIM_STATE_READY; any
	 * other SIM state counts as not enabled.
	 */
	private boolean isTelephonyEnabled() {
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null
				&& telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Holds a row's child views so that binding skips repeated findViewById lookups.
	 */
	static class ViewHolder {

		int position;
		TextView tvDocketNumber;
		TextView tvJobDate;
		TextView tvCustomerName;
		TextView tvProductDesc;
		TextView tvContactPerson;
		TextView tvContactNumber;
		TextView tvEngName;
		TextView tvLocation;
		ImageView lockImg;
		ImageView imgcall;
		LinearLayout visibnew;

	}

	/**
	 * Returns null, and any string of at most maxLength, unchanged. A longer string keeps
	 * maxLength - 3 characters and adds "...", so 25 characters with maxLength 20 become the first
	 * 17 plus "...", 20 characters in all.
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
