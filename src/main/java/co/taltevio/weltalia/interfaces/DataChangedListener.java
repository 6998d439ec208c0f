package co.taltevio.weltalia.interfaces;

public interface DataChangedListener {
    void onDataChanged();
}
