/*
 * Walks the passcode flows across the settings screen, the setter, the confirm screen, the change
 * screen, the numeric pad and the lock service, all tied together by the pre_lock preferences.
 * Each test seeds those preferences and opens a screen, then clicks keys or rows. It takes each
 * started intent from the shadow and opens the next screen from that intent by hand, because
 * Robolectric records started activities without launching them. Keypad keys are found by their
 * visible label, so the same helpers work on every screen that shows digit keys. Results are read
 * back from the preferences, toasts, finishing state and started intents.
 */
package com.cyvator.lockscreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.services.LockScreenService;
import com.cyvator.lockscreen.pro.services.ServiceNightService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Passcode on, off and change, the four-digit pad, and disabling the lock with a passcode.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * The preferences the screens read and write; tests seed them before opening a screen and read
     * them back to see what was saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume, and the intent carries the
     * extras the screen reads.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settings screen with the given saved state; what its start-up opened is discarded. */
    private MainActivity settings(boolean passOn) {
        // The lock is switched on because the passcode rows do nothing while it is off, as
        // SettingsTest shows.
        prefs.edit().putBoolean("enable_lock", true).putBoolean("enable_pass_applelock", passOn).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call pops one pending started intent, and the empty loop ends once none remain.
        // That way next() only sees activities started by the test's own clicks, not the overlay
        // request made at start-up.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The next started activity, which must be of the given class. */
    private static Intent next(Activity from, Class<?> expected) {
        // Pops the oldest pending start and fails the test if it is missing or of another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A depth-first search that returns the first clickable TextView whose text equals the label,
     * or null. Text views without click listeners are skipped even when their text matches.
     */
    private static TextView key(View view, String label) {
        if (view instanceof TextView && view.hasOnClickListeners()
                && label.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = key(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the keypad keys for each digit of {@code digits}. */
    private static void press(Activity activity, String digits) {
        // One click per character; "12349" taps 1, 2, 3, 4 and 9 in order, failing if any key is
        // absent.
        for (char c : digits.toCharArray()) {
            TextView k = key(activity.getWindow().getDecorView(), String.valueOf(c));
            assertNotNull("no key " + c, k);
            k.performClick();
        }
    }

    /**
     * Opens the passcode-type dialog from its row, then clicks the chosen option in the newest
     * dialog.
     */
    private static void chooseType(Activity set, int option) {
        set.findViewById(R.id.tvPasscodeOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void fourDigitPasscodeIsSetFromSettingsAndConfirmed() {
        MainActivity main = settings(false);
        main.findViewById(R.id.rlt_Pin).performClick();
        SetPasscodeSettingActivity set = open(SetPasscodeSettingActivity.class, next(main, SetPasscodeSettingActivity.class));
        chooseType(set, R.id.tv4DigitNumeric);
        // The fourth digit alone starts the confirm screen and finishes the setter; no done button
        // is involved.
        press(set, "1234");
        Intent confirm = next(set, CheckPasscodeActivity.class);
        assertEquals("1234", confirm.getStringExtra("pass_code"));
        assertEquals("4_digit", confirm.getStringExtra("name_type_passcode"));
        assertTrue(set.isFinishing());
        // A fifth digit is refused.
        press(set, "5");
        assertEquals(string(R.string.Digit_Only_4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        // The confirm screen gets the same intent, so it knows the code to match and its type.
        CheckPasscodeActivity check = open(CheckPasscodeActivity.class, confirm);
        // A four-digit entry that differs from 1234 shows a retry toast, keeps the screen open and
        // saves nothing.
        press(check, "1243");
        assertEquals(string(R.string.input_again), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertFalse(prefs.contains("pass_save"));
        assertFalse(prefs.getBoolean("enable_pass_applelock", false));
        // The entry was cleared, so four fresh digits are checked again.
        press(check, "1234");
        assertTrue(check.isFinishing());
        // Only a matching entry saves the code and its type and turns the passcode flag on.
        assertEquals("1234", prefs.getString("pass_save", null));
        assertEquals("4_digit", prefs.getString("type_pass_save", null));
        assertTrue(prefs.getBoolean("enable_pass_applelock", false));
    }

    @Test
    public void alphanumericPasscodeIsHandedOnAndSaved() {
        // The setter needs no extras; the type is chosen from the dialog.
        SetPasscodeSettingActivity set = open(SetPasscodeSettingActivity.class, new Intent());
        chooseType(set, R.id.tvCustomAlpha);
        EditText field = set.findViewById(R.id.edtPass);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("abC1");
        // In text mode nothing is sent on typing, so the done row hands the text on.
        set.findViewById(R.id.tvCancel_Done).performClick();
        Intent confirm = next(set, CheckPasscodeActivity.class);
        assertEquals("abC1", confirm.getStringExtra("pass_code"));
        assertEquals("alphanumeric", confirm.getStringExtra("name_type_passcode"));

        CheckPasscodeActivity check = open(CheckPasscodeActivity.class, confirm);
        ((EditText) check.findViewById(R.id.edtPass)).setText("abC1");
        // Text entry is checked only when done is tapped.
        check.findViewById(R.id.tvDone).performClick();
        assertTrue(check.isFinishing());
        assertEquals("abC1", prefs.getString("pass_save", null));
        assertEquals("alphanumeric", prefs.getString("type_pass_save", null));
        assertTrue(prefs.getBoolean("enable_pass_applelock", false));
    }

    @Test
    public void passcodeOffChecksSavedCodeThenClearsFlag() {
        // A six-digit code is seeded, so the check waits for six digits before comparing.
        prefs.edit().putString("pass_save", "123456").putString("type_pass_save", "6_digit").commit();
        MainActivity main = settings(true);
        main.findViewById(R.id.rlt_Pin).performClick();
        Intent intent = next(main, CheckPasscodeActivity.class);
        assertTrue(intent.getBooleanExtra("isDisablePass", false));
        CheckPasscodeActivity check = open(CheckPasscodeActivity.class, intent);
        // A wrong fifth digit is taken back with delete.
        press(check, "12349");
        ((ViewGroup) check.findViewById(R.id.lnlDelete)).getChildAt(0).performClick();
        // The entry is now 1234, and 5 and 6 complete the saved 123456. On a match only the
        // passcode flag is turned off: the lock stays on and the saved code is kept.
        press(check, "56");
        assertTrue(check.isFinishing());
        assertFalse(prefs.getBoolean("enable_pass_applelock", true));
        assertTrue(prefs.getBoolean("enable_lock", false));
        assertEquals("123456", prefs.getString("pass_save", null));
    }

    @Test
    public void changePasscodeChecksSavedCodeThenOpensSetter() {
        prefs.edit().putString("pass_save", "2468").putString("type_pass_save", "4_digit").commit();
        MainActivity main = settings(true);
        main.findViewById(R.id.rlt_ChangePin).performClick();
        ChangesPassActivity change = open(ChangesPassActivity.class, next(main, ChangesPassActivity.class));
        // The correct code finishes the change screen and starts the setter.
        press(change, "2468");
        assertTrue(change.isFinishing());
        // Succeeds only if the setter can be built from the intent the change screen sent.
        assertNotNull(open(SetPasscodeSettingActivity.class, next(change, SetPasscodeSettingActivity.class)));

        // Text mode: a match goes on to the setter and leaves the saved code alone.
        prefs.edit().putString("pass_save", "Secret").putString("type_pass_save", "alphanumeric").commit();
        // A bare intent is enough here, since the mode comes from the saved type; the alphanumeric
        // type gives a text field.
        change = open(ChangesPassActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.edtPass)).setText("Secret");
        change.findViewById(R.id.tvDone).performClick();
        next(change, SetPasscodeSettingActivity.class);
        // A match only opens the setter; the saved code and type are left as they were.
        assertEquals("Secret", prefs.getString("pass_save", null));
        assertEquals("alphanumeric", prefs.getString("type_pass_save", null));
    }

    @Test
    public void disablingLockWithPasscodeClearsLockAndPasscode() {
        // With the numeric type the keypad fills the text field and a done tap is needed, as the
        // next checks show.
        prefs.edit().putBoolean("enable_lock", true).putBoolean("enable_pass_applelock", true)
                .putString("pass_save", "2580").putString("type_pass_save", "numeric").commit();
        // Starts the lock service so the test can later check that disabling the lock left nothing
        // behind.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 0);
        // The enable_lock extra makes this check switch the lock itself off.
        CheckPasscodeActivity check = open(CheckPasscodeActivity.class,
                new Intent().putExtra("enable_lock", true));
        press(check, "2580");
        assertEquals("2580", ((EditText) check.findViewById(R.id.edtPass)).getText().toString());
        check.findViewById(R.id.tvDone).performClick();
        assertTrue(check.isFinishing());
        assertFalse(prefs.getBoolean("enable_lock", true));
        assertFalse(prefs.getBoolean("enable_pass_applelock", true));

        Application app = RuntimeEnvironment.getApplication();
        // After disabling, a screen-off broadcast starts no service, ServiceNightService has been
        // stopped and the lock service instance is gone.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(ServiceNightService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(LockScreenService.getInstance());
    }

    @Test
    public void fourDigitPadHandsCodeToCheckAndBackReturns10() {
        // Opened for its four-digit pad; no extras are needed.
        SetPasswordActivity pad = open(SetPasswordActivity.class, new Intent());
        // A wrong second digit is taken back with delete.
        for (int id : new int[] {R.id.btn_activity_setcpasscode_num1, R.id.btn_activity_setcpasscode_num5,
                R.id.tvDelete, R.id.btn_activity_setcpasscode_num9,
                R.id.btn_activity_setcpasscode_num8, R.id.btn_activity_setcpasscode_num0}) {
            // Taps 1, 5, delete, 9, 8 and 0, so the entry is 1, 19, 198, then 1980 at four digits.
            pad.findViewById(id).performClick();
        }
        // The pad starts the check screen for a result, using request code 11.
        ShadowActivity.IntentForResult started = shadowOf(pad).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(11, started.requestCode);
        assertEquals(CheckPasscodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1980", started.intent.getStringExtra("pass_code"));
        assertEquals("4_digit", started.intent.getStringExtra("name_type_passcode"));
        CheckPasscodeActivity check = open(CheckPasscodeActivity.class, started.intent);
        // The fifth dot is hidden because the type is four digits.
        assertEquals(View.GONE, check.findViewById(R.id.imgPass5).getVisibility());

        // Backing out of the pad returns result code 10 and finishes it.
        pad.onBackPressed();
        assertEquals(10, shadowOf(pad).getResultCode());
        assertTrue(pad.isFinishing());
    }
}
