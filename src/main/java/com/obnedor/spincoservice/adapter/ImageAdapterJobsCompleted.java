/*
 * Supplies a fixed menu of eight icon-and-label tiles for a completed job. Tile i takes its icon
 * from mThumbIdsJobsCompleted[i] and its label from categoryContentJobsCompleted[i], and the tile
 * count comes from the icon array. Each tile view is inflated once and given a ViewHolder tag, and
 * when it is reused only its icon and label are bound again.
 */
package com.obnedor.spincoservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnedor.spincoservice.R;

public class ImageAdapterJobsCompleted extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Runs parallel to categoryContentJobsCompleted. getCount uses this array's length, so the
	 * label array needs at least as many entries or getView fails at the last index.
	 */
	public Integer[] mThumbIdsJobsCompleted = {
			R.drawable.call_close_selector, R.drawable.followup_selector,R.drawable.call_close_selector
			,R.drawable.image_upload_selector,R.drawable.acknowledgement_selector,
			R.drawable.call_details_selector, R.drawable.followup_selector, R.drawable.reassign_selector,
	};

	public String[] categoryContentJobsCompleted = { "Job Completed", "Follow Up", "Spare Used", "Upload Image",
			"Acknowledge", "Jobs Details", "Previous Jobs", "Re Allocate"};

	public ImageAdapterJobsCompleted(Context c) {
		// Get the layout inflater
		mInflater = LayoutInflater.from(c);
		mContext = c;
	}

	@Override
	public int getCount() {
		return mThumbIdsJobsCompleted.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Items carry no data object and no stable id, so a tile is known only by its position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		TextView title;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.categorycontent, null);
			// The row is inflated without a parent, so list layout parameters are set here to make
			// the tile wrap its content.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.title = convertView
					.findViewById(R.id.categoryText);
			holder.icon = convertView
					.findViewById(R.id.categoryimage);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.icon.setAdjustViewBounds(true);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.icon.setPadding(1, 1, 1, 1);
		holder.title.setText(categoryContentJobsCompleted[position]);
		holder.icon.setImageResource(mThumbIdsJobsCompleted[position]);

		return convertView;
	}
}
