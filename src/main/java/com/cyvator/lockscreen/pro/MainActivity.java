/*
 * Main settings screen for a lock screen feature. It reads and writes toggles and choices in the
 * private "pre_lock" preferences file, shows them as switch images, and starts or stops the lock
 * screen and night services when the main switch changes. onCreate wires every row and switch to
 * the single onClick dispatcher, which routes each tap to a small handler that opens a dialog,
 * flips a boolean or launches another activity. onResume reads the stored values again so the
 * switches match changes made while the screen was away. Interstitial ads are shown after some
 * navigation actions, and onActivityResult receives the gallery pick started from the wallpaper
 * dialog.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvator.lockscreen.pro.services.LockScreenService;
import com.cyvator.lockscreen.pro.services.ServiceNightService;
import com.cyvator.lockscreen.pro.services.ShowLockscreenService;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.RadioIOSCustom;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;

/**
 * The activity is its own click listener, so every row and switch registered in onCreate arrives
 * in onClick and is told apart there by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Loaded in initAds and requested again after each close or failed load, so later isLoaded()
     * checks find a fresh ad whenever one has arrived.
     */
    private InterstitialAd mInterstitialAd;
    private NativeExpressAdView mAdsNativeExpressAdView;
    /**
     * Taken from the native express view in onCreate and handed, together with that view, to the
     * helper that sets up the native ad.
     */
    private VideoController mVideoController;

    /**
     * Helper used for every preference write, the vibration preview, sharing, image path lookup
     * and native ad setup; each save here passes sharedPreferences to it.
     */
    private OtherMethods otherMethods;
    private AdView mAdView;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate with the bundled lock sound, played only when sound is switched on,
     * and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * ImageViews used as switches: they hold no checked state of their own, and their drawable is
     * swapped between switch_on and switch_off to show a stored boolean.
     */
    private ImageView swt_Vibration, swt_LockSound, swt_Pin, swt_Enable_Screen;
    private TextRegularTextView tv_timeLock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /**
         * các sharepreferences
         * */
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new OtherMethods(this);
        // MediaPlayer.create returns null when the resource cannot be prepared, which is why
        // setSound checks for null before playing.
        mediaPlayer = MediaPlayer.create(this, R.raw.screen_sound);
        /**
         * các dựt events click
         * */
        findViewById(R.id.rlt_LockWallpaper).setOnClickListener(this);
        findViewById(R.id.rlt_DateFormat).setOnClickListener(this);
        findViewById(R.id.rlt_SetTextSlide).setOnClickListener(this);
        findViewById(R.id.rlt_LockSound).setOnClickListener(this);
        findViewById(R.id.rlt_Vibration).setOnClickListener(this);
        findViewById(R.id.rlt_timeLock).setOnClickListener(this);
        findViewById(R.id.rlt_Pin).setOnClickListener(this);
        findViewById(R.id.rlt_PrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.rlt_RateApp).setOnClickListener(this);
        findViewById(R.id.rlt_ShareApp).setOnClickListener(this);
        findViewById(R.id.rlt_ChangePin).setOnClickListener(this);
        findViewById(R.id.rlt_Enable_Screen).setOnClickListener(this);
        findViewById(R.id.rlt_preview).setOnClickListener(this);
        findViewById(R.id.rlt_AddControl).setOnClickListener(this);

        swt_Vibration = findViewById(R.id.swt_Vibration);
        swt_LockSound = findViewById(R.id.swt_LockSound);
        swt_Pin = findViewById(R.id.swt_Pin);
        swt_Enable_Screen = findViewById(R.id.swt_Enable_Screen);
        tv_timeLock = findViewById(R.id.tv_timeLock);

        // The sound and vibration switch ids have their own cases in onClick, so tapping the
        // switch image or its row calls the same handler.
        swt_Vibration.setOnClickListener(this);
        swt_LockSound.setOnClickListener(this);
        swt_Pin.setOnClickListener(this);
        swt_Enable_Screen.setOnClickListener(this);
        // On API 23 and above this may send the user to the overlay permission screen straight
        // away, while the rest of onCreate keeps running underneath.
        checkPemission();

        // The display height in pixels is saved under "height_screen" each time the activity is
        // created, for example 1920 on a 1080x1920 portrait screen; getSize reports the area
        // available to the app, so it can be smaller than the panel when system bars are left out.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        otherMethods.saveIntPre(height, "height_screen", sharedPreferences);
        // The first argument goes to MobileAds.initialize and the second becomes the interstitial
        // unit id; the banner AdView is given no unit id in this code.
        initAds("ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
        // Looked up after initAds, so the SDK initialize call has already been made before the
        // native ad is prepared.
        mAdsNativeExpressAdView = findViewById(R.id.adsNativeExpressAdView);
        mVideoController = mAdsNativeExpressAdView.getVideoController();
        otherMethods.initNativeAd(mAdsNativeExpressAdView, mVideoController);

    }

    /**
     * From Android 6.0 (API 23) drawing over other apps needs a grant from the settings screen; on
     * older versions nothing is requested here.
     */
    public void checkPemission() {
        if (Build.VERSION.SDK_INT >= 23) {

            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(this)) {

                Intent myIntent =
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // Request code 101 is not acted on in onActivityResult, which only handles code 1,
                // so returning from the settings screen changes nothing here; the grant is checked
                // again on the next onCreate.
                startActivityForResult(myIntent, 101);

            }
        }
    }

    /**
     * Sets up both ad formats: the banner is made visible only after a successful load, and the
     * interstitial keeps itself loaded by requesting a new ad whenever one closes or fails.
     */
    private void initAds(String idBanner, String idFull) {
        MobileAds.initialize(getApplicationContext(), idBanner);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The only place the banner is made visible; after a failed load it keeps the
                // visibility the layout gives it.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(idFull);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial can be shown only once, so a new request right after closing
                // keeps one ready for the next isLoaded() check.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load is requested again at once, so a later isLoaded() check can
                // succeed without the user reopening the screen.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the native player; the field keeps its reference, so the player must not
        // be used after this point.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Syncs the switch images again each time the screen comes back, so values saved while this
     * activity was in the background, for example by activities started from here, show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every boolean read here defaults to false, so with no saved values all four switches
        // show off.
        if (sharedPreferences.getBoolean("enable_lock", false)) {
            swt_Enable_Screen.setImageResource(R.drawable.switch_on);
        } else {
            swt_Enable_Screen.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("enable_pass_applelock", false)) {
            swt_Pin.setImageResource(R.drawable.switch_on);
        } else {
            swt_Pin.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("sound", false)) {
            swt_LockSound.setImageResource(R.drawable.switch_on);
        } else {
            swt_LockSound.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("set_vibration", false)) {
            swt_Vibration.setImageResource(R.drawable.switch_on);
        } else {
            swt_Vibration.setImageResource(R.drawable.switch_off);
        }
        // The delay is stored in milliseconds and labelled as the dialog labels it ("5s", "10m").
        long timeLock = Long.parseLong(sharedPreferences.getString("set_time_lock", "0"));
        // Values under one minute show whole seconds and the rest whole minutes: 25000 gives
        // "25s", 60000 gives "1m", 1800000 gives "30m", and a missing key reads as "0" and shows
        // "0s".
        tv_timeLock.setText(timeLock < 60000 ? timeLock / 1000 + "s" : timeLock / 60000 + "m");

    }

    @Override
    public void onClick(View v) {
        // Several rows share a handler with their switch; each case ends with break, so one tap
        // runs one action.
        switch (v.getId()) {
            case R.id.rlt_preview:
                priviewClicked();
                break;
            case R.id.rlt_AddControl:
                startActivity(new Intent(this, AddandOrganizeControl.class));
                break;
            case R.id.rlt_Enable_Screen:

                // When the lock is on, a tap only asks for confirmation; the disabling itself is
                // done by the Yes button in dialogConfirm.
                if (sharedPreferences.getBoolean("enable_lock", false)) {
                    dialogConfirm(getResources().getString(R.string.disable_lockscreen_pro));
                } else {
                    // On devices from one manufacturer, that vendor's auto-start settings screen
                    // is opened first so background starts can be allowed there; the service below
                    // is started whatever the user does on that screen.
                    if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                        Intent autoStartIntent = new Intent();
                        autoStartIntent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(autoStartIntent);
                    }
                    // The lock service is started first; the night service is started as well only
                    // if "night_mode" is already true.
                    Intent startLockIntent = new Intent(this, LockScreenService.class);
                    startService(startLockIntent);

                    if (sharedPreferences.getBoolean("night_mode", false)) {
                        Intent intentNightShift = new Intent(this, ServiceNightService.class);
                        startService(intentNightShift);
                    }

                    swt_Enable_Screen.setImageResource(R.drawable.switch_on);
                    // The flag is saved as true as soon as the services are asked to start;
                    // nothing waits for the notification listener grant on the settings screen
                    // opened next.
                    otherMethods.savePreBoolean(true, "enable_lock", sharedPreferences);
                    Intent notificationAccessIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(notificationAccessIntent);
                }
                break;
            case R.id.rlt_Pin:
                // The PIN can only be managed while the lock screen is enabled; otherwise a toast
                // asks the user to enable it first.
                if (sharedPreferences.getBoolean("enable_lock", false)) {
                    if (sharedPreferences.getBoolean("enable_pass_applelock", false)) {

                        // Turning the PIN off goes through the passcode check, with
                        // "isDisablePass" telling that screen why it was opened; this activity
                        // does not clear "enable_pass_applelock" itself, and onResume shows
                        // whatever state results.
                        Intent iDisablePass = new Intent(this, CheckPasscodeActivity.class);
                        iDisablePass.putExtra("isDisablePass", true);
                        startActivity(iDisablePass);

                    } else {

                        Intent iEnablePass = new Intent(this, SetPasscodeSettingActivity.class);
                        startActivity(iEnablePass);
                        // The interstitial is shown right after the setup activity is started, so
                        // it appears over it; if none is loaded yet, the tap only logs.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }

                    }
                } else {
                    Toast.makeText(this, R.string.enable_lockscreen, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlt_ChangePin:
                // Changing the PIN only needs "enable_pass_applelock" to be true; unlike the Pin
                // row, "enable_lock" is not checked here.
                if (sharedPreferences.getBoolean("enable_pass_applelock", false)) {
                    startActivity(new Intent(this, ChangesPassActivity.class));
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                } else {
                    Toast.makeText(this, R.string.enable_pass, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlt_LockWallpaper:
                setWallpapers();
                break;
            case R.id.rlt_DateFormat:
                setDatetimeClicked();
                break;
            case R.id.rlt_SetTextSlide:
                setTextSlideDialog();
                break;
            case R.id.rlt_LockSound:
                setSound();
                break;
            case R.id.swt_LockSound:
                setSound();
                break;
            case R.id.rlt_Vibration:
                setVibration();
                break;
            case R.id.swt_Vibration:
                setVibration();
                break;
            case R.id.rlt_timeLock:
                setTimeLock();
                break;
            case R.id.rlt_ShareApp:

                otherMethods.shareAppWithIntent(this);
                break;
            case R.id.rlt_RateApp:
                rateApp();
                break;
            case R.id.rlt_PrivacyPolicy:
                // Opens the privacy policy page in whichever app handles ACTION_VIEW for web
                // links.
                Uri uri = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Tries the Play Store app through a market URI first and falls back to the web store page
     * when no app can handle that URI.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // startActivity throws ActivityNotFoundException synchronously when nothing resolves the
        // market scheme, and that exception is what leads to the web fallback.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Dialog offering two wallpaper sources: the built-in picker activity, or a gallery image
     * whose result comes back through onActivityResult with request code 1.
     */
    private void setWallpapers() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wallpapers);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame; the same setup is repeated in each dialog below.
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.show();
        TextRegularTextView tv_new_wallpager = dialog.findViewById(R.id.tv_new_wallpager);
        TextRegularTextView tv_wallpager_from_gallery = dialog.findViewById(R.id.tv_wallpager_from_gallery);
        tv_wallpager_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 must match the check in onActivityResult, which saves the chosen
                // image path.
                startActivityForResult(intent, 1);
                dialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });
        tv_new_wallpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SetWallpagerLockscreenActivity.class);
                startActivity(intent);
                dialog.dismiss();

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });
    }

    /**
     * Dialog for choosing a 12- or 24-hour clock; the stored "timeformat" string is "12h" or
     * "24h", and when pre-checking, any value other than "12h" counts as 24h.
     */
    private void setDatetimeClicked() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_time);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.show();
        RadioIOSCustom rdo_12h = dialog.findViewById(R.id.rdo_12h);
        RadioIOSCustom rdo_24h = dialog.findViewById(R.id.rdo_24h);

        // The current value is checked before the listeners are attached, so this first setChecked
        // neither saves nor closes the dialog.
        if (sharedPreferences.getString("timeformat", "12h").equalsIgnoreCase("12h")) {
            rdo_12h.setChecked(true);
        } else {
            rdo_24h.setChecked(true);
        }
        rdo_12h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("12h", "timeformat", sharedPreferences);
                }

                // The dialog is cancelled on any checked change, including one with isChecked
                // false, so the first change event closes it.
                dialog.cancel();
            }
        });
        rdo_24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("24h", "timeformat", sharedPreferences);
                }
                dialog.cancel();
            }
        });
    }

    private void setTextSlideDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text_slide);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.show();
        final EditText edt_inputtext = dialog.findViewById(R.id.edt_inputtext);

        TextRegularTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextRegularTextView tv_Done = dialog.findViewById(R.id.tv_Done);
        // The slide text defaults to "> Slide to unlock" when nothing has been saved.
        String textSlide = sharedPreferences.getString("name_slide", "> Slide to unlock");
        // The comparison ignores case, so a stored "> SLIDE TO UNLOCK" is shown in the default
        // spelling; any other text is shown exactly as stored.
        if (textSlide.equalsIgnoreCase(("> Slide to unlock"))) {
            edt_inputtext.setText(("> Slide to unlock"));
        } else {
            edt_inputtext.setText(textSlide);
        }
        tv_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before saving, and an empty result is saved as it is,
                // replacing the default.
                String textSlide = edt_inputtext.getText().toString().trim();
                otherMethods.saveStringPre(textSlide, "name_slide", sharedPreferences);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Flips "sound" and updates its switch; turning it on also plays the lock sound once as a
     * preview.
     */
    private void setSound() {
        boolean enableSound = sharedPreferences.getBoolean("sound", false);
        if (enableSound) {
            otherMethods.savePreBoolean(false, "sound", sharedPreferences);
            swt_LockSound.setImageResource(R.drawable.switch_off);
        } else {
            otherMethods.savePreBoolean(true, "sound", sharedPreferences);
            // MediaPlayer.create has already prepared the player; when it is null the preference
            // is still saved, just without the preview.
            if (mediaPlayer != null) {
                mediaPlayer.start();// no need to call prepare(); create() does that for you
            }
            swt_LockSound.setImageResource(R.drawable.switch_on);
        }
    }

    /**
     * Flips "set_vibration" the same way, running one vibration through the helper as a preview
     * when it is turned on.
     */
    private void setVibration() {
        boolean enableVibra = sharedPreferences.getBoolean("set_vibration", false);
        if (enableVibra) {
            otherMethods.savePreBoolean(false, "set_vibration", sharedPreferences);
            swt_Vibration.setImageResource(R.drawable.switch_off);
        } else {
            otherMethods.savePreBoolean(true, "set_vibration", sharedPreferences);
            otherMethods.runVibrate(this);
            swt_Vibration.setImageResource(R.drawable.switch_on);
        }
    }

    /**
     * Dialog of eleven delay options; each one stores its delay in milliseconds as a string under
     * "set_time_lock" and writes the label directly.
     */
    private void setTimeLock() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_time);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.show();

        RadioIOSCustom rdo_0s = dialog.findViewById(R.id.rdo_0s);
        RadioIOSCustom rdo_5s = dialog.findViewById(R.id.rdo_5s);
        RadioIOSCustom rdo_10s = dialog.findViewById(R.id.rdo_10s);
        RadioIOSCustom rdo_15s = dialog.findViewById(R.id.rdo_15s);
        RadioIOSCustom rdo_20s = dialog.findViewById(R.id.rdo_20s);
        RadioIOSCustom rdo_25s = dialog.findViewById(R.id.rdo_25s);
        RadioIOSCustom rdo_30s = dialog.findViewById(R.id.rdo_30s);
        RadioIOSCustom rdo_1m = dialog.findViewById(R.id.rdo_1m);
        RadioIOSCustom rdo_10m = dialog.findViewById(R.id.rdo_10m);
        RadioIOSCustom rdo_15m = dialog.findViewById(R.id.rdo_15m);
        RadioIOSCustom rdo_30m = dialog.findViewById(R.id.rdo_30m);

        // An exact string match picks the radio to pre-check, and it runs before any listener is
        // attached; a stored value outside the list leaves every option unchecked.
        String timeLock = sharedPreferences.getString("set_time_lock", "0");
        if (timeLock.equalsIgnoreCase("0")) {
            rdo_0s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("5000")) {
            rdo_5s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("10000")) {
            rdo_10s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("15000")) {
            rdo_15s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("20000")) {
            rdo_20s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("25000")) {
            rdo_25s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("30000")) {
            rdo_30s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("60000")) {
            rdo_1m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("600000")) {
            rdo_10m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("900000")) {
            rdo_15m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("1800000")) {
            rdo_30m.setChecked(true);
        }

        // Each listener writes both the stored milliseconds and the label, and the label must
        // match what onResume derives from the same value, for example "600000" with "10m".
        rdo_0s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("0", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("0s");
                }
                dialog.cancel();
            }
        });
        rdo_5s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("5000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("5s");
                }
                dialog.cancel();
            }
        });
        rdo_10s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("10000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("10s");
                }
                dialog.cancel();
            }
        });
        rdo_15s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("15000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("15s");
                }
                dialog.cancel();
            }
        });
        rdo_20s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("20000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("20s");
                }
                dialog.cancel();
            }
        });
        rdo_25s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("25000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("25s");
                }
                dialog.cancel();
            }
        });
        rdo_30s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("30000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("30s");
                }
                dialog.cancel();
            }
        });
        rdo_1m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("60000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("1m");
                }
                dialog.cancel();
            }
        });
        rdo_10m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("600000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("10m");
                }
                dialog.cancel();
            }
        });
        rdo_15m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMethods.saveStringPre("900000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("15m");
                }
                dialog.cancel();
            }
        });
        rdo_30m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 30 minutes is 30 × 60000 = 1800000 ms, the largest option offered.
                    otherMethods.saveStringPre("1800000", "set_time_lock", sharedPreferences);
                    tv_timeLock.setText("30m");
                }
                dialog.cancel();
            }
        });
    }


    /**
     * Confirmation for disabling the lock screen; setCancelable(false) means only Yes or No closes
     * it.
     */
    private void dialogConfirm(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(mess)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With a PIN set, disabling is handed to the passcode check with the
                        // "enable_lock" extra, and the switch and flag are left unchanged here.
                        if (sharedPreferences.getBoolean("enable_pass_applelock", false)) {
                            Intent intent = new Intent(MainActivity.this, CheckPasscodeActivity.class);
                            intent.putExtra("enable_lock", true);
                            startActivity(intent);
                        } else {
                            // Without a PIN, the flag is cleared and the switch turned off before
                            // the services are stopped.
                            swt_Enable_Screen.setImageResource(R.drawable.switch_off);
                            otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                            // When the lock service has a live instance, it is stopped through
                            // that instance and its onFinish is called; otherwise stopService with
                            // an intent is used. The night service is stopped in both branches.
                            if (LockScreenService.getInstance() != null) {
                                Intent stopLockscreenIntent = new Intent(MainActivity.this, LockScreenService.class);
                                LockScreenService.getInstance().stopService(stopLockscreenIntent);
                                LockScreenService.getInstance().onFinish();
                                Intent intentNightShift = new Intent(MainActivity.this, ServiceNightService.class);
                                stopService(intentNightShift);
                            } else {
                                Intent stopLockscreenIntent = new Intent(MainActivity.this, LockScreenService.class);
                                stopService(stopLockscreenIntent);

                                Intent intentNightShift = new Intent(MainActivity.this, ServiceNightService.class);
                                stopService(intentNightShift);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Only the gallery pick (request code 1) with RESULT_OK and non-null data is handled; cancels
     * and other request codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            String url = otherMethods.getImagePathFromUri(this, uri);
            // The path resolved by the helper from the content URI is what gets saved, not the URI
            // itself.
            otherMethods.saveStringPre(url, "path_wallpaper", sharedPreferences);
            // "id_wallpaper" is reset to "0" whenever a gallery image is chosen, saved alongside
            // the new path.
            otherMethods.saveStringPre("0", "id_wallpaper", sharedPreferences);
            // onRunning receives the resolved path only after both values have been saved.
            otherMethods.onRunning(this, url);
        }
    }

    /**
     * Preview reuses a running ShowLockscreenService instance and makes its lock visible; if there
     * is none, it starts the service instead.
     */
    public void priviewClicked() {
        if (ShowLockscreenService.getInstance() != null) {
            ShowLockscreenService.getInstance().visibleLock(true);
        } else {
            Intent startLockscreenIntent = new Intent(this, ShowLockscreenService.class);
            startService(startLockscreenIntent);
        }
    }

    /**
     * Back shows a rating prompt until the user answers Yes, which stores "rateApp" as 1; after
     * that, back simply finishes.
     */
    @Override
    public void onBackPressed() {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        int checkFirst = sharedPreferences.getInt("rateApp", 0);
        if (checkFirst == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("If you like this app. Please go to the Play Store and rate 5 stars for app. \nThank you so much!");
            // Later finishes without saving anything, so the prompt appears again on the next back
            // press in a later session.
            builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putInt("rateApp", 1);
                    editor.apply();
                    rateApp();
                    // Calling onBackPressed again after "rateApp" has been saved as 1 takes the
                    // else branch and finishes the activity, while the store page opens on top.
                    onBackPressed();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            finish();
        }
    }
}
