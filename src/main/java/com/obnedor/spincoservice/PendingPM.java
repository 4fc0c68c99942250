package com.obnedor.spincoservice;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obnedor.spincoservice.adapter.PendingPMAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Pending planned-maintenance (PM) visits of the signed-in engineer, loaded from the server with one SOAP call. */
public class PendingPM extends ServerListActivity {
    /** Row display mode read by the list adapter: "1" minimised, "0" maximised. */
    public static String KEY_VISIBLE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_pm);
        setUpMinMax(R.id.minimise_pm, R.id.maximise_pm);
        setUpList("Site_GetPendingPM", "PMList",
                new String[]{"TicketNo", "CallDate", "Account", "ProductDescription", "ContactPerson", "ContactNo",
                        "LastPMDate", "Engineer", "Site", "Address", "Latitude", "Longitude"},
                new String[]{"docket_number", "Job_date", "customer_Name", "productDescription", "contactPerson", "contactNumber",
                        "lastPMDate", "mEngineerName", "mLocationName", "mAddress", "mLatitude", "mLongitude"},
                R.id.pmlistview, R.id.norecords_pm, true);
    }

    @Override
    BaseAdapter adapterFor(ArrayList<HashMap<String, String>> rows) {
        return new PendingPMAdapter(this, rows);
    }

    @Override
    void setRowMode(String mode) {
        KEY_VISIBLE = mode;
    }
}
