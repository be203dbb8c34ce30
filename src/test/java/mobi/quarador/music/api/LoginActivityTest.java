/*
 * Drives LoginActivity through Robolectric against the local backend that AppTestBase starts:
 * which login buttons appear for a given ConfigManager option list, which text the entry type
 * picks, the once-per-second guard on the terms link, and full phone, Google, Facebook and SMS
 * logins. Each login taps a button, takes the intent the screen started, builds the answer the
 * named screen would give, and feeds it back with receiveResult. The test then pumps the main
 * looper with waitFor until the activity finishes or frees its buttons, and reads the session back
 * through SessionUtil.
 */
package mobi.quarador.music.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.music.core.api.FeedApi;
import app.music.core.main.util.SessionUtil;
import app.shared.core.config.ConfigManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import mobi.quarador.music.AppTestBase;
import mobi.quarador.music.standard.phoneLogin.PhoneLoginActivity;
import quarador.android01.a821nehasharma.R;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity launch(Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so the buttons are laid
        // out by the time this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private LoginActivity launch(String... options) {
        // Sets the static option list that LoginActivity reads when it is created; launch(Intent)
        // alone leaves whatever list is already there.
        ConfigManager.loginOptions.options = Arrays.asList(options);
        return launch(new Intent());
    }

    private Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void launcherShowsTheConfiguredOptionsInOrder() {
        // the shipped settings: google, facebook, sms
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Slots fill in list order from btLogin0: google, facebook, then sms on the phone button;
        // the fourth slot is hidden, and rlOrSpace is shown here with three options but hidden in
        // the single-button case below.
        assertEquals(activity.getString(R.string.LoginGoogle), button(activity, R.id.btLogin0).getText().toString());
        assertEquals(activity.getString(R.string.LoginFb), button(activity, R.id.btLogin1).getText().toString());
        assertEquals(activity.getString(R.string.LoginPhone), button(activity, R.id.btLogin2).getText().toString());
        assertEquals(View.GONE, button(activity, R.id.btLogin3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOrSpace).getVisibility());
        assertEquals(activity.getString(R.string.LoginEngaging_1), activity.descriptionView.getText().toString());
    }

    @Test
    public void unknownOptionsTakeNoSlotAndCaseIsIgnored() {
        // GOOGLE and Sms match despite their case, and xyz is skipped without leaving a gap, so
        // the phone button moves up to slot 1 and slot 2 is hidden; choosing sms rather than phone
        // leaves AccountKit off.
        LoginActivity activity = launch("GOOGLE", "xyz", "Sms");
        assertEquals(activity.googleButton, button(activity, R.id.btLogin0));
        assertEquals(activity.phoneButton, button(activity, R.id.btLogin1));
        assertEquals(View.GONE, button(activity, R.id.btLogin2).getVisibility());
        assertFalse(activity.phoneAccountKitEnabled);
    }

    @Test
    public void emptyOrUnknownListStillGivesThePhoneButton() {
        // Both the empty list and a list with only an unknown name fall back to a lone phone
        // button in slot 0, with no Google button created and rlOrSpace hidden.
        for (String[] options : new String[][]{{}, {"xyz"}}) {
            LoginActivity activity = launch(options);
            assertEquals(activity.phoneButton, button(activity, R.id.btLogin0));
            assertEquals(View.VISIBLE, activity.phoneButton.getVisibility());
            assertNull(activity.googleButton);
            assertEquals(View.GONE, activity.findViewById(R.id.rlOrSpace).getVisibility());
        }
    }

    @Test
    public void entryTypeChoosesTheText() {
        // The extra carries the enum's ordinal as an int; BOTTOM_FANFEED_CREATE fills
        // LoginFanfeed's two placeholders with the FanFeed and CurrencyBasic strings, while
        // MENU_FANBOARD shows LoginFanboard unchanged.
        LoginActivity fanfeed = launch(new Intent().putExtra("EXTRA_ENTRY_TYPE", FeedApi.EntryType.BOTTOM_FANFEED_CREATE.ordinal()));
        assertEquals(String.format(fanfeed.getString(R.string.LoginFanfeed), fanfeed.getString(R.string.FanFeed),
                fanfeed.getString(R.string.CurrencyBasic)), fanfeed.descriptionView.getText().toString());
        LoginActivity fanboard = launch(new Intent().putExtra("EXTRA_ENTRY_TYPE", FeedApi.EntryType.MENU_FANBOARD.ordinal()));
        assertEquals(fanboard.getString(R.string.LoginFanboard), fanboard.descriptionView.getText().toString());
    }

    @Test
    public void termsOpenTheLegalLinkOncePerSecond() {
        LoginActivity activity = launch(new Intent());
        // the device has been up for more than the guard's second
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
        // The first tap opens the legal link in an ACTION_VIEW intent; a second tap at the same
        // clock time starts nothing, and moving the clock another 1000 ms lets a third tap through
        // with the same link.
        activity.remindView.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.legal_link), browser.getDataString());
        activity.remindView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
        activity.remindView.performClick();
        assertEquals(browser.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Taps the phone button, types the number into the AccountKit stand-in and returns its answer. */
    private LoginActivity phoneLogin(String phone) {
        // The "phone" option routes the phone button to AccountKit, whereas "sms" routes it to
        // PhoneLoginActivity.
        LoginActivity activity = launch("phone");
        activity.phoneButton.performClick();
        // The button stops taking taps as soon as a login starts and stays so until a result or an
        // error frees it.
        assertFalse(activity.phoneButton.isClickable());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountKitActivity.class.getName(), started.getComponent().getClassName());
        AccountKitActivity accountKit = Robolectric.buildActivity(AccountKitActivity.class, started).setup().get();
        accountKit.phoneInput.setText(phone);
        accountKit.loginButton.performClick();
        // Hands AccountKit's result code and intent back to the login screen the way the system
        // would deliver onActivityResult.
        shadowOf(activity).receiveResult(started, shadowOf(accountKit).getResultCode(), shadowOf(accountKit).getResultIntent());
        return activity;
    }

    @Test
    public void phoneLoginOpensTheSessionAndCloses() {
        // This phone belongs to user 1 in the sample data, so the session opens with id 1 and the
        // login screen closes.
        LoginActivity activity = phoneLogin("+15550001");
        waitFor(activity::isFinishing);
        assertEquals(1, SessionUtil.getUserId());
        assertTrue(SessionUtil.isLoggedIn());
    }

    @Test
    public void refusedLoginShowsTheErrorAndFreesTheButtons() {
        // A phone with no matching user makes the backend refuse the login: the screen stays open,
        // no session starts, and the generic server error is toasted.
        LoginActivity activity = phoneLogin("+19999999");
        waitFor(() -> activity.phoneButton.isClickable());
        assertFalse(activity.isFinishing());
        assertFalse(SessionUtil.isLoggedIn());
        assertEquals(activity.getString(R.string.err_feed_upload_cant_connect_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLoginSendsTheIdTokenToTheBackend() {
        LoginActivity activity = launch("google");
        activity.googleButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.getComponent().getClassName());
        // what Google's sign-in screen answers: the account, with the id token that was asked for
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", "google-id-token-neha", "neha@example.com",
                null, null, null, null, 0L, "1", new HashSet<>());
        // Delivers RESULT_OK with the signed-in account; the screen then sends its id token to the
        // backend, which answers with user 1.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(activity::isFinishing);
        assertEquals(1, SessionUtil.getUserId());
    }

    /** Taps Facebook and answers with the result Facebook's login screen gives for this token. */
    private LoginActivity facebookLogin(String token) {
        // Cleared so that no token left from an earlier test is current when the Facebook button
        // is tapped.
        AccessToken.setCurrentAccessToken(null);
        LoginActivity activity = launch("facebook");
        activity.facebookButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The login request the SDK placed in the started intent; the result below is built from
        // this same request object.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "1",
                Collections.singletonList("public_profile"), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result.createTokenResult is reached by reflection through the request's
        // class loader, pairing the request with the token made above.
        Object result = ReflectionHelpers.callStaticMethod(request.getClass().getClassLoader(),
                "com.facebook.login.LoginClient$Result", "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, accessToken));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result));
        return activity;
    }

    @Test
    public void facebookLoginSendsTheAccessTokenToTheBackend() {
        LoginActivity activity = facebookLogin("fb-token-neha");
        waitFor(activity::isFinishing);
        assertEquals(1, SessionUtil.getUserId());
    }

    @Test
    public void unknownFacebookTokenShowsTheErrorAndFreesTheButtons() {
        // The backend knows no user for this token, so the login fails and the Facebook button is
        // freed again.
        LoginActivity activity = facebookLogin("fb-token-nobody");
        waitFor(() -> activity.facebookButton.isClickable());
        // the failure signs out of Facebook too
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(SessionUtil.isLoggedIn());
        assertEquals(activity.getString(R.string.err_feed_upload_cant_connect_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsLoginChecksTheCodeWithTheBackend() {
        // With the "sms" option the phone button opens PhoneLoginActivity instead of AccountKit.
        LoginActivity login = launch("sms");
        login.phoneButton.performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class, started).setup();
        PhoneLoginActivity sms = controller.get();
        sms.phoneInput.setText("+15550002");
        sms.sendCodeButton.performClick();
        // The backend records every code it sends, keyed by phone number, which lets the test read
        // the real code back.
        waitFor(() -> server.smsCodes.containsKey("+15550002"));
        // Picks a code that surely differs from the sent one: 111111 when the real code is 000000,
        // otherwise 000000.
        sms.codeInput.setText("000000".equals(server.smsCodes.get("+15550002")) ? "111111" : "000000");
        sms.verifyButton.performClick();
        // The verify button is enabled again only on error, so waiting for it confirms that the
        // wrong code was refused.
        waitFor(() -> sms.verifyButton.isEnabled());
        assertFalse(SessionUtil.isLoggedIn());

        sms.codeInput.setText(server.smsCodes.get("+15550002"));
        sms.verifyButton.performClick();
        waitFor(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // User 2 holds this phone and is a staff account in the sample data.
        assertEquals(2, SessionUtil.getUserId());
        assertTrue(SessionUtil.isStaff());
        // Once the SMS screen ends with RESULT_OK, passing that result to the login screen makes
        // it finish as well.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnTheSmsScreenCancels() {
        // Built without an intent; pressing back alone yields RESULT_CANCELED.
        PhoneLoginActivity sms = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        sms.onBackPressed();
        assertTrue(sms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sms).getResultCode());
        // An empty option list gives the lone phone button; a cancelled result from the screen it
        // opened frees the button and keeps the login screen open.
        LoginActivity login = launch(Collections.emptyList().toArray(new String[0]));
        login.phoneButton.performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(login.phoneButton.isClickable());
        assertFalse(login.isFinishing());
    }
}
