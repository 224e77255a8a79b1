/*
 * Takes a passcode entry and, when it matches the expected passcode, writes the result to the
 * "pre_lock" preferences. With neither the "enable_lock" nor the "isDisablePass" extra set, the
 * passcode and type come from the intent; a match stores them and turns the passcode flag on. With
 * either extra set, the stored passcode must be entered and a match clears flags instead. Input
 * flows through onClickedNum into mPassConfirm, and FeelDot redraws the dots and checks at full
 * length; the text modes check from tvDone. After a successful write, the shared
 * PasscodeScreenLayout instance, if present, runs buildData, and the activity finishes.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvator.lockscreen.pro.layouts.PasscodeScreenLayout;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.KeyboardNumberCustom;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class CheckPasscodeActivity extends Activity implements View.OnClickListener {
    private EditText edtPass;
    private LinearLayout lnlDelete, lnlImageDot;
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    private List<ImageView> listDot;

    private String typePass = "";
    /**
     * mPassIntent is the passcode the entry must match. It is set from the intent when confirming
     * a new passcode, or from preferences when verifying the old one.
     */
    private String mPassIntent = "", mPassConfirm = "";
    private SharedPreferences sharedPreferences;
    private OtherMethods otherMethods;
    private TextRegularTextView tvDone;
    /**
     * These intent flags pick what a match does. Both default to false, which selects the
     * confirm-and-save path.
     */
    private boolean isEnableLock, isDisablePass;
    private Intent intent;
    private TextRegularTextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_passcode_activity);
        findView();
    }

    private void findView() {
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new OtherMethods(this);
        edtPass = findViewById(R.id.edtPass);
        lnlDelete = findViewById(R.id.lnlDelete);
        lnlImageDot = findViewById(R.id.lnlImageDot);
        tvDone = findViewById(R.id.tvDone);
        tvTitle = findViewById(R.id.tvTitle);
        imgPass1 = findViewById(R.id.imgPass1);
        imgPass2 = findViewById(R.id.imgPass2);
        imgPass3 = findViewById(R.id.imgPass3);
        imgPass4 = findViewById(R.id.imgPass4);
        imgPass5 = findViewById(R.id.imgPass5);
        imgPass6 = findViewById(R.id.imgPass6);
        listDot = new ArrayList<>();
        listDot.add(imgPass1);
        listDot.add(imgPass2);
        listDot.add(imgPass3);
        listDot.add(imgPass4);
        listDot.add(imgPass5);
        listDot.add(imgPass6);
        tvDone.setOnClickListener(this);
        lnlDelete.setOnClickListener(this);
        intent = getIntent();
        isEnableLock = intent.getBooleanExtra("enable_lock", false);
        isDisablePass = intent.getBooleanExtra("isDisablePass", false);
        // On this path callers must supply "name_type_passcode" and "pass_code", because typePass
        // is dereferenced just below.
        if (!isEnableLock && !isDisablePass) {
            typePass = intent.getStringExtra("name_type_passcode");
            mPassIntent = intent.getStringExtra("pass_code");
        } else {
            // When verifying, a missing stored type falls back to "4_digit", not the "6_digit"
            // default used by ChangesPassActivity.
            typePass = sharedPreferences.getString("type_pass_save", "4_digit");
            mPassIntent = sharedPreferences.getString("pass_save", "");
            tvTitle.setText(R.string.verify_old_pass);
        }
        // The type chooses the input UI: a text field for "alphanumeric" and "numeric", dots for
        // the digit modes.
        if (typePass.equalsIgnoreCase("alphanumeric")) {// chu
            edtPass.setText("");
            tvDone.setText(R.string.next);
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("numeric")) {// so
            edtPass.setText("");
            typePass = "numeric";
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("6_digit")) {// 6 so
            fill_unfill_Circle(false);
            lnlImageDot.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("4_digit")) {// 4 so
            imgPass5.setVisibility(View.GONE);
            imgPass6.setVisibility(View.GONE);
            lnlImageDot.setVisibility(View.VISIBLE);
            fill_unfill_Circle(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvDone is handled; clicks on lnlDelete reach the empty default case.
        switch (v.getId()) {
            case R.id.tvDone:
                // The text modes check here, comparing without regard to case. In numeric mode the
                // field holds the keypad buffer, since onClickedNum echoes it.
                if (edtPass.getText().toString().equalsIgnoreCase(mPassIntent)) {
                    // isDisablePass is tested first, so if both flags are set, only
                    // "enable_pass_applelock" is cleared and "enable_lock" is left alone.
                    if (isDisablePass) {
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else if (isEnableLock) {
                        otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else {
                        otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                        otherMethods.savePreBoolean(true, "enable_pass_applelock", sharedPreferences);
                        otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                    }
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    // getInstance can return null, so buildData runs only when an instance exists.
                    // It is called after the preference writes above.
                    if (PasscodeScreenLayout.getInstance() != null) {
                        PasscodeScreenLayout.getInstance().buildData();
                    }
                    finish();
                } else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    // On a mismatch, both the buffer and the field are cleared so the next attempt
                    // starts empty.
                    mPassConfirm = "";
                    edtPass.setText("");
                }
                break;
            default:
                break;
        }
    }

    public void NumbericClicked(View view) {
        // The cast assumes this handler is bound only to KeyboardNumberCustom views; any other
        // view throws ClassCastException.
        KeyboardNumberCustom numpadTextView = (KeyboardNumberCustom) view;
        String numberPressed = numpadTextView.getNumber();
        onClickedNum(numberPressed);
    }

    public void Clicked_0_Number(View view) {
        onClickedNum("0");
    }

    public void Delete_Clicked(View view) {

        // An empty buffer has nothing to remove, so the method returns without redrawing.
        if (mPassConfirm.length() == 0) {
            return;
        } else {
            // Drops the last character, e.g. "4821" becomes "482", then redraws for the new
            // length.
            mPassConfirm = mPassConfirm.substring(0, mPassConfirm.length() - 1);
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
                FeelDot(mPassConfirm);
            } else if (typePass.equalsIgnoreCase("numeric")) {// so
                edtPass.setText(mPassConfirm);
            }
        }
    }

    public void onClickedNum(String num) {
        // Caps digit entry at 4 or 6 characters. In 6-digit mode, a seventh key press with
        // "123456" buffered shows the toast and is ignored.
        if (typePass.equalsIgnoreCase("4_digit")) {
            if (mPassConfirm.length() > 3) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            if (mPassConfirm.length() > 5) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        mPassConfirm += num;
        // Digit modes redraw the dots, numeric echoes into the field, and alphanumeric only grows
        // the buffer.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            FeelDot(mPassConfirm);
        } else if (typePass.equalsIgnoreCase("numeric")) {// so
            edtPass.setText(mPassConfirm);
        }
    }

    /**
     * Each length fills its own dot and clears the next one, so one routine handles both adding
     * and deleting a character. Both bitmaps are decoded on every call.
     */
    private void FeelDot(String passCode) {
        Bitmap unfill = BitmapFactory.decodeResource(getResources(), R.drawable.line_black);
        Bitmap fill = BitmapFactory.decodeResource(getResources(), R.drawable.fill_circle_number);
        if (passCode.length() == 0) {
            imgPass1.setImageBitmap(unfill);
            imgPass2.setImageBitmap(unfill);
            imgPass3.setImageBitmap(unfill);
            imgPass4.setImageBitmap(unfill);
            imgPass5.setImageBitmap(unfill);
            imgPass6.setImageBitmap(unfill);
        }
        if (passCode.length() == 1) {
            imgPass1.setImageBitmap(fill);
            imgPass2.setImageBitmap(unfill);
        }
        if (passCode.length() == 2) {
            imgPass2.setImageBitmap(fill);
            imgPass3.setImageBitmap(unfill);
        }
        if (passCode.length() == 3) {
            imgPass3.setImageBitmap(fill);
            imgPass4.setImageBitmap(unfill);
        }
        if (passCode.length() == 4) {
            imgPass4.setImageBitmap(fill);
            imgPass5.setImageBitmap(unfill);
            // A full 4-digit entry runs the same flag branches as the text path in onClick. Here
            // buildData runs before the toast, which changes nothing about the stored values.
            if (typePass.equalsIgnoreCase("4_digit")) {
                if (mPassConfirm.equalsIgnoreCase(mPassIntent)) {
                    if (isDisablePass) {
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else if (isEnableLock) {
                        otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else {
                        otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                        otherMethods.savePreBoolean(true, "enable_pass_applelock", sharedPreferences);
                        otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                    }
                    if (PasscodeScreenLayout.getInstance() != null) {
                        PasscodeScreenLayout.getInstance().buildData();
                    }
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    mPassConfirm = "";
                    edtPass.setText("");
                    fill_unfill_Circle(false);
                }
            }
        }
        if (passCode.length() == 5) {
            imgPass5.setImageBitmap(fill);
            imgPass6.setImageBitmap(unfill);
        }
        if (passCode.length() == 6) {
            imgPass6.setImageBitmap(fill);
            // A full 6-digit entry is handled like the 4-digit case; at this length, 4-digit mode
            // is already past its cap and never gets here.
            if (typePass.equalsIgnoreCase("6_digit")) {
                if (mPassConfirm.equalsIgnoreCase(mPassIntent)) {
                    if (isDisablePass) {
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else if (isEnableLock) {
                        otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                        otherMethods.savePreBoolean(false, "enable_pass_applelock", sharedPreferences);
                    } else {
                        otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                        otherMethods.savePreBoolean(true, "enable_pass_applelock", sharedPreferences);
                        otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                    }
                    if (PasscodeScreenLayout.getInstance() != null) {
                        PasscodeScreenLayout.getInstance().buildData();
                    }
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    mPassConfirm = "";
                    edtPass.setText("");
                    fill_unfill_Circle(false);
                }
            }
        }
    }

    /**
     * Sets every dot from a drawable resource. In this class it is called only with false, to
     * clear the row after a wrong entry.
     */
    private void fill_unfill_Circle(boolean isFill) {
        if (isFill) {
            for (int i = 0; i < listDot.size(); i++) {
                listDot.get(i).setImageResource(R.drawable.fill_circle_number);
            }
        } else {
            for (int i = 0; i < listDot.size(); i++) {
                listDot.get(i).setImageResource(R.drawable.line_black);
            }
        }
    }
}
