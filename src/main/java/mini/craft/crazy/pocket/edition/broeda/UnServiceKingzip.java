/*
 * Unpacks the bundled data.zip asset into the app's external files folder on a background thread
 * and broadcasts its progress. onStartCommand sets the shared running flag and starts a thread
 * that runs unzip, then sends a done or failure report. The thread clears the flag and stops the
 * service in finally. unzip reads the archive twice: once to count entries, then to write them,
 * reporting a percentage after each one. isRunning lets other threads see whether unpacking is
 * still under way.
 */
package mini.craft.crazy.pocket.edition.broeda;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c0.ExternalFilesHelper;

import com.google.android.gms.internal.ads.tt0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnServiceKingzip extends Service {
    private static final String DATA_ZIP = "data.zip";
    /**
     * Volatile, so a write by the worker thread is seen by other threads polling isRunning.
     */
    private static volatile boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the thread starts, so isRunning is already true when onStartCommand returns.
        running = true;
        new Thread(() -> {
            try {
                unzip(ExternalFilesHelper.getBaseDir(this));
                // State -1 reports success, and -2 below reports failure with the exception's
                // message.
                sendBroadcast(report(-1));
            } catch (IOException e) {
                sendBroadcast(report(-2).putExtra(tt0.a(new byte[]{}, new byte[]{}), e.getMessage()));
            } finally {
                // Cleared in finally, so isRunning turns false on success and on failure alike.
                running = false;
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void unzip(File folder) throws IOException {
        sendBroadcast(report(-3).putExtra(tt0.a(new byte[]{}, new byte[]{}), R.string.unpacking));
        int total = 0;
        // The first pass only counts entries, giving the divisor for the percentages.
        try (ZipInputStream zip = new ZipInputStream(getAssets().open(DATA_ZIP))) {
            while (zip.getNextEntry() != null) total++;
        }
        int done = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(getAssets().open(DATA_ZIP))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
                // With 3 entries the reports read 1*100/3=33, then 66, then 100. With no entries
                // this line never runs, so total is never zero here.
                sendBroadcast(report(++done * 100 / total).putExtra(tt0.a(new byte[]{}, new byte[]{}), R.string.unpacking));
            }
        }
    }

    // Each report puts its state first, then its text or message
    private Intent report(int state) {
        return new Intent(tt0.a(new byte[]{}, new byte[]{})).putExtra(tt0.a(new byte[]{}, new byte[]{}), state);
    }
}
