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

public class ImageAdapterAllJobs extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Grid of another engineer's job: details, previous jobs, allocate. Icons and labels pair by index.
	 */
	public Integer[] mThumbIdsAllJobs = {
			R.drawable.call_details_selector, R.drawable.followup_selector, R.drawable.reassign_selector
	};

	public String[] categoryContentAllJobs = { "Jobs Details", "Previous Jobs", "Allocate" };

	public ImageAdapterAllJobs(Context c) {
		// Get the layout inflater
		mInflater = LayoutInflater.from(c);
		mContext = c;
	}

	@Override
	public int getCount() {
		// If the label array is shorter than this array, getView throws
		// ArrayIndexOutOfBoundsException on the extra cells.
		return mThumbIdsAllJobs.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Items carry no data object or id. Click handlers must work from the position.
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
			// New cells get WRAP_CONTENT on both axes before the first bind.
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
		// Icon settings are applied on every bind, so new and recycled cells look the same.
		holder.icon.setPadding(1, 1, 1, 1);
		holder.title.setText(categoryContentAllJobs[position]);
		holder.icon.setImageResource(mThumbIdsAllJobs[position]);

		return convertView;
	}
}
