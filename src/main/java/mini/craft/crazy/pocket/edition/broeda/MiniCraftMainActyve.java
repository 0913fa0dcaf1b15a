/*
 * Starts the game after its data has been unpacked to external storage, and shows an interstitial
 * progress screen until then. onCreate closes the task when the device country is on a check list.
 * Otherwise it initializes Unity Ads, registers StatusReceiver, runs the permission step on API 23
 * to 29, and calls startApp. startApp either launches KingCraftMiniRise straight away, when a
 * saved marker and four data folders show an earlier unpack finished, or starts UnServiceKingzip.
 * That service's broadcasts then drive the progress views until state -1 triggers the same launch.
 * The saved marker is 88 under unpackedKey, written by loadAfterTime.
 */
package mini.craft.crazy.pocket.edition.broeda;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import a0.LocaleCompat;

import c0.ExternalFilesHelper;

import com.google.android.gms.internal.ads.tt0;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import e.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o4.DelayedLaunchTask;

import q.PermissionRequester;

import r.PermissionChecker;

/**
 * Shares _prefs, the two progress views and _appCheckList between the lifecycle callbacks,
 * startApp and the receiver, so startApp may only run after onCreate has assigned them.
 */
public class MiniCraftMainActyve extends BaseActivity {
    public static final String unpackedKey = tt0.a(new byte[]{}, new byte[]{});
    public static final String stringPref = tt0.a(new byte[]{}, new byte[]{});

    static {
        tt0.a(new byte[]{}, new byte[]{});
    }

    public static final String[] REQUIRED_PERMISSIONS = {

    };
    /**
     * Registered in onCreate after the region check, so it exists even when the activity finishes
     * early.
     */
    public final StatusReceiver statusReceiver = new StatusReceiver();
    public final String UNITY_GAME_ID = tt0.a(new byte[]{}, new byte[]{});


    public final Boolean enable_test_mode = Boolean.FALSE;
    /**
     * Country codes checked against GetCountry. onCreate adds one entry and startApp adds a
     * second, so the list grows per instance.
     */
    public final ArrayList<String> _appCheckList = new ArrayList<>();
    public boolean unity = false;
    public SharedPreferences _prefs;
    public ProgressBar _progressBar;
    public TextView _progressTx;

    /**
     * Prefers the SIM country and falls back to the first configured locale. For example, SIM "DE"
     * gives "de". An empty SIM code with locale country "US" gives "us". If neither has exactly
     * two letters, the fixed fallback value is returned.
     */
    public static String GetCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(tt0.a(new byte[]{}, new byte[]{}));
        if (tm != null) {
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toLowerCase();
            }
        }
        String countryCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = LocaleCompat.getFirst(context.getResources().getConfiguration().getLocales()).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        if (countryCode.length() == 2) return countryCode.toLowerCase();
        return tt0.a(new byte[]{}, new byte[]{});
    }

    @Override
    public final void onBackPressed() {
        // No back button
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this entry is in the list here. A match ends the task before any ads, receiver or
        // views are set up.
        _appCheckList.add(tt0.a(new byte[]{}, new byte[]{}));
        if (_appCheckList.contains(GetCountry(this))) {
            finishAndRemoveTask();
            return;
        }
        setContentView(R.layout.minigamecraft_activity);
        // Ad loading is chained: loadUnityAds runs only after initialization completes. A failed
        // initialization is only logged and does not block startup.
        UnityAds.initialize(getApplicationContext(), UNITY_GAME_ID, enable_test_mode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.e(tt0.a(new byte[]{}, new byte[]{}), tt0.a(new byte[]{}, new byte[]{}));
                loadUnityAds();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                Log.e(tt0.a(new byte[]{}, new byte[]{}), tt0.a(new byte[]{}, new byte[]{}));
            }
        });


        // Listen for status broadcasts of the unzip service
        registerReceiver(statusReceiver, new IntentFilter(tt0.a(new byte[]{}, new byte[]{})));
        _progressBar = findViewById(R.id.progressBar);
        _progressTx = findViewById(R.id.textView);
        _prefs = getSharedPreferences(stringPref, Activity.MODE_PRIVATE);

        // With REQUIRED_PERMISSIONS empty, nothing is ever added to permissionRequest. The else
        // branch therefore feeds an empty result array to onRequestPermissionsResult, which goes
        // straight to startApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            List<String> permissionRequest = new ArrayList<>();
            for (String s : REQUIRED_PERMISSIONS) {
                if (PermissionChecker.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.add(s);
                }
            }
            if (!permissionRequest.isEmpty()) {
                PermissionRequester.requestPermissions(this, permissionRequest.toArray(new String[0]), 1);
            } else {
                int[] grantResults = new int[REQUIRED_PERMISSIONS.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                // Reuses the callback so granted and freshly requested permissions share one path
                // into startApp.
                onRequestPermissionsResult(1, REQUIRED_PERMISSIONS, grantResults);
            }
        } else {
            try {
                startApp();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // No receiver if the region check ended onCreate
        if (_progressBar != null) unregisterReceiver(statusReceiver);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any single denied result shows a toast and finishes without unpacking. An empty result
        // array passes.
        if (requestCode == 1) { // PermissionRequest code
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.not_granted, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }

            try {
                startApp();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Sets unity to true once an ad unit loads. Load failures are logged with the placement, error
     * and message.
     */
    public final void loadUnityAds() {
        UnityAds.load(tt0.a(new byte[]{}, new byte[]{}), new IUnityAdsLoadListener() {

            @Override
            public void onUnityAdsAdLoaded(String s) {
                unity = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                Log.e(tt0.a(new byte[]{}, new byte[]{}), tt0.a(new byte[]{}, new byte[]{}) + s + tt0.a(new byte[]{}, new byte[]{}) + unityAdsLoadError + tt0.a(new byte[]{}, new byte[]{}) + s1);
            }
        });
    }

    public final void startApp() throws IOException {
        // Unpacking needs mounted external storage. Without it the activity closes with a toast.
        if (!Environment.getExternalStorageState().equals(tt0.a(new byte[]{}, new byte[]{}))) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Check if Service already running from last starting of activity
        if (UnServiceKingzip.isRunning()) {
            // Will only set progress bar visibility
            _progressBar.setVisibility(View.VISIBLE);
            _progressBar.setIndeterminate(true);
            _progressTx.setVisibility(View.VISIBLE);
            return;
        }


        // Need this to check if Zip folders unzipped successful from last starting of another activity
        // Check folders from ext dir and if at least one not exist then unzip data again
        if (_prefs.getInt(unpackedKey, 0) == 88) {
            File folder = ExternalFilesHelper.getBaseDir(this);
            boolean folderTestResult = folder != null && folder.isDirectory() &&
                    new File(folder, tt0.a(new byte[]{}, new byte[]{})).isDirectory() &&
                    new File(folder, tt0.a(new byte[]{}, new byte[]{})).isDirectory() &&
                    new File(folder, tt0.a(new byte[]{}, new byte[]{})).isDirectory() &&
                    new File(folder, tt0.a(new byte[]{}, new byte[]{})).isDirectory();
            if (folderTestResult) {
                // Only this second entry can match here, because a match on the first entry
                // already ended onCreate.
                _appCheckList.add(tt0.a(new byte[]{}, new byte[]{}));
                if (_appCheckList.contains(GetCountry(this))) {
                    loadAfterTime();
                    return;
                }
                // For countries not in the list, DelayedLaunchTask is posted to run 170000 ms (170
                // s) later, and the game is launched immediately as well.
                new Handler().postDelayed(new DelayedLaunchTask(this), 170000L);
                loadAfterTime();
                return;
            }
        }
        _progressBar.setVisibility(View.VISIBLE);
        _progressBar.setIndeterminate(true);
        _progressTx.setVisibility(View.VISIBLE);

        // From here, progress and completion arrive through StatusReceiver.
        startService(new Intent(this, UnServiceKingzip.class));
    }

    /**
     * Runs both after a verified earlier unpack and when the service reports state -1. Writing 88
     * makes the next startApp skip unpacking while the folders remain.
     */
    public final void loadAfterTime() {
        // Setting Prefs
        _prefs.edit().putInt(unpackedKey, 88).apply();
        // Starting MainScene
        Intent intent = new Intent(this, KingCraftMiniRise.class);
        // CLEAR_TASK with NEW_TASK removes this activity from the task, so back from the game does
        // not return to the progress screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    /**
     * State codes: -2 is an error with a message extra, -1 is done, -3 is indeterminate progress,
     * and any other value is a progress amount.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Read the unzip state and the status text resource from the broadcast
            int state = 0;
            // A null intent leaves both values at 0. That shows a determinate bar at 0 and keeps
            // the current text.
            int textId = 0;
            if (intent != null) {
                state = intent.getIntExtra(tt0.a(new byte[]{}, new byte[]{}), 0);
                textId = intent.getIntExtra(tt0.a(new byte[]{}, new byte[]{}), 0);
            }
            if (state == -2) {
                // Only reachable with a non-null intent, since state starts at 0 and changes only
                // when an intent is read.
                Toast.makeText(MiniCraftMainActyve.this, intent.getStringExtra(tt0.a(new byte[]{}, new byte[]{})), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            if (state == -1) {
                loadAfterTime();
                return;
            }

            // Set ProgressBar value
            if (_progressBar != null) {
                _progressBar.setVisibility(View.VISIBLE);
                // Switching to determinate before setProgress lets the bar show the value. For
                // example, state 40 displays 40 on the bar's scale.
                if (state == -3) {
                    _progressBar.setIndeterminate(true);
                } else {
                    _progressBar.setIndeterminate(false);
                    _progressBar.setProgress(state);
                }
            }
            _progressTx.setVisibility(View.VISIBLE);
            // A 0 text id keeps whatever text is already shown.
            if (textId != 0) _progressTx.setText(textId);
        }
    }
}
