/*
 * Sends a login for a URL and credentials, reporting to a LoginListener.
 */
package co.taltevio.weltalia.mvp.interactors;

import co.taltevio.weltalia.mvp.listeners.LoginListener;

public interface LoginInteractor extends BaseInteractor {
    void login(String loginUrlSpecString, String login, String password, LoginListener listener);
}
