/*
 * Login presenter: one-time setup, then a credential check answered through a Callback.
 */
package co.taltevio.weltalia.mvp.presenters;

import co.taltevio.weltalia.interfaces.js.Callback;

public interface LoginPresenter extends BasePresenter{
    void init();
    void validateCredentials(String url, String userName, String password, String environment, Callback callback);
}
