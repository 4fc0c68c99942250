package com.obnedor.spincoservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AttachmentSendingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
