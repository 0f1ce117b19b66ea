/*
 * Play Core task listener with a one-count latch that opens on the first success or failure
 * callback, which lets a thread waiting on latch resume; later callbacks leave the count at zero.
 */
package app.tasks;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.concurrent.CountDownLatch;

public final class BlockingWaiter implements OnSuccessListener, OnFailureListener {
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
