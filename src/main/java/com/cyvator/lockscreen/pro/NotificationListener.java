/*
 * Mirrors the system's active notifications to the app's lock screen through broadcasts on a
 * single action string. A posted or removed notification does not carry its own data; instead the
 * service broadcasts a "list" command to itself. Its receiver then starts a background task that
 * snapshots getActiveNotifications() into NotiModel objects and broadcasts the whole list back
 * under the "seri_noti_AppleLock" extra. The same receiver also takes "clear" and "clear all"
 * commands and cancels notifications for the sender. A preference flag is set true on create and
 * false on destroy, so other screens can tell whether the listener is running.
 */
package com.cyvator.lockscreen.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.cyvator.lockscreen.pro.models.NotiModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class NotificationListener extends NotificationListenerService {

    private static final int BITMAP_WIDTH = 1024;
    private static final int BITMAP_HEIGHT = 1024;
    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be kept in this
     * field so that unregisterReceiver can find it.
     */
    NLServiceReceiver nlServiceReceiver;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private Intent intent;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        nlServiceReceiver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        // From API 33 a runtime receiver must declare its export flag. Below that, the receiver is
        // guarded by a permission, so only senders holding it reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(nlServiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(nlServiceReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED, null);
        }
        // Written before super.onCreate, so readers see true as soon as the service exists.
        saveStateNotifi(true);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        saveStateNotifi(false);
        unregisterReceiver(nlServiceReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The receiver below rebuilds the full list on each event, so the lock screen always gets
        // a complete snapshot rather than single changes. setPackage limits delivery to this app.
        Intent i = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command_AppleLock", "list_noti_AppleLock");
        sendBroadcast(i);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal triggers the same full rebuild, which is how a dismissed notification drops out
        // of the lock screen list.
        Intent i = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command_AppleLock", "list_noti_AppleLock");
        sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * doInBackground runs on a worker thread and builds the models; onPostExecute runs on the main
     * thread and sends the broadcast.
     */
    private class GetObjectNotiAsyn extends AsyncTask<Void, Void, ArrayList<NotiModel>> {

        @Override
        protected ArrayList<NotiModel> doInBackground(Void... params) {
            // Null until the listener is connected: nothing is known then, so nothing is sent.
            StatusBarNotification[] active = getActiveNotifications();
            if (active == null) {
                return null;
            }
            ArrayList<NotiModel> models = new ArrayList<>();
            for (StatusBarNotification sbn : active) {
                final NotiModel model = new NotiModel();
                model.setPendingIntent(sbn.getNotification().contentIntent);
                model.setTime(sbn.getPostTime());
                model.setTagNoty(sbn.getTag());
                model.setPakage(sbn.getPackageName());
                // Before API 21 a notification is addressed by package, tag and id; from 21 on it
                // is addressed by key. NLServiceReceiver uses the same version split when
                // cancelling.
                if (Build.VERSION.SDK_INT < 21)
                    model.setIdNoty(sbn.getId());
                else
                    model.setKeyNoty(sbn.getKey());
                model.setIsDelete(sbn.isClearable());
                try {
                    if (sbn.getNotification() != null) {
                        if (sbn.getNotification().extras != null) {
                            // Body text is preferred; the RemoteViews is kept only when there is
                            // no "android.text", so a model carries one, the other or neither.
                            if (sbn.getNotification().extras.get("android.text") != null) {
                                model.setName(sbn.getNotification().extras.get("android.text").toString());
                            } else if (sbn.getNotification().contentView != null) {
                                final RemoteViews remoteView = sbn.getNotification().contentView;
                                if (remoteView != null) {
                                    model.setRemoteView(remoteView);
                                }
                            }
                            if (sbn.getNotification().extras.get("android.title") != null) {
                                try {
                                    model.setTitle(sbn.getNotification().extras.get("android.title").toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The small icon is a resource id of the posting app, so it must be resolved
                // through that app's context. If the lookup fails, this stays null, getDrawable
                // below throws, the outer catch takes it, and the model gets no image.
                Context remotePackageContext = null;
                try {
                    remotePackageContext = getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (sbn.getNotification().largeIcon != null) {
                    Bitmap iconBitmap = sbn.getNotification().largeIcon;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 5 of 100 keeps the byte array small, since it travels inside
                    // the broadcast extra.
                    iconBitmap.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                    byte[] byteArray = stream.toByteArray();
                    model.setImaBitmap(byteArray);
                } else {
                    // Fall back to the small icon taken from the posting app's resources
                    Drawable icon = null;
                    try {
                        try {
                            icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Bitmap iconBitmap;
                        // Non-bitmap drawables are drawn onto a new ARGB bitmap at their intrinsic
                        // size. A drawable with no intrinsic size reports -1, createBitmap then
                        // throws, and the outer catch leaves the model without an image.
                        if (icon instanceof BitmapDrawable) {
                            iconBitmap = ((BitmapDrawable) icon).getBitmap();
                        } else {
                            Bitmap bitmap = Bitmap.createBitmap(
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            icon.draw(canvas);
                            iconBitmap = bitmap;
                        }
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 5 has no effect here.
                            iconBitmap.compress(Bitmap.CompressFormat.PNG, 5, stream);
                            byte[] byteArray = stream.toByteArray();
                            model.setImaBitmap(byteArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Inserting at index 0 reverses the system order: active notifications A, B, C
                // become the list C, B, A.
                models.add(0, model);
            }
            return models;
        }

        @Override
        protected void onPostExecute(ArrayList<NotiModel> models) {
            super.onPostExecute(models);
            // An empty list is sent too, so the lock screen drops notifications that are gone.
            if (models != null) {
                Intent i2 = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
                i2.setPackage(getPackageName());
                i2.putParcelableArrayListExtra("seri_noti_AppleLock", models);
                sendBroadcast(i2);
            }
        }
    }

    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The two clear commands and the list command are matched exactly, while "clear
                // all" is matched ignoring case.
                String called_from = intent.getStringExtra("command_AppleLock");
                if (called_from != null) {
                    if (intent.getStringExtra("command_AppleLock").equals("clear_noti_AppleLock")) {
                        final String packNoty = intent.getStringExtra("package_noti_AppleLock");
                        if (Build.VERSION.SDK_INT < 21) {
                            // A missing id extra defaults to 0, and the cancel is sent with a null
                            // tag.
                            int strID = intent.getIntExtra("id_noti_remove_AppleLock", 0);
                            cancelNotification(packNoty, null, strID);
                        } else {
                            final String strKey = intent.getStringExtra("id_noti_remove_AppleLock");
                            cancelNotification(strKey);
                        }
                    } else if (intent.getStringExtra("command_AppleLock").equals("list_noti_AppleLock")) {
                        // Each list request starts its own task, so several quick events produce
                        // several snapshots and broadcasts.
                        new GetObjectNotiAsyn().execute();
                    } else if (intent.getStringExtra("command_AppleLock").equalsIgnoreCase("clear_all_noti_AppleLock")) {
                        cancelAllNotifications();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag lives in the "pre_lock" file; apply() writes asynchronously, so it may reach disk
     * after the service has moved on.
     */
    private void saveStateNotifi(boolean states) {
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("access_AppleLock", states);
        editor.apply();
    }
}
