/*
 * Picks an image through ACTION_GET_CONTENT and copies its stream into files/attachments at once.
 * That copy is held until Upload queues its path and starts AttachmentSendingService, which
 * deletes it after the server accepts it. A new pick deletes the previous copy, and Back deletes a
 * copy that was never queued.
 */
package com.obnedor.spincoservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.spincoservice.adapter.SyncDBAdapter;
import com.obnedor.spincoservice.helper.FinishAllActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Upload image: the engineer picks an image with the system picker; a copy is kept in the app's
 * files (files/attachments) and queued in tbl_save_jobs as "UploadAttachment", which
 * AttachmentSendingService sends to the server.
 */
public class FileAttach extends Activity {
    /**
     * Request code that onActivityResult checks to recognise the picker's answer.
     */
    static final int PICK_IMAGE = 201;

    String ticketNo, pageno, atmID, type;
    TextView tvFileName;
    /**
     * pickedFile and pickedType are set together, and only after a copy finished without error.
     */
    File pickedFile;
    String pickedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_attach);
        FinishAllActivity.finishActivity.add(this);

        ticketNo = getIntent().getStringExtra("ticketNo");
        pageno = getIntent().getStringExtra("pageno");
        atmID = getIntent().getStringExtra("atmID");
        type = getIntent().getStringExtra("Type");

        ((TextView) findViewById(R.id.tvAttachTicketNo)).setText("Ticket No: " + ticketNo);
        ((TextView) findViewById(R.id.tvAttachCustomer)).setText("Customer: " + atmID);
        tvFileName = findViewById(R.id.tvAttachFileName);

        findViewById(R.id.btnChooseImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickedFile == null) {
                    showAlert("Please choose an image to upload");
                    return;
                }
                SyncDBAdapter sync = new SyncDBAdapter(FileAttach.this).open();
                sync.addJob("UploadAttachment", new String[]{"TicketNo", "FileName", "FileType", "FilePath", "AttachType"},
                        new String[]{ticketNo, pickedFile.getName(), pickedType, pickedFile.getAbsolutePath(), "Image"});
                sync.close();
                // The queued row now refers to the file, so this screen no longer owns it.
                pickedFile = null;
                startService(new Intent(FileAttach.this, AttachmentSendingService.class));
                Toast.makeText(getApplicationContext(), "Image saved, it will be uploaded to the server", Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty answer keeps the current choice.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String mime = getContentResolver().getType(uri);
        // An unknown or non-image type is sent as image/jpeg.
        if (mime == null || !mime.startsWith("image/")) {
            mime = "image/jpeg";
        }
        // For example, image/png gives "png"; when the map has no entry, png or jpg is chosen from
        // the type.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null) {
            ext = "image/png".equals(mime) ? "png" : "jpg";
        }
        File dir = new File(getFilesDir(), "attachments");
        dir.mkdirs();
        // For example, ticket "T 7" gives "T_7_<millis>.jpg".
        File copy = new File(dir, ticketNo.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + System.currentTimeMillis() + "." + ext);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1, then both streams are closed in finally.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Log.e("FileAttach", "copy of " + uri + " failed", e);
            // The partial copy is removed, and the earlier choice stays selected.
            copy.delete();
            showAlert("Could not read the chosen image");
            return;
        }
        // The old copy is deleted only after the new one is complete.
        if (pickedFile != null) {
            pickedFile.delete();
        }
        pickedFile = copy;
        pickedType = mime;
        tvFileName.setText(copy.getName());
    }

    @Override
    public void onBackPressed() {
        // An image chosen but not uploaded is not kept.
        if (pickedFile != null) {
            // onBackPressed finishes the activity, so this copy would otherwise be left in
            // files/attachments.
            pickedFile.delete();
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FileAttach.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }
}
