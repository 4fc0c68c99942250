package com.obnedor.spincoservice;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obnedor.spincoservice.adapter.PendingInstallationListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Pending installations of the signed-in engineer, loaded from the server with one SOAP call. */
public class PendingInstallation extends ServerListActivity {
    /** Row display mode read by the list adapter: "1" minimised, "0" maximised. */
    public static String KEY_VISIBLE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_installation);
        setUpMinMax(R.id.minimise_install, R.id.maximise_install);
        setUpList("Site_GetPendingInstallation", "InstallationList",
                new String[]{"TicketNo", "CallDate", "Account", "ProductDescription", "ContactPerson", "ContactNo",
                        "Engineer", "Site", "Address", "Latitude", "Longitude", "CallAccepted", "SLA"},
                new String[]{"ticketno", "jobDate", "customerName", "productDescription", "contactPerson", "contactNumber",
                        "mEngineerName", "mSite", "mAddress", "mLatitude", "mLongitude", "mCallAcceptedIcon", "mSla"},
                R.id.installlistview, R.id.norecords_install, true);
    }

    @Override
    BaseAdapter adapterFor(ArrayList<HashMap<String, String>> rows) {
        return new PendingInstallationListAdapter(this, rows);
    }

    @Override
    void setRowMode(String mode) {
        KEY_VISIBLE = mode;
    }
}
