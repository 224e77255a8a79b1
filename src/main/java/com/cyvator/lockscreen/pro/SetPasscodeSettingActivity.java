/*
 * Lets the user enter a new passcode in one of four formats and passes it to CheckPasscodeActivity
 * for confirmation. typePass selects the format and mPassCode accumulates the input. The 4- and
 * 6-digit formats show dots through FeelDot and confirm by themselves once the length is reached.
 * The numeric and alphanumeric formats show an EditText and confirm when tvCancel_Done is pressed.
 * The dialog built in passcodeOptions switches the format by routing its clicks back into onClick,
 * and each switch clears the entered code.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvator.lockscreen.pro.views.KeyboardNumberCustom;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class SetPasscodeSettingActivity extends Activity implements View.OnClickListener {
    /**
     * The six dot views in order; dots 5 and 6 are hidden in 4-digit mode.
     */
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    private TextRegularTextView tvCancel_Done;
    private String mPassCode = "";
    private Dialog passcodeOptionsDialog;
    /**
     * The default is 6-digit, matching the layout, which starts with six dots.
     */
    private String typePass = "6_digit";
    private EditText edtPass;
    private LinearLayout lnlImageDot;
    private List<ImageView> listDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_passcode_6num);
        findViewById(R.id.tvPasscodeOptions).setOnClickListener(this);
        Typeface.createFromAsset(getAssets(), "fonts/fontsan.otf");
        edtPass = findViewById(R.id.edtPass);
        lnlImageDot = findViewById(R.id.lnlImageDot);
        tvCancel_Done = findViewById(R.id.tvCancel_Done);
        imgPass1 = findViewById(R.id.imgPass1);
        imgPass2 = findViewById(R.id.imgPass2);
        imgPass3 = findViewById(R.id.imgPass3);
        imgPass4 = findViewById(R.id.imgPass4);
        imgPass5 = findViewById(R.id.imgPass5);
        imgPass6 = findViewById(R.id.imgPass6);

        // Holds the same six views in order, so fill_unfill_Circle can loop over them instead of
        // naming each one.
        listDot = new ArrayList<>();
        listDot.add(imgPass1);
        listDot.add(imgPass2);
        listDot.add(imgPass3);
        listDot.add(imgPass4);
        listDot.add(imgPass5);
        listDot.add(imgPass6);

        tvCancel_Done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // passcodeOptionsDialog is non-null in these cases because these ids exist only in the
            // dialog, which passcodeOptions creates before wiring its clicks here.
            case R.id.tvCustomAlpha:
                mPassCode = "";
                edtPass.setText("");
                // In alphanumeric mode, keypad digits still go into mPassCode but are not shown;
                // confirmPass replaces mPassCode with the EditText text.
                typePass = "alphanumeric";
                tvCancel_Done.setText(R.string.next);
                passcodeOptionsDialog.dismiss();
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                break;
            // In numeric mode, keypad digits are appended and mirrored into edtPass, with no
            // length limit.
            case R.id.tvCustomNumeric:
                mPassCode = "";
                edtPass.setText("");
                typePass = "numeric";
                tvCancel_Done.setText(R.string.done);
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                break;
            case R.id.tv4DigitNumeric:
                mPassCode = "";
                typePass = "4_digit";
                imgPass5.setVisibility(View.GONE);
                imgPass6.setVisibility(View.GONE);
                edtPass.setVisibility(View.GONE);
                lnlImageDot.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                tvCancel_Done.setText(R.string.cancel);
                fill_unfill_Circle(false);
                break;
            case R.id.tv6DigitNumeric:
                mPassCode = "";
                typePass = "6_digit";
                imgPass5.setVisibility(View.VISIBLE);
                imgPass6.setVisibility(View.VISIBLE);
                edtPass.setVisibility(View.GONE);
                fill_unfill_Circle(false);
                lnlImageDot.setVisibility(View.VISIBLE);
                tvCancel_Done.setText(R.string.cancel);
                passcodeOptionsDialog.dismiss();
                break;
            // Clears the input but keeps the current typePass. The dots are reset even in text
            // modes, where they are hidden.
            case R.id.tvCancelOptions:
                mPassCode = "";
                edtPass.setText("");
                passcodeOptionsDialog.dismiss();
                fill_unfill_Circle(false);
                break;
            // In the text modes this button confirms the passcode. In the digit modes it acts as
            // cancel and closes the screen.
            case R.id.tvCancel_Done:
                if (typePass.equalsIgnoreCase("numeric") || typePass.equalsIgnoreCase("alphanumeric")) {
                    confirmPass();
                    return;
                }
                onBackPressed();
                finish();
                break;
            case R.id.tvPasscodeOptions:
                passcodeOptions();
                break;
        }
    }

    private void passcodeOptions() {
        passcodeOptionsDialog = new Dialog(this);
        passcodeOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passcodeOptionsDialog.setContentView(R.layout.dialog_select_type_passcode);
        passcodeOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passcodeOptionsDialog.show();
        passcodeOptionsDialog.findViewById(R.id.tvCancelOptions).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomAlpha).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv4DigitNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv6DigitNumeric).setOnClickListener(this);
    }

    public void NumbericClicked(View v) {
        // The cast requires that this handler is attached only to KeyboardNumberCustom views; any
        // other view throws ClassCastException.
        KeyboardNumberCustom keyboardNumberCustom = (KeyboardNumberCustom) v;
        String number = keyboardNumberCustom.getNumber();
        onClickedNum(number);
    }

    /**
     * Does nothing on empty input. In alphanumeric mode, edtPass is not updated after a removal.
     */
    public void Delete_Clicked(View v) {
        if (mPassCode.length() == 0)
            return;
        mPassCode = mPassCode.substring(0, mPassCode.length() - 1);
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            FeelDot(mPassCode);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(mPassCode);
        }
    }

    public void Clicked_0_Number(View v) {
        onClickedNum("0");
    }

    public void onClickedNum(String num) {
        if (typePass.equalsIgnoreCase("4_digit")) {
            // The limit is checked before appending. With "1234" in 4-digit mode, pressing 5 is
            // refused with a toast and the code stays four long.
            if (mPassCode.length() > 3) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            if (mPassCode.length() > 5) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The text modes have no limit, so the code grows without bound.
        mPassCode += num;
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            FeelDot(mPassCode);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(mPassCode);
        }
    }

    // Updates the dot indicators and confirms once the digit-type passcode is complete
    private void FeelDot(String passCode) {
        Bitmap circle_fill = BitmapFactory.decodeResource(getResources(), R.drawable.fill_circle_number);
        Bitmap circle_unfill = BitmapFactory.decodeResource(getResources(), R.drawable.line_black);
        // Input changes by one character at a time, so only the dot at the new length and the one
        // after it need updating. Going from "12" to "123" fills dot 3 and clears dot 4; deleting
        // from "123" back to "12" refills dot 2 and clears dot 3.
        if (passCode.length() == 0) {
            imgPass1.setImageBitmap(circle_unfill);
            imgPass2.setImageBitmap(circle_unfill);
            imgPass3.setImageBitmap(circle_unfill);
            imgPass4.setImageBitmap(circle_unfill);
            imgPass5.setImageBitmap(circle_unfill);
            imgPass6.setImageBitmap(circle_unfill);
        }
        if (passCode.length() == 1) {
            imgPass1.setImageBitmap(circle_fill);
            imgPass2.setImageBitmap(circle_unfill);
        }
        if (passCode.length() == 2) {
            imgPass2.setImageBitmap(circle_fill);
            imgPass3.setImageBitmap(circle_unfill);
        }
        if (passCode.length() == 3) {
            imgPass3.setImageBitmap(circle_fill);
            imgPass4.setImageBitmap(circle_unfill);
        }

        if (passCode.length() == 4) {
            imgPass4.setImageBitmap(circle_fill);
            imgPass5.setImageBitmap(circle_unfill);
            // Reaching four digits confirms only in 4-digit mode; in 6-digit mode, entry continues
            // to six.
            if (typePass.equalsIgnoreCase("4_digit"))
                confirmPass();
        }
        if (passCode.length() == 5) {
            imgPass5.setImageBitmap(circle_fill);
            imgPass6.setImageBitmap(circle_unfill);
        }

        if (passCode.length() == 6) {
            imgPass6.setImageBitmap(circle_fill);
            if (typePass.equalsIgnoreCase("6_digit"))
                confirmPass();
        }
    }

    private void confirmPass() {
        if (typePass.equalsIgnoreCase("alphanumeric")) {
            // Only alphanumeric mode reads the EditText; every other mode sends mPassCode as it
            // was built.
            mPassCode = edtPass.getText().toString();
        }
        Intent localIntent = new Intent(this, CheckPasscodeActivity.class);
        localIntent.putExtra("pass_code", mPassCode);
        localIntent.putExtra("name_type_passcode", typePass);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(localIntent);
        // finish() removes this screen, so going back from the check screen does not return here.
        finish();
    }

    /**
     * Sets all six dots by resource, including the hidden ones, so they look right if they are
     * shown again.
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
