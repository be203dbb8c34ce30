/*
 * Runs the sign-in screen: it builds one button for each login option read from ConfigManager,
 * starts Google, Facebook, AccountKit phone or SMS sign-in when one is tapped, and closes once the
 * login finishes. A tap disables every button, stores the provider in the static loginType, stamps
 * AnalyticsTracker.lastEventTime and hands off to a provider flow. Results come back through
 * onActivityResult (Google, SMS, AccountKit and Facebook request codes) and through LoginEvent
 * messages on EventBus. A failure or cancel re-enables the buttons and closes the loading dialog.
 * The activity calls finish only after a successful login, because the back button is hidden and
 * the back key does nothing.
 */
package mobi.quarador.music.api;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitActivityBase;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.music.core.api.FeedApi;
import app.main.core.ui.BaseActivity;
import app.music.common.base.account.AccountKitManager;
import app.music.common.base.account.FacebookManager;
import app.music.common.base.account.GoogleSignInManager;
import app.music.common.base.account.ManagerHolder;
import app.music.common.base.event.LoginEvent;
import app.music.common.base.event.LogoutEvent;
import app.music.common.permission.AfterPermissionGranted;
import app.music.common.permission.PermissionCallbacks;
import app.shared.core.config.ConfigManager;
import core.client.shared.ui.helper.ToastUtil;
import core.client.shared.util.UiUtil;

import quarador.android01.a821nehasharma.R;

import java.util.List;

import lib.analytics.EventParams;
import lib.analytics.UserProperty;
import lib.analytics.tracker.AnalyticsTracker;
import lib.shared.app.support.permission.PermissionHelper;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.phoneLogin.PhoneLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements PermissionCallbacks so that onRequestPermissionsResult can pass permission outcomes
 * through PermissionHelper back to this activity.
 */
public class LoginActivity extends BaseActivity implements PermissionCallbacks {

    /* Constants */
    private static final int SMS_PERMISSION_REQUEST_CODE = 300;

    /* Views */
    public Button phoneButton;
    /**
     * Stays null unless the config lists FACEBOOK, which is why setButtonsClickable and onCreate
     * check it before use; googleButton and phoneButton follow the same rule.
     */
    public Button facebookButton;
    public Button googleButton;
    public ImageView backButton;
    /**
     * Each setLoading(true) builds a new dialog here, and setLoading(false) sets the field back to
     * null after dismissing it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Assigned in onCreate whatever the config says, so setButtonsClickable uses it without a null
     * check.
     */
    public TextView remindView;
    public TextView descriptionView;
    public RelativeLayout orSpaceLayout;
    /**
     * Static, so every instance shares it. It holds the placeholder "loginType" until a button tap
     * sets "GOOGLE", "FACEBOOK" or "PHONE", and onMessageEvent reads it to decide which provider
     * to sign out or to pair with a LogoutEvent.
     */
    public static String loginType = "loginType";
    /**
     * Holds SystemClock.elapsedRealtime of the last accepted tap on the terms text. A tap at 5,400
     * ms after one at 5,000 ms is ignored because the gap is under 1000 ms.
     */
    public long lastClickTime = 0;

    /* Data */
    public boolean phoneAccountKitEnabled = false;

    /**
     * Starts phone sign-in right away if RECEIVE_SMS is already held, and asks for it otherwise.
     * The permission request code 300 is also named in the annotation. onPermissionsDenied starts
     * phone sign-in as well, so the flow goes on with or without the grant.
     */
    @AfterPermissionGranted(SMS_PERMISSION_REQUEST_CODE)
    private void checkSMSPermission() {
        String[] smsPermission = new String[1];
        smsPermission[0] = Manifest.permission.RECEIVE_SMS;
        if (PermissionHelper.hasPermissions(this, smsPermission)) {
            signInWithPhone();
        } else {
            // The null argument is the rationale passed to PermissionHelper; the one-element array
            // names the single permission asked for.
            PermissionHelper.requestPermissions(this, null, SMS_PERMISSION_REQUEST_CODE, smsPermission);
        }
    }

    /**
     * Starts Facebook login through the shared FacebookManager. If a current token exists and has
     * not expired, it goes straight to handleValidToken and shows no login UI. A missing or
     * expired token starts a full logIn with the callback below.
     */
    public final void signInWithFacebook() {
        Timber.d("doSignIn");
        FacebookManager facebookManager = ManagerHolder.instance.getFacebookManager();
        // Only cancel and error re-enable the buttons here; a successful result waits for the
        // LoginEvent handled in onMessageEvent.
        FacebookCallback fbLoginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success only shows the dialog. The screen closes when the SUCCESS LoginEvent
                // arrives.
                setLoading(true);
            }

            @Override
            public void onCancel() {
                // setButtonsClickable(true) also closes any loading dialog, so a cancel leaves the
                // screen ready for another choice.
                setButtonsClickable(true);
            }

            @Override
            public void onError(FacebookException fe) {
                showConnectionError();
                setButtonsClickable(true);
            }
        };
        // A fresh CallbackManager replaces any earlier one on every call. onActivityResult
        // forwards Facebook request codes to this field, so results reach the newest callback.
        facebookManager.callbackManager = CallbackManager.Factory.create();
        // Passes the application's tracked current activity to logIn rather than this.
        Activity activity = SysApplication.getInstance().currentActivity;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Timber.d("doSignIn - token present");
            if (accessToken.isExpired()) {
                facebookManager.logIn(activity, fbLoginCallback);
            } else {
                // No callback is given on this path, so the buttons stay disabled until a
                // LoginEvent arrives.
                facebookManager.handleValidToken();
            }
        } else {
            facebookManager.logIn(activity, fbLoginCallback);
        }
    }

    /**
     * Sets up the sign-in client again on every tap, then launches its intent with request code
     * 9050. onActivityResult handles the answer.
     */
    public final void signInWithGoogle() {
        GoogleSignInManager googleSignInManager = ManagerHolder.instance.getGoogleSignInManager();
        Timber.d("doSignIn - activity: " + this);
        googleSignInManager.setUpSignInClient();
        Intent intent = googleSignInManager.signInClient.getSignInIntent();
        startActivityForResult(intent, 9050);
    }

    /**
     * The last PHONE or SMS config entry read in onCreate decides the route. With AccountKit
     * enabled it opens AccountKitActivity with code 9052; otherwise it opens PhoneLoginActivity
     * with code 9051.
     */
    public final void signInWithPhone() {
        Timber.d("doPhoneSignIn");
        if (phoneAccountKitEnabled) {
            Intent intent = new Intent(this, AccountKitActivity.class);
            // Uses the TOKEN response type, so a successful result carries the access token that
            // the 9052 branch passes to AccountKitManager.
            AccountKitConfiguration configuration = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                    LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN).build();
            intent.putExtra(AccountKitActivityBase.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
            startActivityForResult(intent, 9052);
        } else {
            startActivityForResult(new Intent(this, PhoneLoginActivity.class), 9051);
        }
    }

    /**
     * Logs which option was tapped, such as "google", "sms" or "tos", under the LoginOptionTap
     * event.
     */
    public final void logLoginTap(String option) {
        AnalyticsTracker analytics = SysApplication.getInstance().analytics;
        EventParams params = new EventParams();
        params.setOption(option);
        analytics.logEvent("LoginOptionTap", params);
        // the login durations reported later are measured from this tap
        AnalyticsTracker.lastEventTime = System.currentTimeMillis();
    }

    /**
     * Runs on the main thread, so it can finish the activity and touch views directly. SUCCESS
     * closes the screen. FAILURE signs out the provider that was attempted, logs LoginFailure and
     * re-enables the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event){
        switch (event.type) {
            case SUCCESS: {
                // Only Facebook and Google logins post a LogoutEvent before closing; a phone
                // login, or the untouched placeholder, just finishes.
                if ("FACEBOOK".equals(loginType) || "GOOGLE".equals(loginType)) {
                    EventBus.getDefault().post(new LogoutEvent());
                }
                finish();
                break;
            }
            case FAILURE: {
                String unFinishLoginType = loginType;
                // Signing out the provider that failed means the next tap starts that provider
                // fresh. "PHONE" and the placeholder match no case, so nothing is signed out for
                // them.
                switch (unFinishLoginType) {
                    case "FACEBOOK":
                        LoginManager.getInstance().logOut();
                        break;
                    case "GOOGLE":
                        ManagerHolder.instance.getGoogleSignInManager().signOut();
                        break;
                }
                AnalyticsTracker analytics = SysApplication.getInstance().analytics;
                EventParams params = new EventParams();
                // The login type is lowercased for analytics, so "FACEBOOK" becomes "facebook" and
                // the untouched placeholder becomes "logintype".
                params.setLoginType(loginType.toLowerCase());
                // Measures time from the tap stamped in logLoginTap: a tap at 10,000 ms and a
                // failure at 13,500 ms give 3,500.
                params.setDuration(System.currentTimeMillis() - AnalyticsTracker.lastEventTime);
                analytics.logEvent("LoginFailure", params);
                showConnectionError();
                setButtonsClickable(true);
                break;
            }
            default:
                break;
        }
    }

    public final void showConnectionError() {
        ToastUtil.makeText(this, getResources().getText(R.string.err_feed_upload_cant_connect_server), Toast.LENGTH_SHORT).show();
    }

    /**
     * True builds and shows a non-cancelable dialog that touches outside cannot dismiss. False
     * dismisses the dialog only if it is showing, then clears the field.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading_content));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            UiUtil.showDialog(loadingDialog);
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Turns every login control on or off together so a second sign-in cannot start while one is
     * running. Passing true also ends the loading dialog, so each failure and cancel path closes
     * the spinner through this one call.
     */
    public final void setButtonsClickable(boolean isClickable) {
        if (facebookButton != null) {
            facebookButton.setClickable(isClickable);
        }
        if (phoneButton != null) {
            phoneButton.setClickable(isClickable);
        }
        if (googleButton != null) {
            googleButton.setClickable(isClickable);
        }
        // backButton and remindView are assigned in onCreate whatever the config says, so they are
        // used without null checks; the provider buttons may be absent.
        backButton.setClickable(isClickable);
        remindView.setClickable(isClickable);
        if (isClickable) {
            setLoading(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only logs here; sign-in is not started from this callback.
        Timber.d("onPermissionsGranted" + ":" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Timber.d("onPermissionsDenied" + ":" + requestCode + ":" + list.size());
        // A denied RECEIVE_SMS permission still leads to phone sign-in, so the lack of that
        // permission never blocks login.
        signInWithPhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Calling super first lets the base activity see every result before this class sends it
        // to one of the sign-in flows.
        super.onActivityResult(requestCode, resultCode, result);
        // 9050: Google sign-in, 9051: SMS login, 9052: AccountKit login
        if (requestCode == 9050) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled Google chooser only re-enables the buttons; no failure is logged.
                setButtonsClickable(true);
            } else if (resultCode == RESULT_OK
                    && ManagerHolder.instance.getGoogleSignInManager().handleSignInResult(result)) {
                // handleSignInResult is called only when resultCode is RESULT_OK, because of the
                // short-circuit. When it returns true the spinner stays until a LoginEvent closes
                // the screen.
                setLoading(true);
            } else {
                // Any other result code, or a result that handleSignInResult rejects, counts as a
                // Google failure with its duration since the tap.
                AnalyticsTracker analytics = SysApplication.getInstance().analytics;
                EventParams params = new EventParams();
                params.setLoginType("google");
                params.setDuration(System.currentTimeMillis() - AnalyticsTracker.lastEventTime);
                analytics.logEvent("LoginFailure", params);
                showConnectionError();
                setButtonsClickable(true);
            }
        } else if (requestCode == 9051) {
            if (resultCode == RESULT_CANCELED) {
                setButtonsClickable(true);
            } else if (resultCode == RESULT_OK) {
                // The SMS flow closes this screen as soon as PhoneLoginActivity returns RESULT_OK,
                // without waiting for a LoginEvent.
                this.finish();
            } else {
                // Any result code other than OK or CANCELED is logged as an "sms" failure.
                AnalyticsTracker analytics = SysApplication.getInstance().analytics;
                EventParams params = new EventParams();
                params.setLoginType("sms");
                params.setDuration(System.currentTimeMillis() - AnalyticsTracker.lastEventTime);
                analytics.logEvent("LoginFailure", params);
                showConnectionError();
                setButtonsClickable(true);
            }
        } else if (requestCode == 9052) {
            // get result object from Intent
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(result);
            // A null result and a cancelled one both fall to the final else, which only re-enables
            // the buttons and logs no failure event.
            if (loginResult != null && !loginResult.wasCancelled()) {
                // An error takes priority over a token, so a result carrying both counts as a
                // failure.
                if (loginResult.getError() != null) {
                    // display login error
                    Timber.e("AccountKit login error message = %s", loginResult.getError().getErrorType().getMessage());
                    AnalyticsTracker analytics = SysApplication.getInstance().analytics;
                    EventParams params = new EventParams();
                    params.setLoginType("phone");
                    params.setDuration(System.currentTimeMillis() - AnalyticsTracker.lastEventTime);
                    analytics.logEvent("LoginFailure", params);
                    showConnectionError();
                    setButtonsClickable(true);
                } else if (loginResult.getAccessToken() != null) {
                    // login success
                    Timber.d("AccountKit login - Success");
                    // On success it records "Phone" as the login method in UserProperty and in
                    // saved storage, syncs user properties, and logs LoginSuccess with the elapsed
                    // time. It then passes the token string to AccountKitManager and keeps the
                    // spinner up until a LoginEvent arrives.
                    AccountKitManager phoneAccountKitManager = ManagerHolder.instance.getAccountKitManager();
                    com.facebook.accountkit.AccessToken accessToken = loginResult.getAccessToken();
                    Timber.d("doAccountKitResult");
                    UserProperty.getInstance().loginMethod = "Phone";
                    ToastUtil.saveLoginType(SysApplication.getInstance(), "Phone");
                    SysApplication.getInstance().analytics.syncUserProperty();
                    AnalyticsTracker analytics = SysApplication.getInstance().analytics;
                    EventParams params = new EventParams();
                    params.setLoginType("phone");
                    params.setDuration(System.currentTimeMillis() - AnalyticsTracker.lastEventTime);
                    analytics.logEvent("LoginSuccess", params);
                    phoneAccountKitManager.loginWithToken(accessToken.getToken());
                    setLoading(true);
                } else {
                    // unknown login result type
                    Timber.w("AccountKit login - Unknown response type");
                    // Neither an error nor a token: shows the connection toast but logs no
                    // analytics event.
                    showConnectionError();
                    setButtonsClickable(true);
                }
            } else {
                // cancelled
                Timber.w("AccountKit login cancelled");
                setButtonsClickable(true);
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // Sends Facebook results to the CallbackManager that signInWithFacebook created, which
            // then calls that callback's onSuccess, onCancel or onError.
            ManagerHolder.instance.getFacebookManager().callbackManager.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks portrait on every API level except Android 8.0 (O), and does it before
        // super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        orSpaceLayout = findViewById(R.id.rlOrSpace);
        // Hidden by default and shown only once the loop reaches a second config entry. That entry
        // need not be a recognized option.
        orSpaceLayout.setVisibility(View.GONE);

        List<String> loginConfigs = ConfigManager.loginOptions.options;
        int index = 0;
        // index counts only recognized options, so buttons fill btLogin0, btLogin1 and so on in
        // config order. For [facebook, foo, sms], Facebook takes btLogin0 and SMS takes btLogin1.
        for (int i = 0; i < loginConfigs.size(); i++) {
            String option = loginConfigs.get(i);
            if (i == 1) {
                orSpaceLayout.setVisibility(View.VISIBLE);
            }
            String resourceName = "btLogin" + index;
            // Looks up the view id by name at runtime, so the layout must define btLogin0 and up
            // for as many recognized options as the config lists.
            int resId = SysApplication.appContext.getResources().getIdentifier(resourceName, "id", SysApplication.getInstance().getPackageName());
            // Upper-casing makes matching case-insensitive: "Google" and "GOOGLE" both match.
            switch (option.toUpperCase()) {
                case "FACEBOOK":
                    facebookButton = findViewById(resId);
                    facebookButton.setVisibility(View.VISIBLE);
                    facebookButton.setBackgroundResource(R.drawable.facebook_sign_in_button_style);
                    Drawable compatFb = ContextCompat.getDrawable(this, R.drawable.ico_fb);
                    facebookButton.setCompoundDrawablesWithIntrinsicBounds(compatFb, null, null, null);
                    facebookButton.setText(R.string.LoginFb);
                    facebookButton.setTextColor(getResources().getColor(R.color.fb_custom_text));
                    index++;
                    break;
                case "GOOGLE":
                    googleButton = findViewById(resId);
                    googleButton.setVisibility(View.VISIBLE);
                    googleButton.setBackgroundResource(R.drawable.google_sign_in_button_style);
                    Drawable compatGoogle = ContextCompat.getDrawable(this, R.drawable.ico_google);
                    googleButton.setCompoundDrawablesWithIntrinsicBounds(compatGoogle, null, null, null);
                    googleButton.setText(R.string.LoginGoogle);
                    googleButton.setTextColor(Color.BLACK);
                    index++;
                    break;
                case "PHONE":
                    setupPhoneButton(resId);
                    index++;
                    // PHONE and SMS share phoneButton. If both are listed, the later entry decides
                    // phoneAccountKitEnabled and which view phoneButton refers to.
                    phoneAccountKitEnabled = true;
                    break;
                case "SMS":
                    setupPhoneButton(resId);
                    index++;
                    phoneAccountKitEnabled = false;
                    break;
                default:
                    // do nothing
            }
        }

        // With no recognized option, a phone button is still placed on btLogin0.
        // phoneAccountKitEnabled stays false, so it uses the SMS flow.
        if (index == 0) {
            String resourceName = "btLogin0";
            int resId = SysApplication.appContext.getResources().getIdentifier(resourceName, "id", SysApplication.getInstance().getPackageName());
            setupPhoneButton(resId);
        }

        //tos, eula
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // Builds the terms line as plain text, a space, then link text that is colored and
        // underlined; each span covers its whole piece.
        SpannableString plainStr = new SpannableString(getString(R.string.eula_plain));
        plainStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_custom_text)), 0, plainStr.length(), 0);
        spanBuilder.append(plainStr);
        spanBuilder.append(" ");
        SpannableString linkStr = new SpannableString(getString(R.string.eula_link));
        linkStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_custom_text)), 0, linkStr.length(), 0);
        linkStr.setSpan(new UnderlineSpan(), 0, linkStr.length(), 0);
        spanBuilder.append(linkStr);
        remindView = findViewById(R.id.login_remind);
        remindView.setText(spanBuilder, TextView.BufferType.SPANNABLE);

        // The extra is an EntryType ordinal; a missing extra gives 0, the first constant.
        int entryValue = getIntent().getIntExtra("EXTRA_ENTRY_TYPE", 0);
        FeedApi.EntryType entryType = FeedApi.EntryType.values()[entryValue];
        // The channel name is picked by ordinal from these 12 entries: ordinal 6 gives
        // "BottomFanfeedCreate" and ordinal 0 gives an empty string.
        String[] entryFrom = {"", "Activity", "Menu", "Menu", "Star", "Feed",
        "BottomFanfeedCreate", "Fanfeed", "Menu_Star", "Menu_Subscription", "DeepLink", "FeedcornerSuperfan"};
        // An ordinal past the table's end, such as 12, throws, and the catch logs the channel as
        // "Others".
        try {
            String channel = entryFrom[entryType.ordinal()];
            AnalyticsTracker analytics = SysApplication.getInstance().analytics;
            EventParams params = new EventParams();
            params.put("channel", channel);
            analytics.logEvent("LoginPV", params);
        } catch (Exception e){
            AnalyticsTracker analytics = SysApplication.getInstance().analytics;
            EventParams params = new EventParams();
            params.put("channel", "Others");
            analytics.logEvent("LoginPV", params);
        }

        String entryString;
        // Only BOTTOM_FANFEED_CREATE and MENU_FANBOARD get their own text. The first formats
        // LoginFanfeed with two string arguments, and every other entry uses LoginEngaging_1.
        switch (entryType) {
            case BOTTOM_FANFEED_CREATE:
                entryString = String.format(
                        getString(R.string.LoginFanfeed),
                        getString(R.string.FanFeed),
                        getString(R.string.CurrencyBasic));
                break;
            case MENU_FANBOARD:
                entryString = getString(R.string.LoginFanboard);
                break;
            default:
                entryString = getString(R.string.LoginEngaging_1);
                break;
        }
        Timber.d("entryString: " + entryString);
        descriptionView = findViewById(R.id.login_description);
        descriptionView.setText(entryString);

        // Resets the shared static so a value left by an earlier instance cannot steer LoginEvent
        // handling before a button is tapped here.
        loginType = "loginType";

        backButton = findViewById(R.id.btnBackPress);
        // Widens the back button's touch target by 100 on each side.
        UiUtil.expandTouchArea(backButton, 100, 100, 100, 100, LoginActivity.this);

        if (googleButton != null) {
            // The order matters: lock the buttons first, set loginType before any LoginEvent can
            // arrive, stamp the tap time, then start sign-in.
            googleButton.setOnClickListener(v -> {
                setButtonsClickable(false);
                loginType = "GOOGLE";
                logLoginTap("google");
                signInWithGoogle();
            });
        }

        if (facebookButton != null) {
            facebookButton.setOnClickListener(v -> {
                setButtonsClickable(false);
                loginType = "FACEBOOK";
                logLoginTap("facebook");
                signInWithFacebook();
            });
        }

        if (phoneButton != null) {
            phoneButton.setOnClickListener(v -> {
                setButtonsClickable(false);
                // loginType is "PHONE" for both the AccountKit and SMS routes; only the analytics
                // option tells them apart.
                loginType = "PHONE";
                if (phoneAccountKitEnabled) {
                    logLoginTap("phone");
                } else {
                    logLoginTap("sms");
                }
                // Goes straight to signInWithPhone without checking the SMS permission first.
                signInWithPhone();
            });
        }

        // onBackPressed is empty, so this listener has no effect, and the button is hidden further
        // down.
        backButton.setOnClickListener(v -> onBackPressed());

        // The 1000 ms debounce stops a double tap from logging two "tos" taps or opening the link
        // twice.
        remindView.setOnClickListener(v -> {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            } else {
                logLoginTap("tos");
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.legal_link)));
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    ToastUtil.makeText(this, "No browser found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Timber.d("onCreate - isForceLogin: true");
        // With the back button hidden and the back key ignored, the only way off this screen is a
        // finish after a successful login.
        backButton.setVisibility(View.GONE);

        // The check avoids registering twice, since EventBus throws on a duplicate register.
        // onDestroy unregisters the activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // To disable physical back button
    }

    /**
     * Shared by the PHONE and SMS options and by the fallback, so every phone button looks the
     * same whatever the route.
     */
    public final void setupPhoneButton(int resId) {
        phoneButton = findViewById(resId);
        phoneButton.setVisibility(View.VISIBLE);
        phoneButton.setBackgroundResource(R.drawable.phone_sign_in_button_style);
        Drawable compatPhone = ContextCompat.getDrawable(this, R.drawable.ico_phone);
        phoneButton.setCompoundDrawablesWithIntrinsicBounds(compatPhone, null, null, null);
        phoneButton.setText(R.string.LoginPhone);
        phoneButton.setTextColor(getResources().getColor(R.color.fb_custom_text));
    }

    @Override
    public void onDestroy() {
        // Unregistering stops later LoginEvents from reaching a destroyed activity.
        // setLoading(false) closes a still-showing dialog before the window goes away.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        setLoading(false);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's permission answer to PermissionHelper, which reports it through this
        // class's PermissionCallbacks methods.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }
}
