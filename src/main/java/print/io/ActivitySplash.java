/*
 * Launch screen. For a live app it compares the installed version code with the server's active
 * version and either shows an upgrade prompt or goes on to start the main flow; other apps go on
 * to start directly. startAfterDelay waits the configured splash timeout, or 0 ms when the splash
 * is disabled, then calls PIO.start and finishes. If the screen is paused when the delay ends,
 * pendingStart defers the start to onResume, which schedules a fresh delay. Version-check failures
 * show a dialog whose dismissal finishes the screen.
 */
package print.io;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import print.io.beans.response.VersionResponse;
import print.io.network.RestClient;

import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.DialogApiCallback;
import unnamed.UpdateDialog;

public class ActivitySplash extends FragmentActivity {
    private UpdateDialog.DismissListener exitListener;
    private ImageView logoView;
    private ImageView splashView;
    private Animation fadeInAnimation;
    private int versionCode = 0;
    private VersionResponse latestVersion;

    private boolean paused;
    private boolean pendingStart;

    /**
     * A PIOException from PIO.start is shown as a toast and leaves the splash open.
     */
    private void startAfterDelay() {
        int miliseconds = 0;
        if (PIO.getConfig().isSplashScreenEnabled()) {
            miliseconds = PIO.getConfig().getSplashScreenTimeout();
            logoView.clearAnimation();
            logoView.startAnimation(fadeInAnimation);
            splashView.setVisibility(View.VISIBLE);
        }
        // The Handler is created on the UI thread, from onCreate, runOnUiThread, onResume or a
        // click, so the runnable runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    try {
                        PIO.start(ActivitySplash.this);
                        finish();
                    } catch (PIOException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivitySplash.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    pendingStart = true;
                }
            }
        }, miliseconds);
    }

    public void onClickNo(View view) {
        // Does nothing until a version response has arrived. A forced upgrade exits and any other
        // upgrade continues the start.
        if (latestVersion != null) {
            if (!latestVersion.isForceUpgrade()) {
                startAfterDelay();
            } else {
                finish();
            }
        }
    }

    public void onClickYes(View view) {
        // The store URL comes from the config. If no app can open it, the error is printed and the
        // prompt stays shown.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PIO.getConfig().getGooglePlayAppUrl()));
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A crash-reporting session starts only when a key is configured.
        if (PIO.getConfig().getBugSenseKey() != null) {
            BugSenseHandler.initAndStartSession(ActivitySplash.this, PIO.getConfig().getBugSenseKey());
        }
        setContentView(R.layout.activity_intro);
        exitListener = new UpdateDialog.DismissListener() {
            @Override
            public void onDismiss(boolean success) {
                finish();
            }
        };
        logoView = (ImageView) findViewById(R.id.imageview_splash_screen_logo);
        splashView = (ImageView) findViewById(R.id.imageview_splash_screen);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.reset();
        if (PIO.getConfig().isLiveApplication()) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A version code of 0 skips the check, so this branch schedules no start.
            if (versionCode != 0) {
                AppUtils.runInBackground(RestClient.getActiveVersion(this, new DialogApiCallback<VersionResponse>() {
                    @Override
                    public void onResult(final boolean loaded, final boolean success, int errorResultCode, final VersionResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loaded) {
                                    if (success) {
                                        latestVersion = response;
                                        // With installed 12 and server 14, the prompt is shown.
                                        // With installed 14 and server 14, the start goes ahead.
                                        if (versionCode < latestVersion.getNumberOfVersion()) {
                                            TextView upgradeToTextView = ((TextView) findViewById(R.id.textview_upgrade_to));
                                            Button noButton = ((Button) findViewById(R.id.button_no));
                                            String upgrageToVersionText = latestVersion.isForceUpgrade() ? getString(R.string.upgrade_to_force_upgrade,
                                                    latestVersion.getVersion()) : getString(R.string.upgrade_to, latestVersion.getVersion());
                                            upgradeToTextView.setText(upgrageToVersionText);
                                            // For a forced upgrade, the second button reads exit,
                                            // and onClickNo finishes the screen.
                                            String noText = latestVersion.isForceUpgrade() ? getString(R.string.exit) : getString(R.string.later);
                                            noButton.setText(noText);
                                            findViewById(R.id.layout_dialog).setVisibility(View.VISIBLE);
                                        } else {
                                            startAfterDelay();
                                        }
                                    } else {
                                        // Either failure shows a dialog whose dismissal runs
                                        // exitListener, which finishes the splash.
                                        DialogFactory.create((ActivitySplash.this)).setOnDismissListener(exitListener);
                                    }
                                } else {
                                    DialogFactory.create(ActivitySplash.this).setOnDismissListener(exitListener);
                                    Logger.logNetworkError(ActivitySplash.this);
                                }
                            }
                        });
                    }
                }));
            }
        } else {
            startAfterDelay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delayed runnable reads this flag to decide whether to start now or leave the start
        // pending.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingStart) {
            pendingStart = false;
            startAfterDelay();
        }
    }
}
