package com.sylatia.diapers.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.sylatia.diapers.tools.ActivityManagerUtil;
import com.sylatia.diapers.tools.NotificationHelper;
import com.sylatia.diapers.tools.PlayerManager;
import com.sylatia.diapers.tools.VibrateManager;

/**
 * Base of the app's activities: keeps each one known to ActivityManagerUtil while it lives, asks
 * for runtime permissions and raises the reminder alarm.
 */
public class BaseActivity extends AppCompatActivity {
    private static final long[] ALARM_VIBRATION = {0, 800, 400, 800};
    /** Registered with the first alarm; the notification's close button reaches it. */
    private static BroadcastReceiver closeNoticeReceiver;

    private final SparseArray<Runnable[]> permissionCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManagerUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs granted at once when the permission is held, otherwise asks for it and runs granted or
     * denied from the answer.
     */
    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            granted.run();
            return;
        }
        permissionCallbacks.put(requestCode, new Runnable[]{granted, denied});
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable[] callbacks = permissionCallbacks.get(requestCode);
        if (callbacks == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        callbacks[isGranted ? 0 : 1].run();
    }

    /**
     * The reminder alarm: plays the sound, vibrates and posts the notification, whose close button
     * stops all three.
     */
    public void tipShow(String audioUri, String title, String content) {
        final PlayerManager playerManager = PlayerManager.getPlayerManager(this);
        final VibrateManager vibrateManager = VibrateManager.getVibrateManager(this);
        playerManager.play(audioUri, null);
        vibrateManager.vibrate(ALARM_VIBRATION, false);
        NotificationHelper.sendNotice(this, title, content);
        if (closeNoticeReceiver == null) {
            closeNoticeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NotificationHelper.clearNotification(context,
                            intent.getIntExtra(NotificationHelper.NOTICE_ID_KEY, NotificationHelper.NOTICE_ID_TYPE_0));
                    playerManager.stop();
                    vibrateManager.stopVibrate();
                }
            };
            getApplicationContext().registerReceiver(closeNoticeReceiver,
                    new IntentFilter(NotificationHelper.ACTION_CLOSE_NOTICE));
        }
    }
}
