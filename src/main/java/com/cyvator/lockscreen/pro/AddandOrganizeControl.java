/*
 * Lets the user choose which installed apps appear as quick controls. The screen shows three
 * lists: the chosen apps, the remaining installed apps, and four built-in default entries. Two
 * background tasks fill it: one loads the installed apps into the "more" list and keeps a copy of
 * them, and the other reads the saved chosen list from the "pre_lock" preferences. Tapping a
 * "more" row moves that app into the chosen list, with its icon stored as a base64 string. Tapping
 * a chosen row moves it back. Each move rewrites the saved list and sends a local "ChangesApp"
 * broadcast.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cyvator.lockscreen.pro.adapters.ShowAppDefaultAdapter;
import com.cyvator.lockscreen.pro.adapters.ShowAppExtends;
import com.cyvator.lockscreen.pro.adapters.ShowAppInclude;
import com.cyvator.lockscreen.pro.callbacks.ItemAddAppCallback;
import com.cyvator.lockscreen.pro.models.AppSave;
import com.cyvator.lockscreen.pro.models.ItemApp;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;

import java.util.ArrayList;

public class AddandOrganizeControl extends Activity {

    private ListView lvAppInclude,
            lvMoreControl,
            lvAppDefault;
    private ArrayList<ItemApp> listAppDefault;
    /**
     * Chosen apps as saved in preferences. loadData assigns whatever getGson returns, so this can
     * be null; the lvMoreControl handler catches the resulting NullPointerException.
     */
    private ArrayList<AppSave> listAppInclude;
    /**
     * Apps offered for adding. It is replaced by the installed-app list from loadAppDevice and
     * handed to showAppExtends, so a tapped row position in lvMoreControl indexes straight into
     * it.
     */
    private ArrayList<ItemApp> listAppExtends;
    /**
     * Shallow copy of every installed app. It lets a removed chosen app, which only keeps name,
     * encoded icon and package, be matched back to its ItemApp with its Drawable icon.
     */
    private ArrayList<ItemApp> listAllApp;
    private ArrayList<String> listPackage;
    private ArrayList<AppSave> listSave;
    private ShowAppInclude showAppIncludeAdapter;
    private ShowAppExtends showAppExtends;
    private ShowAppDefaultAdapter showAppDefaultAdapter;
    private SharedPreferences sharedPreferences;
    private OtherMethods otherMethods;
    private ImageView imgAnimation;
    private AnimationDrawable frameAnimation;
    private ScrollView svApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_organize_control);
        initData();
    }

    private void initData() {
        // Same preferences file that ApplyWallpaperActivity reads and writes.
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new OtherMethods(this);
        lvAppInclude = findViewById(R.id.lvAppInclude);
        lvMoreControl = findViewById(R.id.lvMoreControl);
        lvAppDefault = findViewById(R.id.lvAppDefault);
        svApp = findViewById(R.id.svApp);
        imgAnimation = findViewById(R.id.imgAniamtion);
        // The frame animation runs as a loading indicator until loadAppDevice.onPostExecute stops
        // it and hides the view.
        imgAnimation.setBackgroundResource(R.drawable.animation_image_dialog);
        frameAnimation = (AnimationDrawable) imgAnimation.getBackground();
        frameAnimation.start();
        listAllApp = new ArrayList<>();
        listAppInclude = new ArrayList<>();
        listAppDefault = new ArrayList<>();
        listPackage = new ArrayList<>();
        listAppExtends = new ArrayList<>();
        listSave = new ArrayList<>();
        // Both tasks deliver their results on the UI thread. Until loadAppDevice finishes,
        // lvMoreControl has no adapter and showAppExtends is null.
        new loadAppDevice().execute();
        new loadData().execute();

        listAppDefault();
        showAppDefaultAdapter = new ShowAppDefaultAdapter(listAppDefault, AddandOrganizeControl.this);
        lvAppDefault.setAdapter(showAppDefaultAdapter);
        otherMethods.setListViewHeightBasedOnChildren(lvAppDefault);
        lvMoreControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Adding is allowed while at most three apps are chosen, so this path caps the
                    // list at four: with 3 chosen, a fourth is added; with 4, the toast is shown.
                    // If listAppInclude is null, the size() call throws and control goes to the
                    // catch.
                    if (listAppInclude.size() <= 3) {
                        Bitmap bitmap = otherMethods.drawableToBitmap(listAppExtends.get(position).getIcon());
                        // The icon is flattened to a bitmap and encoded as a string so AppSave can
                        // hold it in the saved list.
                        String imageIcon = otherMethods.encodeTobase64(bitmap);
                        listAppInclude.add(new AppSave(listAppExtends.get(position).getName(),
                                imageIcon,
                                listAppExtends.get(position).getPackageName()));
                        otherMethods.setListViewHeightBasedOnChildren(lvAppInclude);
                        showAppIncludeAdapter.dataChanges(listAppInclude);
                        // The list is saved before the tapped app is removed from listAppExtends,
                        // because position is still used above to read that app.
                        otherMethods.saveToGson(sharedPreferences, listAppInclude);
                        listAppExtends.remove(position);
                        showAppExtends.notifyDataSetChanged();
                        sendMessageChangesApp();
                    } else {
                        //nếu lớn hơn 3
                        Toast.makeText(AddandOrganizeControl.this, "Remove app to add.", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    //nếu size bằng 0 tức lúc đầu khi showAppInclude null
                    Bitmap bitmap = otherMethods.drawableToBitmap(listAppExtends.get(position).getIcon());
                    String imageIcon = otherMethods.encodeTobase64(bitmap);
                    listAppInclude = new ArrayList<>();
                    listAppInclude.add(new AppSave(listAppExtends.get(position).getName(),
                            imageIcon,
                            listAppExtends.get(position).getPackageName()));
                    showAppIncludeAdapter = new ShowAppInclude(listAppInclude, AddandOrganizeControl.this);
                    lvAppInclude.setAdapter(showAppIncludeAdapter);
                    otherMethods.saveToGson(sharedPreferences, listAppInclude);
                    listAppExtends.remove(position);
                    showAppExtends.notifyDataSetChanged();
                    sendMessageChangesApp();
                    otherMethods.setListViewHeightBasedOnChildren(lvAppInclude);
                }
            }
        });
        lvAppInclude.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the tapped row of the same list the adapter shows, so
                // remove(position) takes exactly that app.
                if (listAppInclude.size() > 0) {
                    AppSave removed = listAppInclude.remove(position);
                    showAppIncludeAdapter.dataChanges(listAppInclude);
                    otherMethods.saveToGson(sharedPreferences, listAppInclude);
                    // The removed app goes back to the "more" list, found by its package in the
                    // copy of all installed apps.
                    for (ItemApp app : listAllApp) {
                        // The first package match wins. If the app is no longer installed, nothing
                        // matches and it only leaves the chosen list.
                        if (app.getPackageName().equals(removed.getPackageName())) {
                            listAppExtends.add(app);
                            break;
                        }
                    }
                    // The app is appended at the end of the "more" list, not returned to its
                    // former place.
                    showAppExtends.notifyDataSetChanged();
                    sendMessageChangesApp();
                }
            }
        });
    }

    private void sendMessageChangesApp() {
        // Receivers only learn that the chosen apps changed; the extra is a fixed text, not the
        // new list.
        Intent intent = new Intent("ChangesApp");
        // add data
        intent.putExtra("ChangesApp", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds the four fixed entries from drawable resources, all with the package string "ahi".
     * They are never saved, and this class sets no click listener on lvAppDefault.
     */
    private void listAppDefault() {
        ArrayList<ItemApp> listApp = new ArrayList<>();
        listApp.add(new ItemApp("Flashlight", "ahi", ContextCompat.getDrawable(this, R.drawable.flashlight_off_default)));
        listApp.add(new ItemApp("Calculator", "ahi", ContextCompat.getDrawable(this, R.drawable.calculator_default)));
        listApp.add(new ItemApp("Alarm", "ahi", ContextCompat.getDrawable(this, R.drawable.clock_default)));
        listApp.add(new ItemApp("Camera", "ahi", ContextCompat.getDrawable(this, R.drawable.camera_default)));
        listAppDefault.addAll(listApp);
    }


    /**
     * Reads the saved chosen list off the UI thread. The adapter is built only when something was
     * saved; the empty or null case is left to the catch in the lvMoreControl handler.
     */
    private class loadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            listAppInclude = otherMethods.getGson(sharedPreferences);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listAppInclude != null && listAppInclude.size() != 0) {
                showAppIncludeAdapter = new ShowAppInclude(listAppInclude, AddandOrganizeControl.this);
                lvAppInclude.setAdapter(showAppIncludeAdapter);
                otherMethods.setListViewHeightBasedOnChildren(lvAppInclude);
            }

        }

    }

    /**
     * Loads installed apps in the background, then sets up the "more" list and ends the loading
     * animation.
     */
    private class loadAppDevice extends AsyncTask<Void, Void, ArrayList<ItemApp>> {

        @Override
        protected ArrayList<ItemApp> doInBackground(Void... params) {
            return otherMethods.loadAppInstall(AddandOrganizeControl.this);
        }

        @Override
        protected void onPostExecute(ArrayList<ItemApp> itemApps) {
            super.onPostExecute(itemApps);
            listAppExtends = itemApps;
            //copy lai list
            listAllApp = (ArrayList<ItemApp>) itemApps.clone();
            // The callback does nothing; adding is handled by the lvMoreControl item click
            // listener.
            showAppExtends = new ShowAppExtends(listAppExtends, AddandOrganizeControl.this, new ItemAddAppCallback() {
                @Override
                public void add_app_listenner(String packageName, int position) {
                }
            });
            lvMoreControl.setAdapter(showAppExtends);
            otherMethods.setListViewHeightBasedOnChildren(lvMoreControl);
            frameAnimation.stop();
            imgAnimation.setVisibility(View.GONE);
        }
    }

}
