package co.taltevio.weltalia.extensions

import io.reactivex.SingleEmitter

/** Emits the value unless disposed; a null value becomes a NullPointerException error. */
fun <T> SingleEmitter<T>.safeOnSuccess(value: T?) {
    if (isDisposed) return
    if (value == null) tryOnError(NullPointerException("Null value")) else onSuccess(value)
}

/** Emits the error unless disposed (no UndeliverableException). */
fun <T> SingleEmitter<T>.safeOnError(error: Throwable) {
    tryOnError(error)
}
