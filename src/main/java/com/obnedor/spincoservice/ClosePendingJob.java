package com.obnedor.spincoservice;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The job-completed form: remarks, hours spent (only when HoursSpent_Option is "Yes") and material
 * type (only when MaterialType_Option is "Yes"). The SOAP method is the "Callclose" extra
 * (ComplaintCallClose). Sent at once when online; offline, or when the server cannot be reached,
 * queued in tbl_save_jobs for SyncService. Either way the cached row gets STAGE 'Call Closed' and
 * "changed" makes PendingJobs fetch page 1 again.
 */
public class ClosePendingJob extends JobActionActivity {
    static final String[] MATERIAL_TYPES = {"Consumables", "Spares", "None"};
    String reportNo;
    boolean hoursShown, materialShown;
    EditText etHoursSpent;
    Spinner spMaterialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_pending_job);
        String callClose = getIntent().getStringExtra("Callclose");
        setUpAction(callClose == null || callClose.equals("") ? "ComplaintCallClose" : callClose,
                new String[]{"TicketNo", "Remarks", "HoursSpent", "MaterialType", "ReportNo", "CloseTime"});
        reportNo = getIntent().getStringExtra("ReportNo");
        ((TextView) findViewById(R.id.tvAtmID)).setText("Customer: " + getIntent().getStringExtra("atmID"));
        ((TextView) findViewById(R.id.tvJobDate)).setText("Job Date: " + getIntent().getStringExtra("JobDate"));
        ((TextView) findViewById(R.id.tvProdCategory)).setText("Product Category: " + getIntent().getStringExtra("ProdCategory"));
        etHoursSpent = findViewById(R.id.etHoursSpent);
        spMaterialType = findViewById(R.id.spMaterialType);
        spMaterialType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MATERIAL_TYPES));
        // Both options are saved at login; any value but "Yes" hides the field and sends "".
        hoursShown = preferences.getString("HoursSpent_Option", "").equals("Yes");
        materialShown = preferences.getString("MaterialType_Option", "").equals("Yes");
        findViewById(R.id.llHoursSpent).setVisibility(hoursShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.llMaterialType).setVisibility(materialShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!remarksGiven()) {
                    return;
                }
                String hours = hoursShown ? etHoursSpent.getText().toString().trim() : "";
                if (hoursShown && hours.equals("")) {
                    showAlert("Please enter hours spent");
                    return;
                }
                String material = materialShown ? spMaterialType.getSelectedItem().toString() : "";
                submit(new String[]{ticketNo, remarks, hours, material, reportNo, actionTime()});
            }
        });
    }

    @Override
    void updateCachedRow(SQLiteDatabase db) {
        db.execSQL("UPDATE pending_site_call_list SET STAGE='Call Closed' WHERE TICKET_NUMBER=?", new Object[]{ticketNo});
    }
}
