/*
 * Failure callback shared by the listeners: a message and a FailureType.
 */
package co.taltevio.weltalia.mvp.listeners;

import co.taltevio.weltalia.helpers.ApiHelper;

public interface BaseListener {
    void onFailure(String message, ApiHelper.FailureType failureType);
}
