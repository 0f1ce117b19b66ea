package app.tasks;

import java.util.concurrent.CountDownLatch;

/**
 * The latch opens on either outcome, so a waiter is released whether the task succeeds or fails.
 */
public final class BlockingWaiter implements SuccessListener, FailureListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingWaiter(byte[] bytes) {
    }

    @Override
    public final void onFailure(Exception exc) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object obj) {
        this.latch.countDown();
    }
}
