/*
 * Drives the listener service under Robolectric. Two notifications are seeded into its shadow's
 * active set and one is posted; the test then waits for the list broadcast and checks that list's
 * contents and order. Next it sends clear commands as broadcasts and watches the active set
 * shrink. Finally it removes the last notification and expects an empty list. The broadcast
 * helpers go through the application context and idle the main looper, so each assertion runs
 * after the receivers have run.
 */
package com.cyvator.lockscreen.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.cyvator.lockscreen.pro.models.NotiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The notification listener: on a post it gathers the active notifications and
 * broadcasts them; on command it clears one or all.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    /**
     * The clear commands sent by send reach the listener only under this action, as the shrinking
     * active set below shows.
     */
    private static final String ACTION = "com.apple_lockscreen.NOTIFICATION_LISTENER_SERVICE";

    /**
     * Packs the command and the notification key as extras; clear-all passes a null key. Idling
     * the main looper delivers the broadcast before the caller asserts.
     */
    private static void send(String command, String key) {
        Intent intent = new Intent(ACTION).putExtra("command_AppleLock", command).putExtra("id_noti_remove_AppleLock", key);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes up to 500 rounds with 10 ms sleeps, so about five seconds at most. Each round idles
     * the main looper and scans every broadcast recorded so far. It returns the first list found,
     * or null on timeout, so a caller's size() would then throw NullPointerException.
     */
    private static ArrayList<NotiModel> lastList() throws InterruptedException {
        // The list is gathered in the background and broadcast from the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.hasExtra("seri_noti_AppleLock")) {
                    return sent.getParcelableArrayListExtra("seri_noti_AppleLock");
                }
            }
            // Gives the background gathering time to finish before the next scan.
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void postBroadcastsActiveNotificationsAndCommandsClearThem() throws Exception {
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // The returned key is kept to check the model's key field and to clear this notification
        // by key.
        String first = shadowOf(listener).addActiveNotification("com.example.mail", 1, notification("Mail", "Hello"));
        shadowOf(listener).addActiveNotification("com.example.chat", 2, notification("Chat", "Hi"));

        // Only one notification is posted, yet both active ones are expected in the list.
        listener.onNotificationPosted(listener.getActiveNotifications()[1]);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<NotiModel> list = lastList();
        assertEquals(2, list.size());
        // Newest first: each gathered notification is put at the front.
        assertEquals("Hi", list.get(0).getName());
        assertEquals("Chat", list.get(0).getTitle());
        assertEquals("com.example.mail", list.get(1).getPakage());
        assertEquals(first, list.get(1).getKeyNoty());

        // Clearing by key removes only the mail notification.
        send("clear_noti_AppleLock", first);
        assertEquals(1, listener.getActiveNotifications().length);
        // Kept because the shadow no longer holds it after clear-all, but the removal callback
        // still needs it.
        StatusBarNotification last = listener.getActiveNotifications()[0];
        send("clear_all_noti_AppleLock", null);
        assertEquals(0, listener.getActiveNotifications().length);

        // With the last one gone, an empty list tells the lock screen to drop what it shows.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Recorded broadcasts were cleared first, so lastList cannot return the older two-item
        // list.
        listener.onNotificationRemoved(last);
        assertEquals(0, lastList().size());
    }

    private static Notification notification(String title, String text) {
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "channel")
                .setContentTitle(title).setContentText(text).build();
    }
}
