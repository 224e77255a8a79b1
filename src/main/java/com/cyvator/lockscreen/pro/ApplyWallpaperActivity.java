/*
 * Previews the bundled wallpapers full screen in a swipeable pager over a mock lock-screen clock,
 * starting at the "position" index passed in the Intent. setContentView triggers onContentChanged,
 * which binds the views and click handlers before setupData fills the pager. A background task
 * then formats the current time and date in US English and applies them on the UI thread. The
 * apply button stores the current page's wallpaper name under "id_wallpaper" and returns result
 * code 10.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.adapters.ShowWallPaperViewPagerAdapter;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ApplyWallpaperActivity extends Activity implements View.OnClickListener {

    private ViewPager vpgActivitySelectwallpaper;
    private ShowWallPaperViewPagerAdapter mSelectWallViewPagerAdapter;
    private TextView txvActivitySelectwallpaperTime, txvActivitySelectwallpaperDay, txvActivitySelectwallpaperAm;
    private Typeface mClock1, mClock2;
    private List<String> wallpaperNames;
    /**
     * Index of the wallpaper on screen. It starts from the Intent and is updated on every page
     * selection, and onClick uses it to pick the saved name.
     */
    private int mPos;

    private SharedPreferences sharedPreferences;
    private OtherMethods otherMethods;
    private TextRegularTextView tv_cancel, tv_wallpager;
    private String dayOfMonth, time, amPmLabel, weekdayName, monthName;

    private void setupData() {
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new OtherMethods(this);
        // Names of the images of type "wallpapers"; pager pages and mPos index into this list.
        wallpaperNames = OtherMethods.getAllNameImageByType(this, "wallpapers");
        mSelectWallViewPagerAdapter = new ShowWallPaperViewPagerAdapter(this, wallpaperNames);
        vpgActivitySelectwallpaper.setAdapter(mSelectWallViewPagerAdapter);
        vpgActivitySelectwallpaper.setCurrentItem(mPos);
        vpgActivitySelectwallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mClock1 = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
        mClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
        // When the saved text equals the default text ignoring case, the default spelling is
        // shown. Either way this text is replaced by the date once InitDataTask finishes.
        String textSlide = sharedPreferences.getString("name_slide", "> Slide to unlock");
        if (textSlide.equalsIgnoreCase("> Slide to unlock")) {
            txvActivitySelectwallpaperDay.setText("> Slide to unlock");
        } else {
            txvActivitySelectwallpaperDay.setText(textSlide);
        }
        new InitDataTask().execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_show_wallpager_activity);
        Intent intent = getIntent();
        // Defaults to the first wallpaper when the caller passes no position.
        mPos = intent.getIntExtra("position", 0);
        setupData();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        vpgActivitySelectwallpaper = findViewById(R.id.vpg_activity_selectwallpaper);
        txvActivitySelectwallpaperTime = findViewById(R.id.txv_activity_selectwallpaper_time);
        txvActivitySelectwallpaperDay = findViewById(R.id.txv_activity_selectwallpaper_day);
        txvActivitySelectwallpaperAm = findViewById(R.id.txv_activity_selectwallpaper_am);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_wallpager = findViewById(R.id.tv_wallpager);
        tv_cancel.setOnClickListener(this);
        tv_wallpager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            finish();
        } else if (v == tv_wallpager) {
            // If the user never swiped, this saves the wallpaper at the starting position.
            otherMethods.saveStringPre(wallpaperNames.get(mPos), "id_wallpaper", sharedPreferences);
            // Returns the launching Intent with result code 10, so the caller can tell a wallpaper
            // was applied; cancel finishes without setting a result.
            setResult(10, getIntent());
            finish();
        }
    }

    /**
     * Static so it can be called with any Context. apply() writes in the background. InitDataTask
     * calls it with true, so opening this screen always sets "sound" to true.
     */
    public static void addStateSound(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences("pre_lock", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("sound", flag);
        editor.apply();
    }


    /**
     * Builds the clock strings off the UI thread, then shows them.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPostExecute(Void aVoid) {
            // The Handler is created on the main thread, so the posted Runnable also runs there,
            // after the current message.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    txvActivitySelectwallpaperTime.setTypeface(mClock1);
                    boolean isVietnamese = Locale.getDefault().getLanguage().equals("vi");
                    txvActivitySelectwallpaperTime.setText(time);
                    txvActivitySelectwallpaperAm.setText(amPmLabel);
                    // Non-Vietnamese locales put the month first and use the bold font, for
                    // example "Monday, March 5". Vietnamese puts the day first ("Monday, 5 March")
                    // and keeps the current typeface.
                    if (!isVietnamese) {
                        txvActivitySelectwallpaperDay.setText(weekdayName + ", " + monthName + " " + dayOfMonth);
                        txvActivitySelectwallpaperDay.setTypeface(mClock2);
                    } else {
                        txvActivitySelectwallpaperDay.setText(weekdayName + ", " + dayOfMonth + " " + monthName);
                    }
                }
            });

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // These fonts replace the ones setupData already loaded, before onPostExecute applies
            // them.
            mClock1 = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
            mClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
            Calendar calendar = Calendar.getInstance();
            // Day of month in the device's default time zone, for example "5".
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

            Date now = new Date();
            // "h" gives hours 1 to 12, matching the AM/PM label: 1 PM shows as 1:05.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm", Locale.US);
            time = sdf.format(now);

            SimpleDateFormat dateFormat = new SimpleDateFormat("a", Locale.US);
            // Pattern "a" gives "AM" or "PM"; it is formatted from the same Date as time, so the
            // two match.
            amPmLabel = dateFormat.format(now);

            SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.US);
            // Locale.US keeps month and weekday names in English, even when the device language is
            // Vietnamese.
            monthName = month_date.format(calendar.getTime());
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE", Locale.US);
            weekdayName = sdf2.format(new Date());

            addStateSound(ApplyWallpaperActivity.this, true);
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
