package app.music.common.base.account;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import app.music.core.main.util.SessionUtil;

/**
 * Logs in with Facebook, then to the backend with the Facebook access token.
 */
public class FacebookManager {

    /** Set by the login screen before a login; it hands the Facebook results on to it. */
    public CallbackManager callbackManager;

    public void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callback.onSuccess(loginResult);
                SessionUtil.login("facebook", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /** Logs in to the backend with the still valid current Facebook token. */
    public void handleValidToken() {
        SessionUtil.login("facebook", AccessToken.getCurrentAccessToken().getToken());
    }
}
