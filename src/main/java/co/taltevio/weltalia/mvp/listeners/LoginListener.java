/*
 * Listener that receives the parsed LoginResponse on success, or a failure.
 */
package co.taltevio.weltalia.mvp.listeners;

import co.taltevio.weltalia.models.LoginResponse;

public interface LoginListener extends BaseListener {
    void onSuccess(LoginResponse response);
}
