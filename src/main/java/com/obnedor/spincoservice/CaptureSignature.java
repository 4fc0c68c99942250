/*
 * Collects a finger-drawn signature in a SignaturePad that fills its frame holder. Save refuses an
 * unsigned pad, renders the pad to a bitmap, writes it as a PNG, then adds the queue row and
 * starts AttachmentSendingService. Because of that order, the file exists before anything refers
 * to it. If writing fails, the partial file is deleted and nothing is queued. Clear empties the
 * pad without leaving the screen.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.FinishAllActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Acknowledgement signature: the customer signs on a pad; Save writes it as a PNG in the app's
 * files (files/attachments) and queues it in tbl_save_jobs as "UploadAttachment" (AttachType
 * "Signature") for AttachmentSendingService.
 */
public class CaptureSignature extends Activity {

    /**
     * ticketNo must be present, because the file name is built from it on Save.
     */
    String ticketNo, pageno, pagesFrom, type, atmID;
    SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        FinishAllActivity.finishActivity.add(this);

        ticketNo = getIntent().getStringExtra("ticketNo");
        pageno = getIntent().getStringExtra("pageno");
        pagesFrom = getIntent().getStringExtra("PagesFrom");
        type = getIntent().getStringExtra("Type");
        atmID = getIntent().getStringExtra("atmID");

        ((TextView) findViewById(R.id.tvSignTicketNo)).setText("Ticket No: " + ticketNo);
        ((TextView) findViewById(R.id.tvSignCustomer)).setText("Customer: " + atmID);
        // The pad is created in code and fills the holder, so the saved bitmap takes the holder's
        // laid-out size.
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signaturePadHolder)).addView(pad,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btnSignClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });

        findViewById(R.id.btnSignSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad.isEmpty()) {
                    showAlert("Please sign before saving");
                    return;
                }
                File dir = new File(getFilesDir(), "attachments");
                dir.mkdirs();
                // Characters other than letters, digits, "_" and "-" become "_", and the time in
                // milliseconds keeps names apart. For example, ticket "T/1 2" gives
                // "T_1_2_sign_<millis>.png".
                File png = new File(dir, ticketNo.replaceAll("[^A-Za-z0-9_-]", "_") + "_sign_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(png);
                    try {
                        // PNG is lossless, so the quality value 100 is ignored.
                        pad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // Closing in finally releases the file even when compress throws.
                        out.close();
                    }
                } catch (Exception e) {
                    Log.e("CaptureSignature", "saving the signature failed", e);
                    // The partial file is removed so no unqueued file stays behind.
                    png.delete();
                    showAlert("Could not save the signature");
                    return;
                }
                SyncDBAdapter sync = new SyncDBAdapter(CaptureSignature.this).open();
                // Values are listed in the column order the sending service reads back: ticket,
                // name, type, path, attach type.
                sync.addJob("UploadAttachment", new String[]{"TicketNo", "FileName", "FileType", "FilePath", "AttachType"},
                        new String[]{ticketNo, png.getName(), "image/png", png.getAbsolutePath(), "Signature"});
                sync.close();
                // If the service is already sending, this start makes that run check the queue
                // once more.
                startService(new Intent(CaptureSignature.this, AttachmentSendingService.class));
                Toast.makeText(getApplicationContext(), "Signature saved, it will be uploaded to the server", Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CaptureSignature.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /** The signing pad: draws the strokes of the finger (black on white) as one Path. */
    public static class SignaturePad extends View {
        /**
         * Holds every stroke; each ACTION_DOWN starts a new subpath with moveTo, and clear()
         * empties it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        /**
         * Set only by a touch that moved, and reset by clear(); isEmpty reports its negation.
         */
        private boolean signed;
        private float lastX, lastY;

        public SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Points batched since the last event are added first, so a fast stroke
                    // follows the finger instead of jumping straight to the newest point.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    // A stroke counts only once the finger has moved.
                    if (x != lastX || y != lastY || event.getHistorySize() > 0) {
                        // For example, down and up at (10,10) with no history leave signed false,
                        // while up at (12,10) sets it.
                        signed = true;
                    }
                    invalidate();
                    return true;
                // Other actions, such as cancel, add nothing and are not consumed.
                default:
                    return false;
            }
        }

        public boolean isEmpty() {
            return !signed;
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        /** The pad as drawn: white background and the strokes. */
        public Bitmap toBitmap() {
            // createBitmap rejects a zero width or height, which the view has before layout, so
            // each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's background colour is not part of the path, so it is painted here; without
            // it the PNG would be transparent around the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
