/*
 * Robolectric tests of the launcher activity MiniCraftMainActyve working with the UnServiceKingzip
 * unpacking service. The helpers build the launcher and run the service it asked for. They then
 * poll isRunning and drain the main looper, so the service's broadcast reports reach the launcher
 * before any assertion. The tests cover first start, later starts with a relaunch after 170
 * seconds, unpack failure, reopening mid-unpack, missing storage, the locale region check, ads,
 * permission answers, back press and teardown.
 */
package mini.craft.crazy.pocket.edition.broeda;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import c0.ExternalFilesHelper;

import com.google.android.gms.internal.ads.tt0;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniCraftMainActyveTest {
    /**
     * This is the same tt0.a call the service uses for its action and extra keys. It serves as the
     * storage state, the receiver action and the report extra key.
     */
    private static final String HIDDEN = tt0.a(new byte[]{}, new byte[]{});

    private static MiniCraftMainActyve launch() {
        // setup runs create, start and resume, so the launcher's start-up checks have already run
        // when this returns.
        return Robolectric.buildActivity(MiniCraftMainActyve.class).setup().get();
    }

    // With the storage state that the launcher's check names
    private static MiniCraftMainActyve launchWithStorage() {
        ShadowEnvironment.setExternalStorageState(HIDDEN);
        return launch();
    }

    private static void runStartedService(MiniCraftMainActyve launcher) throws InterruptedException {
        // Builds the service from the intent the launcher started, and startCommand calls
        // onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(UnServiceKingzip.class, shadowOf(launcher).getNextStartedService()).create().startCommand(0, 1);
        awaitService();
    }

    // Waits for the service's work to end, then delivers its reports
    private static void awaitService() throws InterruptedException {
        while (UnServiceKingzip.isRunning()) Thread.sleep(5);
        // The reports were queued on the main looper from the worker thread, so idling delivers
        // them in order.
        shadowOf(getMainLooper()).idle();
    }

    private static boolean gameStarted(MiniCraftMainActyve launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // This is true only if the next started activity is the game activity. Each call consumes
        // one entry from the started-activity queue.
        return next != null && next.getComponent().getClassName().equals(KingCraftMiniRise.class.getName());
    }

    @Test
    public void firstStartUnpacksTheDataThenStartsTheGame() throws Exception {
        MiniCraftMainActyve launcher = launchWithStorage();
        // The progress text is visible at once, before the service has run.
        assertEquals(View.VISIBLE, launcher._progressTx.getVisibility());
        runStartedService(launcher);
        for (String folder : new String[]{"levels", "sounds", "textures", "scripts"}) {
            assertTrue(new File(ExternalFilesHelper.getBaseDir(launcher), folder + "/readme.txt").isFile());
        }
        // Once all data is written, the final report leads the launcher to start the game.
        assertTrue(gameStarted(launcher));
    }

    @Test
    public void laterStartStartsTheGameAtOnceAndAgainAfter170Seconds() throws Exception {
        MiniCraftMainActyve first = launchWithStorage();
        runStartedService(first);
        assertTrue(gameStarted(first));
        // A second launch finds the data unpacked. It starts the game without starting the
        // service.
        MiniCraftMainActyve launcher = launch();
        assertTrue(gameStarted(launcher));
        assertNull(shadowOf(launcher).getNextStartedService());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(169));
        assertFalse(gameStarted(launcher));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(gameStarted(launcher));
    }

    @Test
    public void unpackFailureIsReportedAndStartsNoGame() throws Exception {
        MiniCraftMainActyve launcher = launchWithStorage();
        // A file where a data folder goes: its entries cannot be written
        assertTrue(new File(ExternalFilesHelper.getBaseDir(launcher), "levels").createNewFile());
        runStartedService(launcher);
        List<Intent> reports = shadowOf(getApplication()).getBroadcastIntents();
        // The last broadcast is the failure report. Its message names the file that could not be
        // written.
        assertTrue(reports.get(reports.size() - 1).getStringExtra(HIDDEN).contains("readme.txt"));
        assertFalse(gameStarted(launcher));
    }

    @Test
    public void reopenedWhileUnpackingOnlyShowsTheProgress() throws Exception {
        UnServiceKingzip service = Robolectric.buildService(UnServiceKingzip.class).create().get();
        MiniCraftMainActyve launcher;
        // The service's work waits to open its data while this thread holds the asset manager
        synchronized (service.getAssets()) {
            service.onStartCommand(null, 0, 1);
            // The worker is still blocked, so isRunning is true while this launcher starts.
            launcher = launchWithStorage();
        }
        // The launcher only shows progress here. It starts neither a second service nor the game.
        assertEquals(View.VISIBLE, launcher._progressBar.getVisibility());
        assertNull(shadowOf(launcher).getNextStartedService());
        assertFalse(gameStarted(launcher));
        // The lock is released above, so this waits for the worker to finish before the next test.
        awaitService();
    }

    @Test
    public void noExternalStorageToastsAndFinishes() {
        // Without the storage state set, the launcher's storage check fails.
        MiniCraftMainActyve launcher = launch();
        assertEquals(launcher.getString(R.string.no_external_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void regionCheckFinishesOnlyWhereTheLocaleHasNoCountry() {
        // Robolectric's default locale has a country, so the launcher stays open and starts the
        // service.
        assertFalse(launchWithStorage().isFinishing());
        assertNotNull(shadowOf(getApplication()).getNextStartedService());
        // The locale fr has a language but no country.
        RuntimeEnvironment.setQualifiers("fr");
        // destroy runs after setup, so the finishing launcher also goes through teardown.
        assertTrue(Robolectric.buildActivity(MiniCraftMainActyve.class).setup().destroy().get().isFinishing());
        assertNull(shadowOf(getApplication()).getNextStartedService());
    }

    @Test
    public void adsLoadAfterLaunch() {
        // The test expects the unity flag to be set once setup returns.
        assertTrue(launch().unity);
    }

    @Test
    public void permissionAnswerStartsTheAppOrFinishesOnARefusal() {
        MiniCraftMainActyve launcher = launchWithStorage();
        // Drains the service started at launch, so the next check sees only one started by the
        // permission answer.
        shadowOf(launcher).getNextStartedService();
        // A result of 0 is PERMISSION_GRANTED, and -1 below is PERMISSION_DENIED. One refusal
        // among several answers is enough to finish the launcher.
        launcher.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{0});
        assertNotNull(shadowOf(launcher).getNextStartedService());
        launcher.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{0, -1});
        assertEquals(launcher.getString(R.string.not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void backDoesNothingAndClosingUnregistersTheReceiver() {
        ShadowEnvironment.setExternalStorageState(HIDDEN);
        ActivityController<MiniCraftMainActyve> controller = Robolectric.buildActivity(MiniCraftMainActyve.class).setup();
        controller.get().onBackPressed();
        // Back press is swallowed, so the launcher does not finish.
        assertFalse(controller.get().isFinishing());
        controller.destroy();
        // After destroy, nothing is still registered for the report action.
        assertFalse(shadowOf(getApplication()).hasReceiverForIntent(new Intent(HIDDEN)));
    }
}
