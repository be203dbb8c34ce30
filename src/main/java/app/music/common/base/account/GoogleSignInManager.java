/*
 * Wraps Google Sign-In. setUpSignInClient builds a client that asks for the email and for an id
 * token for the backend's server client id. handleSignInResult reads the sign-in result Intent and
 * starts the backend login with that id token, and signOut ends the Google session through the
 * client.
 */
package app.music.common.base.account;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import app.music.core.main.util.SessionUtil;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;
import timber.log.Timber;

/**
 * Logs in with Google, then to the backend with the account's id token.
 */
public class GoogleSignInManager {

    public GoogleSignInClient signInClient;

    public void setUpSignInClient() {
        // Without requestIdToken the account would carry no id token, and handleSignInResult would
        // return false.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SysApplication.appContext.getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(SysApplication.appContext, options);
    }

    /** True when Google signed the user in and the backend login has started. */
    public boolean handleSignInResult(Intent data) {
        try {
            // getResult throws ApiException when Google reports a failure; its status code is
            // logged below.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (account == null || account.getIdToken() == null) {
                return false;
            }
            SessionUtil.login("google", account.getIdToken());
            return true;
        } catch (ApiException e) {
            Timber.w("Google sign-in failed: %s", e.getStatusCode());
            return false;
        }
    }

    public void signOut() {
        // signInClient stays null until setUpSignInClient runs, and until then sign-out does
        // nothing.
        if (signInClient != null) {
            signInClient.signOut();
        }
    }
}
