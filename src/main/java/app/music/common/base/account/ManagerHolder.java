/*
 * A single app-wide holder creates each login manager on first request. It is registered on the
 * default EventBus from construction, so it closes the Google and Facebook sign-ins whenever a
 * LogoutEvent is posted.
 */
package app.music.common.base.account;

import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.music.common.base.event.LogoutEvent;

/**
 * Holds one manager for each outside way to log in.
 */
public class ManagerHolder {

    public static final ManagerHolder instance = new ManagerHolder();

    private FacebookManager facebookManager;
    private GoogleSignInManager googleSignInManager;
    private AccountKitManager accountKitManager;

    private ManagerHolder() {
        EventBus.getDefault().register(this);
    }

    /**
     * The getters are synchronized so that callers on different threads share one manager of each
     * kind.
     */
    public synchronized FacebookManager getFacebookManager() {
        if (facebookManager == null) {
            facebookManager = new FacebookManager();
        }
        return facebookManager;
    }

    public synchronized GoogleSignInManager getGoogleSignInManager() {
        if (googleSignInManager == null) {
            googleSignInManager = new GoogleSignInManager();
        }
        return googleSignInManager;
    }

    public synchronized AccountKitManager getAccountKitManager() {
        if (accountKitManager == null) {
            accountKitManager = new AccountKitManager();
        }
        return accountKitManager;
    }

    /** Once the backend holds the session, the outside providers' sign-ins are closed. */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Going through the getter creates the Google manager if it is missing, but a new one has
        // no client yet, so its sign-out does nothing. Facebook is logged out through LoginManager
        // whether or not a FacebookManager exists.
        getGoogleSignInManager().signOut();
        LoginManager.getInstance().logOut();
    }
}
