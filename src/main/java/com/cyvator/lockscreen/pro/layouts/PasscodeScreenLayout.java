/*
 * Wires ten number keys, a delete key and a done key to an entry held in one of two places. For
 * the digit types the entry is the string mPass, drawn as filled dots; for any other type it is
 * the EditText. buildData must run before use, because it loads the saved code and type from the
 * pre_lock preferences and shows the matching controls; until then typePass defaults to four
 * digits and passSave is empty. Every check clears the entry first, then on a match calls unlock
 * on ILockMainActivity's static instance.
 */
package com.cyvator.lockscreen.pro.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.views.ILockMainActivity;
import com.cyvator.lockscreen.pro.views.KeyboardNumberCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * The passcode pad inside the lock view. Four or six dots for the digit types, an EditText with a
 * done key for "numeric" and "alphanumeric". A matching code unlocks, a wrong one is cleared.
 */
public class PasscodeScreenLayout extends LinearLayout {
    /**
     * The last inflated pad, set in onFinishInflate; it is null until one is inflated.
     */
    private static PasscodeScreenLayout instance;
    private Context context;
    private SharedPreferences sharedPreferences;
    private EditText edtPass;
    private LinearLayout lnlDots;
    private TextView tvDone;
    private List<ImageView> listDot;
    private String typePass = "4_digit";
    private String passSave = "";
    /**
     * Digits typed so far for the digit types. It never grows past the code length, because
     * reaching that length triggers a check that clears it.
     */
    private String mPass = "";

    public PasscodeScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public static PasscodeScreenLayout getInstance() {
        return instance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        instance = this;
        sharedPreferences = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        edtPass = findViewById(R.id.lock_edt_pass);
        lnlDots = findViewById(R.id.lock_lnl_dots);
        tvDone = findViewById(R.id.lock_tv_done);
        listDot = new ArrayList<>();
        // The six dots are kept in order: buildData hides the last two for four-digit codes, and
        // fillDots picks each dot's image by its index.
        listDot.add(findViewById(R.id.lock_img_dot1));
        listDot.add(findViewById(R.id.lock_img_dot2));
        listDot.add(findViewById(R.id.lock_img_dot3));
        listDot.add(findViewById(R.id.lock_img_dot4));
        listDot.add(findViewById(R.id.lock_img_dot5));
        listDot.add(findViewById(R.id.lock_img_dot6));

        int[] keyIds = {R.id.lock_key_0, R.id.lock_key_1, R.id.lock_key_2, R.id.lock_key_3, R.id.lock_key_4,
                R.id.lock_key_5, R.id.lock_key_6, R.id.lock_key_7, R.id.lock_key_8, R.id.lock_key_9};
        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every key view must be a KeyboardNumberCustom, and the text from getNumber is
                // what gets entered.
                onClickedNum(((KeyboardNumberCustom) view).getNumber());
            }
        };
        for (int keyId : keyIds) {
            findViewById(keyId).setOnClickListener(keyListener);
        }
        findViewById(R.id.lock_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteClicked();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPass(edtPass.getText().toString());
            }
        });
    }

    /**
     * Reads the saved passcode and its type, sets the pad up for that type and clears the entry.
     */
    public void buildData() {
        typePass = sharedPreferences.getString("type_pass_save", "4_digit");
        passSave = sharedPreferences.getString("pass_save", "");
        mPass = "";
        edtPass.setText("");
        // Only 4_digit and 6_digit, compared ignoring case, use dots; any other saved type uses
        // the text field.
        if (isDigitType()) {
            lnlDots.setVisibility(View.VISIBLE);
            edtPass.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the done key's space in the layout while hiding it.
            tvDone.setVisibility(View.INVISIBLE);
            int dots = typePass.equalsIgnoreCase("6_digit") ? 6 : 4;
            for (int i = 0; i < listDot.size(); i++) {
                listDot.get(i).setVisibility(i < dots ? View.VISIBLE : View.GONE);
            }
            fillDots();
        } else {
            lnlDots.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.VISIBLE);
        }
    }

    private boolean isDigitType() {
        return typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit");
    }

    private void onClickedNum(String num) {
        // In text mode digits go into the field and wait for the done key; nothing is checked
        // here.
        if (!isDigitType()) {
            edtPass.append(num);
            return;
        }
        mPass += num;
        fillDots();
        int length = typePass.equalsIgnoreCase("6_digit") ? 6 : 4;
        // For example, with 6_digit the sixth press brings the length to 6 and submits without a
        // done key.
        if (mPass.length() == length) {
            checkPass(mPass);
        }
    }

    private void deleteClicked() {
        if (isDigitType()) {
            // Delete on an empty entry does nothing.
            if (mPass.length() > 0) {
                mPass = mPass.substring(0, mPass.length() - 1);
                fillDots();
            }
        } else {
            String text = edtPass.getText().toString();
            if (text.length() > 0) {
                edtPass.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    private void checkPass(String pass) {
        // The entry is cleared before the comparison, so a wrong code leaves an empty pad and a
        // right one leaves no typed digits behind.
        mPass = "";
        edtPass.setText("");
        fillDots();
        if (pass.equalsIgnoreCase(passSave)) {
            ILockMainActivity.getInstance().unlock();
        }
    }

    private void fillDots() {
        for (int i = 0; i < listDot.size(); i++) {
            listDot.get(i).setImageResource(i < mPass.length() ? R.drawable.fill_circle_number : R.drawable.line_black);
        }
    }
}
