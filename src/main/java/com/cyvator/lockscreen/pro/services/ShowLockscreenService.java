/*
 * Creates the lock window once, when the service is created, and keeps it added to the
 * WindowManager until the service is destroyed. LockScreenService reaches the running copy through
 * getInstance to show the lock again, and starts the service when there is none. The view inflated
 * from layout_lock_screen must be an ILockMainActivity.
 */
package com.cyvator.lockscreen.pro.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.views.ILockMainActivity;

/**
 * Holds the lock view in a full-screen overlay window. The window stays added while the service
 * lives; visibleLock shows or hides it.
 */
public class ShowLockscreenService extends Service {
    private static ShowLockscreenService instance;
    private WindowManager windowManager;
    private ILockMainActivity lockView;

    public static ShowLockscreenService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handle lets LockScreenService call visibleLock on a running service instead
        // of starting a new one.
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // No parent is given because the window manager becomes the view's parent; the cast fails
        // unless the layout's root is an ILockMainActivity.
        lockView = (ILockMainActivity) LayoutInflater.from(this).inflate(R.layout.layout_lock_screen, null);
        int type;
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Unlike the night overlay, this window is not marked NOT_FOCUSABLE, so it takes touches
        // and key input for the passcode pad.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, params);
        // The first showing happens here, because the first request to show the lock arrives as
        // startService.
        visibleLock(true);
    }

    /**
     * true rebuilds the lock view from the saved settings and shows it, false hides it.
     */
    public void visibleLock(boolean visible) {
        if (visible) {
            lockView.buildData();
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(lockView);
        // Clearing the handle makes LockScreenService start a fresh service next time instead of
        // calling a destroyed one.
        instance = null;
        super.onDestroy();
    }
}
