/*
 * Passes setUpList the method GetReportList, the key "Reports", the fields ReportId and
 * ReportTitle with their map keys, and the list and empty-view ids. adapterFor wraps the rows in
 * DynamicReportListAdapeter.
 */
package com.obnedor.spincoservice;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obnedor.spincoservice.adapter.DynamicReportListAdapeter;

import java.util.ArrayList;
import java.util.HashMap;

/** Titles of the reports the server offers the signed-in engineer, loaded with one SOAP call. */
public class DynamicReportListActivity extends ServerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_report_list);
        setUpList("GetReportList", "Reports", new String[]{"ReportId", "ReportTitle"},
                new String[]{"list_reports_id", "list_reports_title"}, R.id.reportslistview, R.id.norecords_reports, false);
    }

    @Override
    BaseAdapter adapterFor(ArrayList<HashMap<String, String>> rows) {
        return new DynamicReportListAdapeter(this, rows);
    }
}
