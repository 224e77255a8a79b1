/*
 * Filled through its setters and flattened to a Parcel field by field. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them, so the two must stay in
 * step whenever a field is added, removed or moved. Image bytes, the PendingIntent and the
 * RemoteViews travel with the other fields.
 */
package com.cyvator.lockscreen.pro.models;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * One active notification as NotificationListener gathers it. Parcelable, so a list of them can
 * travel in a broadcast to the lock screen.
 */
public class NotiModel implements Parcelable {
    private String name;
    private String title;
    private String pakage;
    private String tagNoty;
    private String keyNoty;
    private int idNoty;
    private long time;
    private boolean isDelete;
    private byte[] imaBitmap;
    private PendingIntent pendingIntent;
    private RemoteViews remoteView;

    public NotiModel() {
    }

    /**
     * Each read must match the type and position of the same field in writeToParcel; one mismatch
     * shifts every later field.
     */
    protected NotiModel(Parcel in) {
        name = in.readString();
        title = in.readString();
        pakage = in.readString();
        tagNoty = in.readString();
        keyNoty = in.readString();
        idNoty = in.readInt();
        time = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        isDelete = in.readByte() != 0;
        // A null array written by writeByteArray comes back as null here, so imaBitmap may be null
        // after unparcelling.
        imaBitmap = in.createByteArray();
        // Each parcelable is read with its own class's loader so the framework type can be rebuilt
        // on the receiving side.
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        remoteView = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(pakage);
        dest.writeString(tagNoty);
        dest.writeString(keyNoty);
        dest.writeInt(idNoty);
        dest.writeLong(time);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByteArray(imaBitmap);
        dest.writeParcelable(pendingIntent, flags);
        dest.writeParcelable(remoteView, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this by its name CREATOR when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<NotiModel> CREATOR = new Creator<NotiModel>() {
        @Override
        public NotiModel createFromParcel(Parcel in) {
            return new NotiModel(in);
        }

        @Override
        public NotiModel[] newArray(int size) {
            return new NotiModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }
}
