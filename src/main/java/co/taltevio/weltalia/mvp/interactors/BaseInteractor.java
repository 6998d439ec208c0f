/*
 * Contract for cancelling an interactor's pending work and then clearing that cancel.
 */
package co.taltevio.weltalia.mvp.interactors;

public interface BaseInteractor {
    void cancel();
    void reset();
}
