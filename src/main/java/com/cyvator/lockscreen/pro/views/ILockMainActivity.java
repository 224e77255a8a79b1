/*
 * Builds the lock screen from its inflated child views and keeps them current. onFinishInflate
 * looks up the children and wires the notification grid, the unlock slider and a broadcast
 * receiver. onAttachedToWindow registers that receiver and onDetachedFromWindow removes it, so
 * clock ticks and notification lists arrive only while the view is in a window. buildData fills
 * the wallpaper, clock and slide text from the pre_lock preferences and asks for the notification
 * list, whose reply comes back through the receiver. Releasing the slider at its end leads either
 * to the passcode pad or to unlock, which resets the view and asks ShowLockscreenService to hide
 * the lock.
 */
package com.cyvator.lockscreen.pro.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.Manifest;
import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.adapters.GridViewAdapter;
import com.cyvator.lockscreen.pro.layouts.PasscodeScreenLayout;
import com.cyvator.lockscreen.pro.models.NotiModel;
import com.cyvator.lockscreen.pro.services.ShowLockscreenService;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lock screen view shown by ShowLockscreenService: wallpaper, clock, date, notifications and
 * the unlock slider, with the passcode pad on top when a passcode is set.
 */
public class ILockMainActivity extends RelativeLayout {
    /**
     * Holds the view most recently inflated or attached. It is cleared on detach only while it
     * still points at that view, so callers of getInstance must handle null.
     */
    private static ILockMainActivity instance;
    private Context context;
    private SharedPreferences sharedPreferences;
    private OtherMethods otherMethods;
    private ImageView imgWallpaper;
    private TextView tvTime, tvAmPm, tvDate, tvSlide;
    private SeekBar seekSlide;
    private GridView gridNoti;
    private PasscodeScreenLayout passcodeLayout;
    /**
     * Backing list given to the grid adapter. Each notification broadcast replaces its whole
     * content, and the adapter's remove callback shortens it.
     */
    private List<NotiModel> notiList = new ArrayList<>();
    private GridViewAdapter gridViewAdapter;
    /**
     * Created in onFinishInflate and registered on attach, so the view must be inflated before it
     * is attached.
     */
    private BroadcastReceiver lockReceiver;

    public ILockMainActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public static ILockMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set here as well as on attach, so getInstance returns this view as soon as the layout is
        // inflated.
        instance = this;
        sharedPreferences = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new OtherMethods(context);
        imgWallpaper = findViewById(R.id.lock_img_wallpaper);
        tvTime = findViewById(R.id.lock_tv_time);
        tvAmPm = findViewById(R.id.lock_tv_ampm);
        tvDate = findViewById(R.id.lock_tv_date);
        tvSlide = findViewById(R.id.lock_tv_slide);
        seekSlide = findViewById(R.id.lock_seek_slide);
        gridNoti = findViewById(R.id.lock_grid_noti);
        passcodeLayout = findViewById(R.id.lock_passcode_layout);

        gridViewAdapter = new GridViewAdapter(context, notiList, new GridViewAdapter.RemoveNoti() {
            @Override
            public void Remove(int pos) {
                // Removes by index, so pos must be a current position in notiList; the refresh
                // keeps the grid in step.
                notiList.remove(pos);
                gridViewAdapter.notifyDataSetChanged();
            }
        });
        gridNoti.setAdapter(gridViewAdapter);

        seekSlide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a release at the very end counts. With a max of 100, letting go at 100 goes
                // on to slideEnd, while letting go at 60 snaps the thumb back to 0.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    slideEnd();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });

        // Notification lists from NotificationListener, and the minute tick for the clock.
        lockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Tick broadcasts arrive once a minute and refresh only the clock and date.
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    showTime();
                    return;
                }
                // The request that buildData sends uses this same action but carries no list, so
                // it lands here with null and is ignored. A list, even an empty one, replaces the
                // whole grid.
                ArrayList<NotiModel> list = intent.getParcelableArrayListExtra("seri_noti_AppleLock");
                if (list != null) {
                    notiList.clear();
                    notiList.addAll(list);
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        instance = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        filter.addAction(Intent.ACTION_TIME_TICK);
        // From API 33 the flag keeps the receiver closed to other apps, while system tick
        // broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(lockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older releases the broadcast permission limits senders to holders of that app
            // permission. The null scheduler runs onReceive on the main thread.
            context.registerReceiver(lockReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        context.unregisterReceiver(lockReceiver);
        // Checking identity stops an older view that detaches late from clearing the reference to
        // a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Shows the saved wallpaper, the clock in the saved format, the slide text, and asks the
     * notification listener for the current notifications.
     */
    public void buildData() {
        // A value of "0" means a file stored under path_wallpaper; any other value names an asset
        // in the wallpapers folder.
        String idWallpaper = sharedPreferences.getString("id_wallpaper", "0");
        Bitmap wallpaper = null;
        if (idWallpaper.equals("0")) {
            String path = sharedPreferences.getString("path_wallpaper", null);
            if (path != null) {
                wallpaper = BitmapFactory.decodeFile(path);
            }
        } else {
            try {
                InputStream inputStream = context.getAssets().open("wallpapers/" + idWallpaper);
                wallpaper = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A wallpaper that cannot be read leaves the previous one in place.
        if (wallpaper != null) {
            imgWallpaper.setImageBitmap(wallpaper);
        }
        showTime();
        tvSlide.setText(sharedPreferences.getString("name_slide", "> Slide to unlock"));

        // The grid is emptied first so stale entries do not linger until the listener replies
        // through lockReceiver.
        notiList.clear();
        gridViewAdapter.notifyDataSetChanged();
        Intent request = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        request.setPackage(context.getPackageName());
        request.putExtra("command_AppleLock", "list_noti_AppleLock");
        context.sendBroadcast(request);
    }

    private void showTime() {
        Date now = new Date();
        // Any value other than 24h, in any letter case, gives the 12-hour clock. At 14:05 that
        // shows 2:05 with PM beside it, while 24h shows 14:05 and hides the AM/PM label.
        if (sharedPreferences.getString("timeformat", "12h").equalsIgnoreCase("24h")) {
            tvTime.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now));
            tvAmPm.setVisibility(View.GONE);
        } else {
            tvTime.setText(new SimpleDateFormat("h:mm", Locale.US).format(now));
            tvAmPm.setText(new SimpleDateFormat("a", Locale.US).format(now));
            tvAmPm.setVisibility(View.VISIBLE);
        }
        // Locale.US keeps weekday and month names in English whatever the device language.
        tvDate.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(now));
    }

    // The slider reached its end: the passcode pad when one is set, otherwise unlock at once.
    private void slideEnd() {
        // The pad's buildData runs before the pad is made visible, and the lock stays shown
        // beneath it.
        if (sharedPreferences.getBoolean("enable_pass_applelock", false)) {
            passcodeLayout.buildData();
            passcodeLayout.setVisibility(View.VISIBLE);
        } else {
            unlock();
        }
    }

    /**
     * Plays the lock sound and vibrates when those are on, resets this view and hides the lock.
     */
    public void unlock() {
        // create returns null when the sound cannot be prepared, and playback is then skipped. The
        // player releases itself when the clip ends.
        if (sharedPreferences.getBoolean("sound", false)) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.screen_sound);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
        }
        if (sharedPreferences.getBoolean("set_vibration", false)) {
            otherMethods.runVibrate(context);
        }
        // Resetting before hiding means the next time the lock is shown, the slider starts at 0
        // and the pad is hidden.
        onFinish();
        // The service may already be gone, in which case only the view is reset.
        if (ShowLockscreenService.getInstance() != null) {
            ShowLockscreenService.getInstance().visibleLock(false);
        }
    }

    /**
     * Puts the view back to its start: passcode pad hidden, slider at the beginning.
     */
    public void onFinish() {
        passcodeLayout.setVisibility(View.GONE);
        seekSlide.setProgress(0);
    }
}
