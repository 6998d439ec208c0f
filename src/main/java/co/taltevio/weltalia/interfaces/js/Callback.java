package co.taltevio.weltalia.interfaces.js;

/**
 * Result callback handed over from JS as {onSuccess: fn, onFail: fn}.
 */
public interface Callback {
    void onSuccess(Object result);

    void onFail(Object error);
}
