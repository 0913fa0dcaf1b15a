/*
 * Runs the launcher under Robolectric as a start from the home screen would, then runs the
 * unpacking service to its end. It prints the progress bar, text and latest toast after each step.
 * It waits on isRunning, then steps the main looper one task at a time, so each report's effect on
 * the screen is printed separately. It ends by printing the class of the activity the launcher
 * started next.
 */
package mini.craft.crazy.pocket.edition.broeda;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.internal.ads.tt0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// The start: runs the app under Robolectric and prints what its screen shows after each step
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() throws InterruptedException {
        // Sets the storage state the launcher's check expects, so start-up goes on to unpacking.
        ShadowEnvironment.setExternalStorageState(tt0.a(new byte[]{}, new byte[]{}));
        // Uses the package's launch intent, the same intent a home-screen tap sends.
        MiniCraftMainActyve launcher = Robolectric.buildActivity(MiniCraftMainActyve.class,
                getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName())).setup().get();
        print("launched", launcher);
        // Runs the service from the intent the launcher started, with flags 0 and startId 1.
        Robolectric.buildService(UnServiceKingzip.class, shadowOf(launcher).getNextStartedService()).create().startCommand(0, 1);
        while (UnServiceKingzip.isRunning()) Thread.sleep(10);
        // Running one task at a time prints the screen after every queued report, not only after
        // the last.
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            print("report", launcher);
        }
        System.out.println("started next: " + shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static void print(String step, MiniCraftMainActyve launcher) {
        // Shows the bar as hidden, indeterminate, or its progress as a percent, then the text if
        // visible and the latest toast.
        System.out.println(step + ": progress bar " + (launcher._progressBar.getVisibility() != View.VISIBLE ? "hidden"
                : launcher._progressBar.isIndeterminate() ? "indeterminate" : launcher._progressBar.getProgress() + "%")
                + ", text " + (launcher._progressTx.getVisibility() != View.VISIBLE ? "hidden" : "\"" + launcher._progressTx.getText() + "\"")
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }
}
