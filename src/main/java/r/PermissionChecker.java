/*
 * Returns whether the given permission is granted to the context's app.
 */
package r;

import android.content.Context;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
