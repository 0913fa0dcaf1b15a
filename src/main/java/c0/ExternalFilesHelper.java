package c0;

import android.content.Context;

import java.io.File;

public final class ExternalFilesHelper {
    // The app's own external files folder, where the game's data is unpacked
    public static File getBaseDir(Context context) {
        // Null when shared storage is unavailable.
        return context.getExternalFilesDir(null);
    }
}
