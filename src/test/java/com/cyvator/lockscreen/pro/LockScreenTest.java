/*
 * Exercises the lock flow in Robolectric across MainActivity, LockScreenService,
 * ServiceNightService and ShowLockscreenService. Tests seed the pre_lock preferences and start
 * services through start(), which records each controller so tearDown can destroy them in reverse
 * order. Time is driven with the main looper's idle and idleFor. The lock view is reached through
 * ILockMainActivity.getInstance and overlay windows through the shadowed WindowManager, while
 * started services are consumed one at a time with nextStartedService. Slider and keypad input is
 * simulated by slideTo and press.
 */
package com.cyvator.lockscreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.models.NotiModel;
import com.cyvator.lockscreen.pro.services.LockScreenService;
import com.cyvator.lockscreen.pro.services.ServiceNightService;
import com.cyvator.lockscreen.pro.services.ShowLockscreenService;
import com.cyvator.lockscreen.pro.views.ILockMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lock screen and the services the settings screen starts for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private SharedPreferences prefs;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
    }

    private <T extends Service> T start(Class<T> serviceClass) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 0.
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create().startCommand(0, 0);
        services.add(controller);
        // Idling runs whatever the service posted to the main looper before the caller inspects
        // it.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> overlayViews() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Views the code under test added to the window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private String nextStartedService() {
        // Each call removes one entry from the started-service queue, so consecutive calls see
        // services in start order; null means none is left.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void slideTo(ILockMainActivity lock, int progress) {
        SeekBar seekBar = lock.findViewById(R.id.lock_seek_slide);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called directly
        // to simulate letting go.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static void press(ILockMainActivity lock, String keys) {
        int[] ids = {R.id.lock_key_0, R.id.lock_key_1, R.id.lock_key_2, R.id.lock_key_3, R.id.lock_key_4,
                R.id.lock_key_5, R.id.lock_key_6, R.id.lock_key_7, R.id.lock_key_8, R.id.lock_key_9};
        for (char c : keys.toCharArray()) {
            // c - '0' turns a digit character into its key index, so '7' clicks lock_key_7; keys
            // must hold digits only.
            lock.findViewById(ids[c - '0']).performClick();
        }
    }

    @Test
    public void switchingLockOnStartsLockAndNightServices() {
        // With night mode on, enabling the lock also starts the night service.
        prefs.edit().putBoolean("night_mode", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rlt_Enable_Screen).performClick();

        assertTrue(prefs.getBoolean("enable_lock", false));
        // Start order matters here: the lock service is expected first and the night service
        // second.
        assertEquals(LockScreenService.class.getName(), nextStartedService());
        assertEquals(ServiceNightService.class.getName(), nextStartedService());

        start(ServiceNightService.class);
        List<View> views = overlayViews();
        // The night service's view is the last overlay added.
        View nightView = views.get(views.size() - 1);
        int flags = ((WindowManager.LayoutParams) nightView.getLayoutParams()).flags;
        // Both flags must be set so the night overlay lets touches and key focus reach what lies
        // under it.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
    }

    @Test
    public void switchingLockOffStopsLockService() {
        prefs.edit().putBoolean("enable_lock", true).commit();
        start(LockScreenService.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rlt_Enable_Screen).performClick();
        // Turning the lock off goes through a confirmation dialog, and its positive button
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(LockScreenService.getInstance());
        // With the service destroyed nothing is listening, so screen off starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextStartedService());
    }

    @Test
    public void screenOffShowsLockAfterSavedDelay() {
        // set_time_lock holds the delay in milliseconds as a string, and 5000 means five seconds
        // after screen off. id_wallpaper takes the first asset name, so buildData reads the asset
        // path.
        prefs.edit().putBoolean("enable_lock", true).putString("set_time_lock", "5000")
                .putString("name_slide", "Swipe up").putString("id_wallpaper", listWallpapers()[0]).commit();
        start(LockScreenService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // After 4000 ms of looper time nothing has started; the extra 1000 ms reaches the 5000 ms
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(nextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShowLockscreenService.class.getName(), nextStartedService());

        start(ShowLockscreenService.class);
        ILockMainActivity lock = ILockMainActivity.getInstance();
        assertTrue(overlayViews().contains(lock));
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("Swipe up", ((TextView) lock.findViewById(R.id.lock_tv_slide)).getText().toString());
        // A drawable shows the asset named by id_wallpaper was decoded.
        assertTrue(((ImageView) lock.findViewById(R.id.lock_img_wallpaper)).getDrawable() != null);
    }

    private String[] listWallpapers() {
        try {
            // list can throw IOException, which is rethrown as an AssertionError so the test fails
            // with its cause.
            return app.getAssets().list("wallpapers");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void screenOnBeforeDelayCancelsLock() {
        prefs.edit().putBoolean("enable_lock", true).putString("set_time_lock", "5000").commit();
        start(LockScreenService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Screen on two seconds into the five-second delay must cancel the pending show; ten more
        // seconds show it never fires.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(nextStartedService());
    }

    @Test
    public void previewShowsLiveLock() {
        ShowLockscreenService service = start(ShowLockscreenService.class);
        // Hides the lock so the preview click must make it visible again.
        service.visibleLock(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rlt_preview).performClick();
        assertEquals(View.VISIBLE, ILockMainActivity.getInstance().getVisibility());
    }

    @Test
    public void slidingWithoutPasscodeUnlocks() {
        start(ShowLockscreenService.class);
        ILockMainActivity lock = ILockMainActivity.getInstance();
        SeekBar seekBar = lock.findViewById(R.id.lock_seek_slide);

        // Half way is below max, so the thumb snaps back to 0 and the lock stays up.
        slideTo(lock, seekBar.getMax() / 2);
        assertEquals(0, seekBar.getProgress());
        assertEquals(View.VISIBLE, lock.getVisibility());

        slideTo(lock, seekBar.getMax());
        assertEquals(View.GONE, lock.getVisibility());
        // onFinish resets the slider as part of unlocking.
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void slidingWithPasscodeAsksForItThenUnlocks() {
        prefs.edit().putBoolean("enable_pass_applelock", true).putString("pass_save", "1234")
                .putString("type_pass_save", "4_digit").commit();
        start(ShowLockscreenService.class);
        ILockMainActivity lock = ILockMainActivity.getInstance();
        View pad = lock.findViewById(R.id.lock_passcode_layout);
        slideTo(lock, ((SeekBar) lock.findViewById(R.id.lock_seek_slide)).getMax());
        assertEquals(View.VISIBLE, pad.getVisibility());
        // With type 4_digit the fifth entry dot stays hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.lock_img_dot5).getVisibility());

        // A wrong four-digit code leaves both the lock and the pad up.
        press(lock, "1111");
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, pad.getVisibility());

        press(lock, "1234");
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.GONE, pad.getVisibility());
    }

    @Test
    public void clockFollowsTimeformat() {
        prefs.edit().putString("timeformat", "24h").commit();
        ShowLockscreenService service = start(ShowLockscreenService.class);
        ILockMainActivity lock = ILockMainActivity.getInstance();
        TextView time = lock.findViewById(R.id.lock_tv_time);
        TextView amPm = lock.findViewById(R.id.lock_tv_ampm);
        Date now = new Date();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(now), time.getText().toString());
        assertEquals(View.GONE, amPm.getVisibility());

        prefs.edit().putString("timeformat", "12h").commit();
        // Showing the lock again re-reads timeformat, so the switch to 12h takes effect without a
        // new service.
        service.visibleLock(true);
        assertEquals(new SimpleDateFormat("h:mm", Locale.US).format(now), time.getText().toString());
        assertEquals(new SimpleDateFormat("a", Locale.US).format(now), amPm.getText().toString());
        assertEquals(View.VISIBLE, amPm.getVisibility());
    }

    @Test
    public void notificationsFillGridAndTrashRemovesOne() {
        start(ShowLockscreenService.class);
        boolean asked = false;
        // Starting the lock view is expected to have broadcast the request for the current
        // notification list.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            asked |= "list_noti_AppleLock".equals(sent.getStringExtra("command_AppleLock"));
        }
        assertTrue(asked);

        ArrayList<NotiModel> models = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NotiModel model = new NotiModel();
            model.setName("text " + i);
            model.setTitle("title " + i);
            model.setPakage("com.example.app");
            model.setKeyNoty("key" + i);
            model.setTime(System.currentTimeMillis());
            if (i == 0) {
                // Only the first model gets icon bytes, so the two rows cover both the icon and
                // the no-icon case.
                model.setImaBitmap(new byte[]{1, 2, 3});
            }
            models.add(model);
        }
        Intent broadcast = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        broadcast.setPackage(app.getPackageName());
        broadcast.putParcelableArrayListExtra("seri_noti_AppleLock", models);
        app.sendBroadcast(broadcast);
        idle();

        GridView grid = ILockMainActivity.getInstance().findViewById(R.id.lock_grid_noti);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, grid);
        assertEquals("text 0", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
        // The row is recycled for the second notification, which has no icon bytes.
        adapter.getView(1, row, grid).findViewById(R.id.tv_trash).performClick();
        assertEquals(1, adapter.getCount());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The trash tap is expected to broadcast the removed notification's key, key1 for the
        // second row.
        assertEquals("key1", sent.get(sent.size() - 1).getStringExtra("id_noti_remove_AppleLock"));
    }

    @Test
    public void notificationTapOpensItAndUnlocksWithoutPasscode() {
        start(ShowLockscreenService.class);
        NotiModel model = new NotiModel();
        model.setName("text");
        Intent open = new Intent(app, MainActivity.class);
        // The pending intent opens MainActivity, and the started activity's component is compared
        // against it.
        model.setPendingIntent(android.app.PendingIntent.getActivity(app, 0, open, android.app.PendingIntent.FLAG_IMMUTABLE));
        ArrayList<NotiModel> models = new ArrayList<>();
        models.add(model);
        Intent broadcast = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        broadcast.putParcelableArrayListExtra("seri_noti_AppleLock", models);
        app.sendBroadcast(broadcast);
        idle();

        GridView grid = ILockMainActivity.getInstance().findViewById(R.id.lock_grid_noti);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lnl_inforNoti).performClick();
        assertEquals(open.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // No passcode is set, so the tap also unlocks and hides the view.
        assertEquals(View.GONE, ILockMainActivity.getInstance().getVisibility());
    }
}
