/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit.ui;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;

/**
 * Asks for the phone number; its token is the number itself, which the backend checks against its
 * users. Back answers no result, which the caller takes as a cancel.
 */
public class AccountKitActivity extends AccountKitActivityBase {

    public enum ResponseType {
        TOKEN
    }

    public EditText phoneInput;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneInput = new EditText(this);
        phoneInput.setHint("Phone number");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        loginButton = new Button(this);
        loginButton.setText("Log in");
        loginButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString().trim();
            if (!phone.isEmpty()) {
                setResult(RESULT_OK, AccountKit.resultIntent(phone));
                finish();
            }
        });
        layout.addView(phoneInput);
        layout.addView(loginButton);
        setContentView(layout);
    }
}
