/*
 * Binds a list of string maps to list rows, one row per map, and each row shows only the map's
 * "list_reports_title" entry in its text view. The adapter keeps the caller's list itself, so the
 * row count follows that list's current size. Both the item and the id of a row are its position.
 */
package com.obnedor.spincoservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.spincoservice.DynamicReportListActivity;
import com.obnedor.spincoservice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicReportListAdapeter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> reportsData = new ArrayList<HashMap<String, String>>();
	/**
	 * Each adapter holds its own inflater, taken from its activity.
	 */
	private LayoutInflater inflater = null;
	public DynamicReportListAdapeter(DynamicReportListActivity activity,
			ArrayList<HashMap<String, String>> reportsData) {
		this.activity = activity;
		this.reportsData = reportsData;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return reportsData.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as it is, and only its title text is replaced.
		if (convertView == null)
			vi = inflater.inflate(R.layout.activity_dynamic_report_list_row,
					null);
		TextView tvReportTitle = vi
				.findViewById(R.id.tvDynamicListRow);
		HashMap<String, String> reportsValues = reportsData.get(position);
		tvReportTitle.setText(reportsValues.get("list_reports_title"));

		return vi;
	}
}
