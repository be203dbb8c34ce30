/*
 * Collects a phone number and an SMS code in two text fields and turns two button taps into
 * FeedApi calls: the send button asks the backend to text a code, and the verify button logs in
 * with the "sms" method, the phone and the typed code. Each button disables itself while its call
 * runs and is enabled again on error, with the error shown as a toast. A successful verification
 * passes the response to SessionUtil to open the session, then sets RESULT_OK and finishes.
 */
package mobi.quarador.music.standard.phoneLogin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;

import app.main.core.ui.BaseActivity;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.util.SessionUtil;
import core.client.shared.ui.helper.ToastUtil;
import quarador.android01.a821nehasharma.R;

/**
 * SMS login: the backend sends a code to the phone number, the user types it, the backend checks
 * it and opens the session. Ends with RESULT_OK once logged in, RESULT_CANCELED on back.
 */
public class PhoneLoginActivity extends BaseActivity {

    /**
     * Bound in onCreate after setContentView, so these are null before it; the tests type into and
     * tap these views directly.
     */
    public EditText phoneInput;
    public EditText codeInput;
    public Button sendCodeButton;
    public Button verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_login);
        setupTitle(R.string.LoginPhone, true);
        phoneInput = findViewById(R.id.phone_number);
        codeInput = findViewById(R.id.sms_code);
        sendCodeButton = findViewById(R.id.send_code);
        verifyButton = findViewById(R.id.verify_code);
        sendCodeButton.setOnClickListener(v -> sendCode());
        verifyButton.setOnClickListener(v -> verifyCode());
    }

    private void sendCode() {
        // Trimmed so that a number made only of spaces counts as empty and the tap does nothing.
        String phone = phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            return;
        }
        // Stays disabled until the callback answers, so repeated taps cannot start overlapping
        // requests for a code.
        sendCodeButton.setEnabled(false);
        FeedApi.getInstance().sendSmsCode(phone, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                sendCodeButton.setEnabled(true);
                ToastUtil.makeTextRes(PhoneLoginActivity.this, R.string.sms_code_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Object error) {
                sendCodeButton.setEnabled(true);
                ToastUtil.makeText(PhoneLoginActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verifyCode() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Both values must be non-empty after trimming, or the tap is ignored without any message.
        if (phone.isEmpty() || code.isEmpty()) {
            return;
        }
        // Only the error path enables the button again; on success the screen finishes instead.
        verifyButton.setEnabled(false);
        FeedApi.getInstance().login("sms", phone, code, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast requires the login response to be a JSON object; the session must be
                // open before RESULT_OK reaches the caller.
                SessionUtil.startSession((JsonObject) response);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Object error) {
                verifyButton.setEnabled(true);
                ToastUtil.makeText(PhoneLoginActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
