// Stand-in for the rhinowrappers library, which no registry serves: hands one result from
// the thread that computes it to the thread that waits for it.
package in.fankl.st.rhinowrappers.threading;

import java.util.concurrent.CountDownLatch;

public class ResultWaiter<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T result;

    public void setResult(T result) {
        this.result = result;
        latch.countDown();
    }

    /** Blocks until a result is set. */
    public T getResult() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
