/*
 * Collects a four-digit passcode from ten digit buttons and a delete label, and shows progress as
 * four dots over a blurred wallpaper. Each digit click goes through onClick to onClickedNum, which
 * appends to mPasscode and calls FeelDot to fill the matching dot. The delete case trims mPasscode
 * and empties the dot it frees, so mPasscode is the one piece of state these methods share and is
 * kept in step with the filled dots. When the fourth digit lands, FeelDot starts
 * CheckPasscodeActivity for a result, and onActivityResult passes result codes 10 and 11 on to
 * this activity's own caller before finishing.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvator.lockscreen.pro.views.BlurView;
import com.cyvator.lockscreen.pro.views.CustomButton;
import com.cyvator.lockscreen.pro.views.ShapeNumberCustom;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

/**
 * Acts as its own click listener, so one onClick sorts every keypad view by its id.
 */
public class SetPasswordActivity extends Activity implements View.OnClickListener {

    private BlurView blurWallpapers;
    private ImageView imgWallpapers;
    private TextRegularTextView tvEmergency;
    private TextRegularTextView tvDelete;
    private ImageView img_activity_setcpasscode_shape1,
            img_activity_setcpasscode_shape2, img_activity_setcpasscode_shape3,
            img_activity_setcpasscode_shape4;
    private ShapeNumberCustom btn_activity_setcpasscode_num1,
            btn_activity_setcpasscode_num2, btn_activity_setcpasscode_num3,
            btn_activity_setcpasscode_num4, btn_activity_setcpasscode_num5,
            btn_activity_setcpasscode_num6, btn_activity_setcpasscode_num7,
            btn_activity_setcpasscode_num8, btn_activity_setcpasscode_num9;
    private CustomButton btn_activity_setcpasscode_num0;
    /**
     * Digits entered so far, 0 to 4 characters: onClickedNum refuses a fifth, and the delete case
     * never trims below empty.
     */
    private String mPasscode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password);
        // findId must run after setContentView, because each findViewById in it searches the
        // layout set here.
        findId();
    }

    private void findId() {
        imgWallpapers = findViewById(R.id.imgWallpapers);
        blurWallpapers = findViewById(R.id.blurWallpapers);
        // The wallpaper image is linked to blurWallpapers through setBlurredView, with radius 15,
        // before any digit is entered.
        blurWallpapers.setBlurredView(imgWallpapers);
        blurWallpapers.setBlurRadius(15);
        img_activity_setcpasscode_shape1 = findViewById(R.id.img_activity_setcpasscode_shape1);
        img_activity_setcpasscode_shape2 = findViewById(R.id.img_activity_setcpasscode_shape2);
        img_activity_setcpasscode_shape3 = findViewById(R.id.img_activity_setcpasscode_shape3);
        img_activity_setcpasscode_shape4 = findViewById(R.id.img_activity_setcpasscode_shape4);
        btn_activity_setcpasscode_num1 = findViewById(R.id.btn_activity_setcpasscode_num1);
        btn_activity_setcpasscode_num2 = findViewById(R.id.btn_activity_setcpasscode_num2);
        btn_activity_setcpasscode_num3 = findViewById(R.id.btn_activity_setcpasscode_num3);
        btn_activity_setcpasscode_num4 = findViewById(R.id.btn_activity_setcpasscode_num4);
        btn_activity_setcpasscode_num5 = findViewById(R.id.btn_activity_setcpasscode_num5);
        btn_activity_setcpasscode_num6 = findViewById(R.id.btn_activity_setcpasscode_num6);
        btn_activity_setcpasscode_num7 = findViewById(R.id.btn_activity_setcpasscode_num7);
        btn_activity_setcpasscode_num8 = findViewById(R.id.btn_activity_setcpasscode_num8);
        btn_activity_setcpasscode_num9 = findViewById(R.id.btn_activity_setcpasscode_num9);
        btn_activity_setcpasscode_num0 = findViewById(R.id.btn_activity_setcpasscode_num0);
        tvDelete = findViewById(R.id.tvDelete);
        tvEmergency = findViewById(R.id.tvEmergency);

        tvEmergency.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        btn_activity_setcpasscode_num1.setOnClickListener(this);
        btn_activity_setcpasscode_num2.setOnClickListener(this);
        btn_activity_setcpasscode_num3.setOnClickListener(this);
        btn_activity_setcpasscode_num4.setOnClickListener(this);
        btn_activity_setcpasscode_num5.setOnClickListener(this);
        btn_activity_setcpasscode_num6.setOnClickListener(this);
        btn_activity_setcpasscode_num7.setOnClickListener(this);
        btn_activity_setcpasscode_num8.setOnClickListener(this);
        btn_activity_setcpasscode_num9.setOnClickListener(this);
        btn_activity_setcpasscode_num0.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each digit button maps to its own digit and tvDelete takes the last one back. Any other
        // view, including tvEmergency, reaches default and leaves mPasscode unchanged.
        switch (v.getId()) {
            case R.id.btn_activity_setcpasscode_num1: {
                onClickedNum("1");
                break;
            }
            case R.id.btn_activity_setcpasscode_num2: {
                onClickedNum("2");
                break;
            }
            case R.id.btn_activity_setcpasscode_num3: {
                onClickedNum("3");
                break;
            }
            case R.id.btn_activity_setcpasscode_num4: {
                onClickedNum("4");
                break;
            }
            case R.id.btn_activity_setcpasscode_num5: {
                onClickedNum("5");
                break;
            }
            case R.id.btn_activity_setcpasscode_num6: {
                onClickedNum("6");
                break;
            }
            case R.id.btn_activity_setcpasscode_num7: {
                onClickedNum("7");
                break;
            }
            case R.id.btn_activity_setcpasscode_num8: {
                onClickedNum("8");
                break;
            }
            case R.id.btn_activity_setcpasscode_num9: {
                onClickedNum("9");
                break;
            }
            case R.id.btn_activity_setcpasscode_num0: {
                onClickedNum("0");
                break;
            }
            case R.id.tvDelete: {
                // Checking for an empty code keeps both the substring call and the dots index in
                // range.
                if (mPasscode.length() > 0) {
                    mPasscode = mPasscode.substring(0, mPasscode.length() - 1);
                    ImageView[] dots = {img_activity_setcpasscode_shape1, img_activity_setcpasscode_shape2,
                            img_activity_setcpasscode_shape3, img_activity_setcpasscode_shape4};
                    // After the trim, the new length is the index of the dot just freed: going
                    // from "123" to "12" empties dots[2], the third dot.
                    dots[mPasscode.length()].setImageResource(R.drawable.shape_circle_pin);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called for every digit button with that button's digit as a one-character string.
     */
    public void onClickedNum(String num) {
        // A length above 3 means four digits are already stored, so another press only shows a
        // toast and mPasscode stays as it is: after "1234", pressing 5 still leaves "1234".
        if (mPasscode.length() > 3) {
            Toast.makeText(this,
                    getResources().getString(R.string.Digit_Only_4),
                    Toast.LENGTH_SHORT).show();
        } else {
            mPasscode += num;
            // FeelDot gets the updated code, so its length here is from 1 to 4.
            FeelDot(mPasscode);
        }
    }

    /**
     * Fills the dot that matches the digit count. Only the newest dot changes and earlier dots
     * keep their filled image; delete in onClick empties the dot it takes back.
     */
    private void FeelDot(String passcode) {

        // An empty code resets all four dots to the empty pin image.
        if (passcode.length() == 0) {
            Bitmap imgshape_pin = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.shape_circle_pin)).getBitmap();
            img_activity_setcpasscode_shape1.setImageBitmap(imgshape_pin);
            img_activity_setcpasscode_shape2.setImageBitmap(imgshape_pin);
            img_activity_setcpasscode_shape3.setImageBitmap(imgshape_pin);
            img_activity_setcpasscode_shape4.setImageBitmap(imgshape_pin);
        }
        // Each branch decodes the filled-circle bitmap again, and the cast throws
        // ClassCastException if that drawable is not a BitmapDrawable.
        if (passcode.length() == 1) {
            Bitmap img_fill_circle_number = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape1
                    .setImageBitmap(img_fill_circle_number);
        }
        if (passcode.length() == 2) {
            Bitmap img_fill_circle_number = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape2
                    .setImageBitmap(img_fill_circle_number);
        }
        if (passcode.length() == 3) {
            Bitmap img_fill_circle_number = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape3
                    .setImageBitmap(img_fill_circle_number);
        }
        if (passcode.length() == 4) {
            Bitmap img_fill_circle_number = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape4
                    .setImageBitmap(img_fill_circle_number);
            // The fourth digit completes the code, which goes to CheckPasscodeActivity under the
            // key "pass_code" with the type "4_digit". Its answer arrives in onActivityResult with
            // request code 11.
            Intent intent = new Intent(this, CheckPasscodeActivity.class);
            // mPasscode and passcode hold the same string here, because onClickedNum passes
            // mPasscode in.
            intent.putExtra("pass_code", mPasscode);
            intent.putExtra("name_type_passcode", "4_digit");
            // FLAG_ACTIVITY_NO_ANIMATION turns off the window transition when the check screen
            // opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports result code 10 with the launching intent as its data, the same code this
        // activity forwards when the check screen answers 10.
        setResult(10, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Only result codes 10 and 11 are relayed to this
        // activity's caller, each with getIntent() as its data, and any other result code leaves
        // this activity open with its four digits still entered.
        if (resultCode == 10) {
            setResult(10, getIntent());
            finish();
        }else if (resultCode == 11){
            setResult(11, getIntent());
            finish();
        }
    }
}
