package co.taltevio.weltalia.interfaces;

public interface ConfirmationListener {
    void onAcceptClicked();

    void onCancelClicked();
}
