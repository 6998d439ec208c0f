package co.taltevio.weltalia.threading;

/**
 * Hands one result from the thread that computes it to the thread that waits for it. A second
 * setResult overwrites the value.
 */
public class ResultWaiter<T> extends in.fankl.st.rhinowrappers.threading.ResultWaiter<T> {
}
