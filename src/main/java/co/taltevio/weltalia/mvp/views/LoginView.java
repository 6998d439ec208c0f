/*
 * Login screen callbacks: navigation, errors and a loading indicator.
 */
package co.taltevio.weltalia.mvp.views;

public interface LoginView {
    void navigateToLogin();
    void navigateToHome();
    void showError(String message);
    void showProgress();
    void hideProgress();
}
