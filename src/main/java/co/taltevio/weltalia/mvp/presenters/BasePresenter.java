/*
 * Presenter contract for stopping pending work through cancel.
 */
package co.taltevio.weltalia.mvp.presenters;

public interface BasePresenter {
    void cancel();
}
