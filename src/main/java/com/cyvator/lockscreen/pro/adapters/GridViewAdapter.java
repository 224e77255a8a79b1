/*
 * Binds a list of NotiModel notifications into grid cells that show a title, text, an icon, and a
 * relative time joined to a clock time. A model without a name is drawn by applying its
 * RemoteViews into the cell's container, while a named model uses the two text views. Tapping the
 * info area sends the notification's PendingIntent. When no passcode is enabled in the "pre_lock"
 * preferences, it then plays the optional sound and vibration, calls onFinish on the main
 * activity, hides the lock through ShowLockscreenService and removes the row. Tapping trash
 * removes the row directly, and each removal broadcasts a clear command and then calls
 * RemoveNoti.Remove with the position.
 */
package com.cyvator.lockscreen.pro.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.models.NotiModel;
import com.cyvator.lockscreen.pro.services.ShowLockscreenService;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.ILockMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotiModel> mModelList;
    /**
     * Receives the position of a removed row; the adapter itself never changes mModelList, so
     * updating the list is left to this callback.
     */
    private RemoveNoti removeNoti;
    private View rootView;
    private OtherMethods otherMethods;
    /**
     * Millisecond spans used by getTimeAgo; DAY_MILLIS is 86,400,000, which still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat dateFormat;
    private Typeface type;

    public interface RemoveNoti {
        void Remove(int pos);
    }

    public GridViewAdapter(Context mContext, List<NotiModel> mModelList,
                           RemoveNoti removeNoti) {
        this.mContext = mContext;
        this.mModelList = mModelList;
        this.removeNoti = removeNoti;
        // Read on each tap for the passcode, sound and vibration switches.
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        // Locale.US keeps the 24-hour clock digits in ASCII whatever the device locale is.
        dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // The font is loaded once here and reused for every row that is bound.
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/SF-UI-Text-Regular.otf");
        otherMethods = new OtherMethods(mContext);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when no recycled view is offered; otherwise the holder
        // stored in its tag spares the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item_noti, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.txtContent = convertView.findViewById(R.id.text_content);
            viewHolder.tvTime = convertView.findViewById(R.id.text_time);
            viewHolder.imgIcon = convertView.findViewById(R.id.icon);
            viewHolder.viewParent = convertView.findViewById(R.id.container);
            viewHolder.lnl_inforNoti = convertView.findViewById(R.id.lnl_inforNoti);
            viewHolder.tv_trash = convertView.findViewById(R.id.tv_trash);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NotiModel model = mModelList.get(position);
        viewHolder.txtTitle.setTypeface(type);
        viewHolder.txtContent.setTypeface(type);
        viewHolder.tvTime.setTypeface(type);
        // A notification 5 minutes old posted at 14:03 reads "5 minutes ago - 14:03". A future or
        // non-positive time makes getTimeAgo return null, and then only the clock time is shown.
        String timeAgo = getTimeAgo(mModelList.get(position).getTime());
        viewHolder.tvTime.setText((timeAgo == null ? "" : timeAgo + " - ") + dateFormat.format(new Date(mModelList.get(position).getTime())));
        // A recycled cell may have been bound in the other mode, so each branch sets the
        // visibility of both the text views and the remote-view container.
        if (model.getName() == null) {
            if (mModelList.get(position).getRemoteView() != null) {
                viewHolder.txtContent.setVisibility(View.GONE);
                viewHolder.txtTitle.setVisibility(View.GONE);
                // Clearing the container first stops views applied for an earlier row from piling
                // up in a recycled cell.
                viewHolder.viewParent.removeAllViewsInLayout();
                viewHolder.viewParent.setVisibility(View.VISIBLE);
                // apply inflates a new view from the RemoteViews with viewParent as its parent for
                // layout, and that view is then added to the container.
                View viewRemote = mModelList.get(position).getRemoteView()
                        .apply(mContext, viewHolder.viewParent);
                viewHolder.viewParent.addView(viewRemote);

                viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any failure here, including a null PendingIntent, is only logged.
                            model.getPendingIntent().send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            viewHolder.txtContent.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtContent.setText(model.getName());
            viewHolder.txtTitle.setText(model.getTitle());
            viewHolder.viewParent.setVisibility(View.GONE);
        }
        viewHolder.lnl_inforNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The intent is sent before the passcode check, so it fires whether or not the
                    // lock stays up. If sending throws CanceledException, the catch below skips
                    // the sound, the unlock and the removal.
                    model.getPendingIntent().send();
                    // Without a passcode the lock screen is dismissed right away
                    if (!sharedPreferences.getBoolean("enable_pass_applelock", false))
                    {
                        if (sharedPreferences.getBoolean("sound", false)) {
                            // MediaPlayer.create returns null when the sound cannot be prepared,
                            // hence the check; the completion listener releases each player once
                            // it has played.
                            MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.screen_sound);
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
                        if(sharedPreferences.getBoolean("set_vibration", false)){
                            otherMethods.runVibrate(mContext);
                        }
                        if (ILockMainActivity.getInstance() != null) {
                            ILockMainActivity.getInstance().onFinish();
                        }

                        ShowLockscreenService.getInstance().visibleLock(false);
                        // The notification is cleared first and the owner is then told the
                        // position, in the same order as the trash button uses.
                        removeNoti(mModelList.get(position));
                        removeNoti.Remove(position);
                    }
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

            }
        });
        try {
            // decodeByteArray returns null for bytes that are not an image. Without an image the
            // icon is cleared, so a recycled view shows no other notification's icon.
            Bitmap bmp = null;
            if (model.getImaBitmap() != null) {
                bmp = BitmapFactory.decodeByteArray(
                        model.getImaBitmap(), 0,
                        model.getImaBitmap().length);
            }
            viewHolder.imgIcon.setImageBitmap(bmp);
            // The trash listener is set on every bind, so a recycled view never keeps the
            // position of the row it showed before.
            viewHolder.tv_trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeNoti(mModelList.get(position));
                    removeNoti.Remove(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds a cell's child views in its tag, so getView finds them without searching again.
     */
    private class ViewHolder {
        TextView txtTitle, txtContent, tvTime, tv_trash;
        ImageView imgIcon;
        FrameLayout viewParent;
        LinearLayout lnl_inforNoti;
    }

    // Asks the notification listener service to clear the notification
    private void removeNoti(NotiModel notiModel) {
        Intent broadcast = new Intent("com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE");
        broadcast.putExtra("command_AppleLock", "clear_noti_AppleLock");
        // Appending "" turns a null package into the text "null" rather than a null extra.
        broadcast.putExtra("package_noti_AppleLock", notiModel.getPakage() + "");

        // Below API 21 the notification is named by getIdNoty, and from 21 on by getKeyNoty, both
        // under the same extra name.
        if (Build.VERSION.SDK_INT < 21) {
            broadcast.putExtra("id_noti_remove_AppleLock", notiModel.getIdNoty());
        } else {
            broadcast.putExtra("id_noti_remove_AppleLock", notiModel.getKeyNoty());
        }
        mContext.sendBroadcast(broadcast);
    }

    /**
     * Sorts the age of a timestamp into a phrase. An age of 3 hours 20 minutes is 12,000,000 ms,
     * which is past the 90-minute step, and integer division by 3,600,000 gives "3 hours ago".
     */
    private String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        final long diff = now - time;
        String preText = null;
        if (time > now || time <= 0) {
            return null;
        } else if (diff < MINUTE_MILLIS) {
            preText = "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            preText = "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            preText = diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            preText = "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            preText = diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            preText = "yesterday";
        } else {
            preText = diff / DAY_MILLIS + " days ago";
        }
        return preText;
    }
}
