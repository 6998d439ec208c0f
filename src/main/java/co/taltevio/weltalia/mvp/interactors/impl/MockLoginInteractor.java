/*
 * Login that always succeeds at once, calling onSuccess with a null response on the caller's
 * thread; cancel and reset do nothing.
 */
package co.taltevio.weltalia.mvp.interactors.impl;

import co.taltevio.weltalia.mvp.interactors.LoginInteractor;
import co.taltevio.weltalia.mvp.listeners.LoginListener;

public class MockLoginInteractor implements LoginInteractor {
    @Override
    public void login(String loginUrlSpecString, String login, String password, LoginListener listener) {
        listener.onSuccess(null);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void reset() {

    }
}
