/*
 * Shows one row per field/value map, with the "field" entry as the title and the "value" entry
 * shown according to its form. A value holding a web scheme shows the text after the '^'
 * separator, and a value holding "^DocketNo" shows the text before it; both are underlined. Every
 * other value is shown unchanged and without underline.
 */
package com.obnedor.spincoservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.spincoservice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class JobDetailsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;

	public JobDetailsAdapter(Activity a,
			ArrayList<HashMap<String, String>> calllistdata) {
		activity = a;
		data = calllistdata;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.call_details_row, null);

		TextView title = vi.findViewById(R.id.titles);
		TextView valueText = vi.findViewById(R.id.artists);
		HashMap<String, String> callListValues = data.get(position);
		title.setText(callListValues.get("field"));
		// Link values carry the display text after the '^' separator
		if (callListValues.get("value").contains("http://")
				|| callListValues.get("value").contains("https://")) 
		{
			// For a value of the form A^B, split gives [A, B] and index 1, B, is displayed.
			String value_split[]=callListValues.get("value").split("\\^");
		    System.out.println("Values of split= "+value_split[1]);
			valueText.setText(value_split[1]);
			valueText.setPaintFlags(valueText.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		} else 
		{
			
			if (callListValues.get("value").contains("^DocketNo")) 
			{

				// A value such as 1234^DocketNo splits into [1234, DocketNo], so only 1234 is
				// shown.
				String value_split[]=callListValues.get("value").split("\\^");
				System.out.println("Values of split= "+value_split[0]);
				valueText.setText(value_split[0]);
				valueText.setPaintFlags(valueText.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
				
			}
			else
			{
				// The underline flag is cleared explicitly because a recycled row may still carry
				// it from a link or docket value it showed before.
				valueText.setPaintFlags(valueText.getPaintFlags()
						& ~Paint.UNDERLINE_TEXT_FLAG);
				valueText.setText(callListValues.get("value"));
			}
		}

		return vi;
	}
}
