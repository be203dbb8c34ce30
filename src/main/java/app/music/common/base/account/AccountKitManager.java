package app.music.common.base.account;

import app.music.core.main.util.SessionUtil;

/**
 * Logs in to the backend with the token of an AccountKit phone login.
 */
public class AccountKitManager {

    public void loginWithToken(String token) {
        SessionUtil.login("accountkit", token);
    }
}
