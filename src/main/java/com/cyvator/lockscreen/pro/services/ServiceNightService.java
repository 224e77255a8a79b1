/*
 * Adds one plain View covering the whole screen as an overlay window when the service is created,
 * and removes it when the service is destroyed.
 */
package com.cyvator.lockscreen.pro.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Night shift: a translucent warm layer over the whole screen while the service runs. Touches
 * pass through it.
 */
public class ServiceNightService extends Service {
    private WindowManager windowManager;
    private View nightView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        nightView = new View(this);
        // The top byte 0x33 is the alpha, so the orange is drawn only about a fifth opaque.
        nightView.setBackgroundColor(0x33FF9900);
        int type;
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_TOUCHABLE sends touches to what lies below, and NOT_FOCUSABLE keeps key input there
        // too.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(nightView, params);
    }

    @Override
    public void onDestroy() {
        // Without this the overlay window would stay on screen after the service stops.
        windowManager.removeView(nightView);
        super.onDestroy();
    }
}
