package q;

import android.app.Activity;

public final class PermissionRequester {
    // The answer comes back to the activity's onRequestPermissionsResult with requestCode
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Exists from API 23 on.
        activity.requestPermissions(permissions, requestCode);
    }
}
