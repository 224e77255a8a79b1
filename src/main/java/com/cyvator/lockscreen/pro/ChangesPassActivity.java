/*
 * Checks the user's current passcode before letting them go on to set a new one. findView reads
 * the passcode type and the stored passcode from the "pre_lock" preferences, then shows either a
 * text field (text modes) or a row of dots (4- or 6-digit modes). Keypad presses go through
 * onClickedNum into the mPassConfirm buffer, and FeelDot redraws the dots from that buffer.
 * FeelDot compares the buffer once it reaches the full length, while the text modes compare when
 * tvDone is tapped. A match opens SetPasscodeSettingActivity and closes this screen; a mismatch
 * clears the entry.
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

import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.KeyboardNumberCustom;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class ChangesPassActivity extends Activity implements View.OnClickListener {
    private EditText edtPass;
    private LinearLayout lnlDelete, lnlImageDot;
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    /**
     * The six dot views in display order, so fill_unfill_Circle can reset them all in one loop.
     */
    private List<ImageView> listDot;
    private String typePass = "";
    /**
     * mPassSaved is the passcode every entry is compared against; mPassConfirm is the entry being
     * typed, built one key at a time.
     */
    private String mPassSaved = "", mPassConfirm = "";
    private SharedPreferences sharedPreferences;
    private OtherMethods otherMethods;
    private TextRegularTextView tvDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changes_pass);
        findView();
    }

    private void findView() {
        // This is the same preferences file that CheckPasscodeActivity writes "pass_save" and
        // "type_pass_save" into.
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new OtherMethods(this);
        edtPass = findViewById(R.id.edtPass);
        lnlDelete = findViewById(R.id.lnlDelete);
        lnlImageDot = findViewById(R.id.lnlImageDot);
        tvDone = findViewById(R.id.tvDone);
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
        // When nothing is stored, the type falls back to "6_digit" and the passcode to the empty
        // string.
        typePass = sharedPreferences.getString("type_pass_save", "6_digit");
        mPassSaved = sharedPreferences.getString("pass_save", "");
        // The type chooses the input UI. A type that matches none of the four branches leaves the
        // layout as inflated.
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
            // In 4-digit mode the last two dots are hidden, but they stay in listDot, so resets
            // still set their images while they are gone.
            imgPass5.setVisibility(View.GONE);
            imgPass6.setVisibility(View.GONE);
            lnlImageDot.setVisibility(View.VISIBLE);
            fill_unfill_Circle(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvDone is handled here; clicks on lnlDelete reach the empty default case.
        switch (v.getId()) {
            case R.id.tvDone:
                // Path for the text modes. The field is compared without regard to case, so "AbC"
                // matches "abc". A match goes on to set the new passcode, as the digit modes do. A
                // mismatch clears both the buffer and the field.
                if (edtPass.getText().toString().equalsIgnoreCase(mPassSaved)) {
                    startActivity(new Intent(this, SetPasscodeSettingActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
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

    public void onClickedNum(String num) {
        // Caps the buffer at the mode's length. With "1234" in 4-digit mode, length 4 > 3, so a
        // fifth key shows the toast and is dropped. The text modes have no cap.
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
        // Digit modes show progress as dots; numeric mode echoes the buffer into the field.
        // Alphanumeric only grows the buffer.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            FeelDot(mPassConfirm);
        } else if (typePass.equalsIgnoreCase("numeric")) {// so
            edtPass.setText(mPassConfirm);
        }
    }

    public void Delete_Clicked(View view) {
        // An empty buffer has nothing to remove, so the dots and field are left as they are.
        if (mPassConfirm.length() == 0) {
            return;
        } else {
            // Removes the last character, e.g. "123" becomes "12". The redraw below then runs with
            // length 2.
            mPassConfirm = mPassConfirm.substring(0, mPassConfirm.length() - 1);
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
                FeelDot(mPassConfirm);
            } else if (typePass.equalsIgnoreCase("numeric")) {// so
                edtPass.setText(mPassConfirm);
            }
        }
    }

    /**
     * Each length fills its own dot and clears the next one. That makes the same code serve typing
     * and deleting: going from 3 to 2 refills dot 2 and clears dot 3. Both bitmaps are decoded
     * again on every call.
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
        // Four characters complete a 4-digit entry, so the check runs here; in 6-digit mode this
        // length only redraws. A mismatch empties the buffer and clears every dot so entry starts
        // over.
        if (passCode.length() == 4) {
            imgPass4.setImageBitmap(fill);
            imgPass5.setImageBitmap(unfill);
            if (typePass.equalsIgnoreCase("4_digit")) {
                if (mPassConfirm.equalsIgnoreCase(mPassSaved)) {
                    startActivity(new Intent(this, SetPasscodeSettingActivity.class));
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
        // Six characters complete a 6-digit entry; the comparison and reset mirror the 4-digit
        // case.
        if (passCode.length() == 6) {
            imgPass6.setImageBitmap(fill);
            if (typePass.equalsIgnoreCase("6_digit")) {
                if (mPassConfirm.equalsIgnoreCase(mPassSaved)) {
                    startActivity(new Intent(this, SetPasscodeSettingActivity.class));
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
     * Sets all six dots from drawable resources. In this class it is only called with false, to
     * clear the row.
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
