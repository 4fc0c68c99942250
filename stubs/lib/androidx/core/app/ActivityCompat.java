// Stand-in for androidx.core (not served by any registry reachable here): only the member that
// this app calls, written from that call.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    /** Asks the platform for the permissions; the answer comes to onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
