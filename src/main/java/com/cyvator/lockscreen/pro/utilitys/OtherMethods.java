/*
 * Gathers helpers used by the screens, most of them stateless. Settings are written to a
 * SharedPreferences object the caller passes in. The include list of AppSave goes to JSON under
 * one key and back, and icons go from Drawable to Bitmap to Base64 PNG text and back. It also
 * lists launcher apps, lists asset file names and sizes a ListView to its rows.
 */
package com.cyvator.lockscreen.pro.utilitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvator.lockscreen.pro.models.AppSave;
import com.cyvator.lockscreen.pro.models.ItemApp;
import com.cyvator.lockscreen.pro.views.ILockMainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers the screens share: saving settings, the include list as JSON, icons as text, the
 * installed apps and the bundled wallpapers.
 */
public class OtherMethods {
    /**
     * saveToGson and getGson share this key, so the list is written and read at the same place.
     */
    private static final String KEY_APP_INCLUDE = "list_app_include";
    private Context mContext;

    public OtherMethods(Context context) {
        mContext = context;
    }

    public void savePreBoolean(boolean value, String key, SharedPreferences sharedPreferences) {
        // apply writes to disk in the background; the new value can be read back at once.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveStringPre(String value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void saveIntPre(int value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void runVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A 100 ms buzz, skipped when the device returns no vibrator service.
            vibrator.vibrate(100);
        }
    }

    public void shareAppWithIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The file path behind a picked image: the media store's data column for that address, or
     * the address's own path when the media store does not know it.
     */
    public String getImagePathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty cursor falls back to the address's own path, just as a null cursor does.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return uri.getPath();
        } finally {
            // The finally block closes the cursor even on the early returns above.
            cursor.close();
        }
    }

    /**
     * A lock screen that is up takes the newly saved wallpaper at once.
     */
    public void onRunning(Context context, String path) {
        if (ILockMainActivity.getInstance() != null) {
            ILockMainActivity.getInstance().buildData();
        }
    }

    public void initNativeAd(NativeExpressAdView adView, VideoController videoController) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no natural size,
        // and createBitmap rejects sizes below 1, so such a drawable becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public String encodeTobase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Base64.DEFAULT adds line breaks; decodeFromBase64 uses the same flag and accepts them.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public Bitmap decodeFromBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void saveToGson(SharedPreferences sharedPreferences, ArrayList<AppSave> list) {
        // Gson stores each AppSave by its field names, so renaming name, iconEncode or packageName
        // stops older saves from reading back into those fields.
        sharedPreferences.edit().putString(KEY_APP_INCLUDE, new Gson().toJson(list)).apply();
    }

    /**
     * The saved include list, or null when none was saved.
     */
    public ArrayList<AppSave> getGson(SharedPreferences sharedPreferences) {
        String json = sharedPreferences.getString(KEY_APP_INCLUDE, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, which erasure would lose; without it the elements
        // would not come back as AppSave.
        return new Gson().fromJson(json, new TypeToken<ArrayList<AppSave>>() {
        }.getType());
    }

    /**
     * The lists sit in one ScrollView, so each is made as tall as all its rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured with no width or height limit, so each reports its natural size.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no view to recycle makes the adapter build a fresh row for each measure.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364; with no
        // rows the height is 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public ArrayList<ItemApp> loadAppInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemApp> apps = new ArrayList<>();
        // Lists launcher activities, so an app with two launcher entries appears twice.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            apps.add(new ItemApp(info.loadLabel(pm).toString(), info.activityInfo.packageName, info.loadIcon(pm)));
        }
        return apps;
    }

    public static ArrayList<String> getAllNameImageByType(Context context, String folder) {
        try {
            // Names are relative to the folder, so callers add the folder prefix when opening a
            // file; a listing failure gives an empty list.
            return new ArrayList<>(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
