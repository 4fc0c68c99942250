package com.obnedor.spincoservice;

/*
 * STAND-IN FOR A MAP: no map service, no tiles, no network. The jobs handed over by Pending Jobs
 * (extras "Latitude", "Longitude", "ATMID", "ATMSite", string array lists in step) are drawn as
 * labelled points on a plain view, scaled to the bounding box of the points (one scale for both axes, north up). Rows with
 * an empty or unparseable coordinate are skipped.
 */

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnedor.spincoservice.helper.FinishAllActivity;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends Activity {
    PlotView plotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        FinishAllActivity.finishActivity.add(this);
        List<String> lat = listExtra("Latitude"), lng = listExtra("Longitude");
        List<String> atmId = listExtra("ATMID"), atmSite = listExtra("ATMSite");
        plotView = new PlotView(this);
        for (int i = 0; i < Math.min(lat.size(), lng.size()); i++) {
            try {
                double y = Double.parseDouble(lat.get(i).trim()), x = Double.parseDouble(lng.get(i).trim());
                if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)) {
                    continue;
                }
                plotView.points.add(new double[]{x, y});
                plotView.labels.add(item(atmId, i) + " / " + item(atmSite, i));
            } catch (RuntimeException e) {
                // empty, null or not a number: no point for this job
            }
        }
        int n = plotView.points.size();
        ((TextView) findViewById(R.id.mapTitle)).setText(n == 0 ? "No job has a location"
                : n + (n == 1 ? " job" : " jobs") + " (plain plot, not a map)");
        ((FrameLayout) findViewById(R.id.mapFrame)).addView(plotView);
    }

    private List<String> listExtra(String key) {
        ArrayList<String> list = getIntent().getStringArrayListExtra(key);
        return list == null ? new ArrayList<String>() : list;
    }

    private static String item(List<String> list, int i) {
        return i < list.size() && list.get(i) != null ? list.get(i) : "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** Draws each point (x = longitude, y = latitude) with its label inside the view's bounds. */
    static class PlotView extends View {
        final List<double[]> points = new ArrayList<double[]>();
        final List<String> labels = new ArrayList<String>();
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlotView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(236, 239, 241));
            dot.setColor(Color.rgb(198, 40, 40));
            text.setColor(Color.rgb(33, 33, 33));
            text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (points.isEmpty()) {
                return;
            }
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (double[] p : points) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
            float margin = 40 * getResources().getDisplayMetrics().density;
            float w = Math.max(1, getWidth() - 2 * margin), h = Math.max(1, getHeight() - 2 * margin);
            float radius = 6 * getResources().getDisplayMetrics().density;
            // One scale for both axes (as on a map); a zero span (one point) puts it in the middle.
            double scale = Math.min(maxX > minX ? w / (maxX - minX) : Double.MAX_VALUE,
                    maxY > minY ? h / (maxY - minY) : Double.MAX_VALUE);
            if (scale == Double.MAX_VALUE) {
                scale = 0;
            }
            float left = margin + (float) (w - (maxX - minX) * scale) / 2, top = margin + (float) (h - (maxY - minY) * scale) / 2;
            for (int i = 0; i < points.size(); i++) {
                double[] p = points.get(i);
                float x = left + (float) ((p[0] - minX) * scale);
                float y = top + (float) ((maxY - p[1]) * scale);
                canvas.drawCircle(x, y, radius, dot);
                String label = labels.get(i);
                float tw = text.measureText(label);
                float tx = Math.max(0, Math.min(x - tw / 2, getWidth() - tw));
                canvas.drawText(label, tx, y - radius - 4, text);
            }
        }
    }
}
