/*
 * Exercises the settings screen. Each test opens the screen, clicks a row, switch or dialog
 * option, and checks the pre_lock preferences, switch drawables, the delay label, the newest
 * dialog or the next started intent. Opening the screen also requests the overlay permission, so
 * tests that check started activities first pop that request. The Media provider answers the
 * image-path lookup after a gallery pick. The built-in wallpaper chooser and apply screens are
 * opened by hand from the intents captured here, and their result codes are passed back by hand.
 */
package com.cyvator.lockscreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen's rows and dialogs and the built-in wallpaper screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The settings screen's preferences; tests seed them before opening and read them afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the row and returns whichever dialog was shown last, which is the one that click
     * opened.
     */
    private static Dialog clickForDialog(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the resource id the switch's drawable was made from, to compare with switch_on or
     * switch_off.
     */
    private static int switchImage(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_timeLock)).getText().toString();
    }

    @Test
    public void openingFollowsSavedValuesAndAsksForOverlay() {
        // 600000 ms is ten minutes, which the row shows as "10m".
        prefs.edit().putBoolean("enable_lock", true).putBoolean("sound", true).putString("set_time_lock", "600000").apply();
        MainActivity activity = open();
        assertEquals(R.drawable.switch_on, switchImage(activity, R.id.swt_Enable_Screen));
        assertEquals(R.drawable.switch_on, switchImage(activity, R.id.swt_LockSound));
        assertEquals(R.drawable.switch_off, switchImage(activity, R.id.swt_Vibration));
        assertEquals("10m", label(activity));
        // Opening the screen stores a positive screen height.
        assertTrue(prefs.getInt("height_screen", 0) > 0);
        // The first activity started at opening is the overlay permission request.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void lockDelayDialogSavesMillisecondsAndLabelsTheRow() {
        // With no saved delay the row reads "0s".
        assertEquals("0s", label(open()));
        MainActivity activity = open();
        Dialog dialog = clickForDialog(activity, R.id.rlt_timeLock);
        ((android.widget.RadioButton) dialog.findViewById(R.id.rdo_15s)).performClick();
        // 15 seconds is saved as the string "15000" in milliseconds, the row is relabelled and the
        // dialog closes.
        assertEquals("15000", prefs.getString("set_time_lock", null));
        assertEquals("15s", label(activity));
        assertFalse(dialog.isShowing());
        // A freshly opened screen reads the saved delay back into its label.
        assertEquals("15s", label(open()));
    }

    @Test
    public void dateFormatDialogSaves24h() {
        Dialog dialog = clickForDialog(open(), R.id.rlt_DateFormat);
        dialog.findViewById(R.id.rdo_24h).performClick();
        assertEquals("24h", prefs.getString("timeformat", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slideTextDialogSavesTrimmedTextAndEmptyAsEmpty() {
        MainActivity activity = open();
        Dialog dialog = clickForDialog(activity, R.id.rlt_SetTextSlide);
        EditText input = dialog.findViewById(R.id.edt_inputtext);
        // With no saved text, the input shows the default slide text.
        assertEquals("> Slide to unlock", input.getText().toString());
        input.setText("  Hello ");
        dialog.findViewById(R.id.tv_Done).performClick();
        // "  Hello " is trimmed to "Hello", and an empty entry is saved as "" rather than removed.
        assertEquals("Hello", prefs.getString("name_slide", null));
        dialog = clickForDialog(activity, R.id.rlt_SetTextSlide);
        ((EditText) dialog.findViewById(R.id.edt_inputtext)).setText("");
        dialog.findViewById(R.id.tv_Done).performClick();
        assertEquals("", prefs.getString("name_slide", null));
    }

    @Test
    public void soundAndVibrationSwitchesToggle() {
        MainActivity activity = open();
        // Both the switch image and its whole row toggle the setting: the first click turns sound
        // on and the row click turns it off.
        activity.findViewById(R.id.swt_LockSound).performClick();
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals(R.drawable.switch_on, switchImage(activity, R.id.swt_LockSound));
        activity.findViewById(R.id.rlt_LockSound).performClick();
        assertFalse(prefs.getBoolean("sound", true));
        assertEquals(R.drawable.switch_off, switchImage(activity, R.id.swt_LockSound));

        activity.findViewById(R.id.rlt_Vibration).performClick();
        assertTrue(prefs.getBoolean("set_vibration", false));
        assertEquals(R.drawable.switch_on, switchImage(activity, R.id.swt_Vibration));
        // Turning vibration on also vibrates once as feedback.
        assertTrue(shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** The media store, answering the data column for any picked image. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Ignores the uri and selection and returns one row holding one path. MatrixCursor.addRow
         * needs as many values as columns, so this works only when a single column is requested.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/beach.jpg"});
            return cursor;
        }

        /**
         * Returning true marks the provider as started.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The other operations return empty results; the gallery flow only queries.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickSavesPathAndResetsId() {
        // A built-in wallpaper is already chosen, so the pick can be seen to reset the id to "0".
        prefs.edit().putString("id_wallpaper", "wallpaper_red.png").apply();
        MainActivity activity = open();
        // Pops the overlay request so the next pop is the picker.
        shadowOf(activity).getNextStartedActivity();
        clickForDialog(activity, R.id.rlt_LockWallpaper).findViewById(R.id.tv_wallpager_from_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.buildContentProvider(Media.class).create("media");
        // Hands the picked uri to the screen as if the gallery had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/sdcard/DCIM/beach.jpg", prefs.getString("path_wallpaper", null));
        assertEquals("0", prefs.getString("id_wallpaper", null));
    }

    @Test
    public void builtInWallpaperIsPagedAndSavedByName() {
        MainActivity main = open();
        shadowOf(main).getNextStartedActivity();
        clickForDialog(main, R.id.rlt_LockWallpaper).findViewById(R.id.tv_new_wallpager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The chooser is built from the intent that the wallpaper dialog started.
        SetWallpagerLockscreenActivity chooser = Robolectric.buildActivity(SetWallpagerLockscreenActivity.class, intent).setup().get();
        ViewGroup list = chooser.findViewById(R.id.lnl_wallpapers);
        // The chooser lists three built-in wallpapers, and tapping one starts the apply screen
        // with that entry's position.
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent applyIntent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(0, applyIntent.getIntExtra("position", -1));

        ApplyWallpaperActivity apply = Robolectric.buildActivity(ApplyWallpaperActivity.class, applyIntent).setup().get();
        ((ViewPager) apply.findViewById(R.id.vpg_activity_selectwallpaper)).setCurrentItem(2);
        // Idling runs the page-change handling, so the apply tap uses page 2.
        shadowOf(Looper.getMainLooper()).idle();
        // Saves the name of the current page, returns result 10 and finishes.
        apply.findViewById(R.id.tv_wallpager).performClick();
        assertEquals("wallpaper_red.png", prefs.getString("id_wallpaper", null));
        assertEquals(10, shadowOf(apply).getResultCode());
        assertTrue(apply.isFinishing());

        // Passing result 10 back to the chooser makes it finish as well.
        shadowOf(chooser).receiveResult(applyIntent, 10, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void shareRateAndPrivacyOpenTheirPages() {
        MainActivity activity = open();
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.rlt_ShareApp).performClick();
        // Sharing wraps the text intent in a chooser, so the text is read from the inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));

        // No store app handles market: links here, so rating falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent no app handles throws, so only this
        // registered web link can open.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, info);
        activity.findViewById(R.id.rlt_RateApp).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Checking is turned off again so the privacy link starts without a registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.rlt_PrivacyPolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
    }

    @Test
    public void backAsksForRatingUntilYes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Back does not finish at once; it shows the rating prompt.
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // The neutral button closes the screen without recording a rating.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs.getInt("rateApp", 0));

        MainActivity again = open();
        shadowOf(again).getNextStartedActivity();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click handler run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button records rateApp as 1, opens the store's market link and finishes.
        assertEquals(1, prefs.getInt("rateApp", 0));
        assertTrue(shadowOf(again).getNextStartedActivity().getData().toString().startsWith("market://"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void passcodeRowsNeedTheLockAndAPasscode() {
        MainActivity activity = open();
        // Pops the overlay request so that nothing else is pending.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.rlt_Pin).performClick();
        activity.findViewById(R.id.rlt_ChangePin).performClick();
        // With the lock off, neither passcode row starts anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // apply updates the in-memory values at once, so the next clicks see the lock and passcode
        // on.
        prefs.edit().putBoolean("enable_lock", true).putBoolean("enable_pass_applelock", true).apply();
        activity.findViewById(R.id.rlt_ChangePin).performClick();
        assertEquals(ChangesPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlt_Pin).performClick();
        Intent disable = shadowOf(activity).getNextStartedActivity();
        // With a passcode set, the Pin row opens the check screen in disable mode.
        assertTrue(disable.getBooleanExtra("isDisablePass", false));

        // Switching the lock off with a passcode set asks for the passcode first.
        ((AlertDialog) clickForDialog(activity, R.id.rlt_Enable_Screen)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirm button's handler run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertTrue(check.getBooleanExtra("enable_lock", false));
        // The lock stays on until the passcode has been checked.
        assertTrue(prefs.getBoolean("enable_lock", false));
    }
}
