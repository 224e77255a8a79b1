/*
 * Drives the control picker end to end in Robolectric. Fake launcher apps are registered with the
 * package manager, MainActivity is opened and its add-control row clicked, and the activity it
 * starts is built from that intent. Taps go through performItemClick followed by a main-looper
 * idle. Results are checked three ways: the rendered row names, the list stored in the pre_lock
 * preferences, and a count of ChangesApp local broadcasts.
 */
package com.cyvator.lockscreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.models.AppSave;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding and organizing controls: installed launcher apps are listed, a tap moves one
 * into the include list (at most four), a tap on an included one puts it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the app saves the include list in; saved() reads it back.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
    /**
     * Incremented by the receiver open() registers. The tests expect one broadcast for each
     * successful move in either direction.
     */
    private int changes;

    /**
     * Each name becomes a launcher entry with label name and package app.name, so names() shows
     * the plain label.
     */
    private void install(String... names) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : names) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = name;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "app." + name;
            info.activityInfo.name = "Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = "app." + name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    private AddandOrganizeControl open() throws InterruptedException {
        // A new counting receiver is registered on every call, so in a test that opens twice, each
        // later broadcast is counted twice.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes++;
            }
        }, new IntentFilter("ChangesApp"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the activities MainActivity started during setup, so the next started activity
        // read below is the one the click opened.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rlt_AddControl).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddandOrganizeControl.class.getName(), intent.getComponent().getClassName());
        AddandOrganizeControl activity = Robolectric.buildActivity(AddandOrganizeControl.class, intent).setup().get();
        waitFor(activity.findViewById(R.id.lvMoreControl));
        return activity;
    }

    /** The lists load in the background and arrive through the main looper. */
    private static void waitFor(ListView list) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms and running queued main-thread work each time, so
        // it waits about five seconds at most before the assert fails.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh through getView rather than read from the screen, so every item
            // is read even if it would not be laid out.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tvNameApp);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void tap(ListView list, int position) {
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // lists, preferences or counter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> saved() {
        List<String> names = new ArrayList<>();
        for (AppSave appSave : new OtherMethods(app).getGson(prefs)) {
            names.add(appSave.getName());
        }
        return names;
    }

    @Test
    public void tapAddsAnAppAndTapOnIncludedPutsItBack() throws Exception {
        install("Alpha", "Beta", "Gamma");
        AddandOrganizeControl activity = open();
        ListView more = activity.findViewById(R.id.lvMoreControl);
        ListView include = activity.findViewById(R.id.lvAppInclude);
        // The app itself is a launcher app too.
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Lock Screen"), names(more));
        assertEquals(List.of("Flashlight", "Calculator", "Alarm", "Camera"), names(activity.findViewById(R.id.lvAppDefault)));

        // Tapping index 1 twice takes Beta first; Gamma then moves up to index 1 and is taken
        // next.
        tap(more, 1);
        tap(more, 1);
        assertEquals(List.of("Beta", "Gamma"), names(include));
        assertEquals(List.of("Beta", "Gamma"), saved());
        assertEquals(List.of("Alpha", "Lock Screen"), names(more));
        assertEquals(2, changes);

        // Putting Beta back appends it to the end of the more list rather than its old place.
        tap(include, 0);
        assertEquals(List.of("Gamma"), saved());
        assertEquals(List.of("Alpha", "Lock Screen", "Beta"), names(more));
        assertEquals(3, changes);
    }

    @Test
    public void includeListHoldsAtMostFourAndIsReloaded() throws Exception {
        install("A", "B", "C", "D", "E");
        AddandOrganizeControl activity = open();
        ListView more = activity.findViewById(R.id.lvMoreControl);
        for (int i = 0; i < 5; i++) {
            // The fifth tap hits E at index 0, but the include list is full, so E stays first in
            // the more list.
            tap(more, 0);
        }
        assertEquals(List.of("A", "B", "C", "D"), saved());
        assertEquals(List.of("E", "Lock Screen"), names(more));

        // A second open builds a fresh activity, so the include list here comes from the saved
        // preferences.
        ListView reloaded = open().findViewById(R.id.lvAppInclude);
        waitFor(reloaded);
        assertEquals(List.of("A", "B", "C", "D"), names(reloaded));
    }
}
