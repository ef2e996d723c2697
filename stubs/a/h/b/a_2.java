package a.h.b;

import android.app.Activity;

/**
 * Stand-in for the support library's permission requests.
 */
public class a_2 {
    public static void c(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean d(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
