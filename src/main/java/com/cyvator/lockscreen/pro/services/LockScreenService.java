package com.cyvator.lockscreen.pro.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Runs while the lock is switched on. When the screen goes off it shows the lock after the
 * saved delay ("set_time_lock", milliseconds); the screen coming on before then cancels it.
 * When the screen goes off and "enable_lock" is false (the lock was switched off), it stops
 * ServiceNightService and finishes itself instead of showing the lock.
 */
public class LockScreenService extends Service {
    private static LockScreenService instance;
    private SharedPreferences sharedPreferences;
    private Handler handler;
    private BroadcastReceiver screenReceiver;

    private final Runnable showLockRunnable = new Runnable() {
        @Override
        public void run() {
            if (ShowLockscreenService.getInstance() != null) {
                ShowLockscreenService.getInstance().visibleLock(true);
            } else {
                startService(new Intent(LockScreenService.this, ShowLockscreenService.class));
            }
        }
    };

    public static LockScreenService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        handler = new Handler(Looper.getMainLooper());
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.removeCallbacks(showLockRunnable);
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (sharedPreferences.getBoolean("enable_lock", false)) {
                        long delay = Long.parseLong(sharedPreferences.getString("set_time_lock", "0"));
                        handler.postDelayed(showLockRunnable, delay);
                    } else {
                        stopService(new Intent(LockScreenService.this, ServiceNightService.class));
                        onFinish();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Unregisters the screen receiver and stops the service.
     */
    public void onFinish() {
        release();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    // Called from both onFinish and onDestroy, so the receiver is unregistered only once.
    private void release() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        handler.removeCallbacks(showLockRunnable);
        instance = null;
    }
}
