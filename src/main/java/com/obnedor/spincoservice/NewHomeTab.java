/*
 * Home menu whose buttons each start one screen with a slide-in transition. Only the pending-jobs
 * button passes data on: it forwards the "pageno" extra this screen was started with. Like the
 * other screens, it adds itself to FinishAllActivity.finishActivity.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnedor.spincoservice.helper.FinishAllActivity;

/** Home screen after sign-in: opens the pending jobs, the job search, installations, PM visits and reports. */
public class NewHomeTab extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_tab);
        FinishAllActivity.finishActivity.add(NewHomeTab.this);

        findViewById(R.id.btnPendingJobs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewHomeTab.this, PendingJobs.class);
                // The extra is read at click time from this screen's own intent, so it is null
                // when NewHomeTab was started without one.
                i.putExtra("pageno", getIntent().getStringExtra("pageno"));
                startActivity(i);
                // slide_in_right/slide_out_left is paired with the slide_in_left/slide_out_right
                // that the opened screens play when going back.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.btnSearchJobs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewHomeTab.this, PendingJobsFilteration.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.btnPendingInstallation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewHomeTab.this, PendingInstallation.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.btnPendingPM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewHomeTab.this, PendingPM.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.btnReports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewHomeTab.this, DynamicReportListActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
