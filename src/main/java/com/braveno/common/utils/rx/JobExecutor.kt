/*
 * Runs each submitted Runnable on a shared ThreadPoolExecutor. The pool has two core threads, up
 * to three threads in total, and a ten-second keep-alive, and its work queue is unbounded. Its
 * threads come from a private factory that numbers them.
 */
package com.braveno.common.utils.rx

import rx.BackgroundExecutor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class JobExecutor : BackgroundExecutor {
    /**
     * The lazy delegate delays creating the pool, and so its threads, until the first execute
     * call.
     */
    private val threadPoolExecutor: ThreadPoolExecutor by lazy {
        // corePoolSize=2, maximumPoolSize=3, keepAliveTime=10,
        // unit=TimeUnit.SECONDS, workQueue=LinkedBlockingQueue<Runnable>,
        // threadFactory=JobThreadFactory()
        ThreadPoolExecutor(
            2,
            3,
            10L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            JobThreadFactory()
        )
    }

    override fun execute(runnable: Runnable) {
        threadPoolExecutor.execute(runnable)
    }

    private class JobThreadFactory : ThreadFactory {
        private var counter = 0

        override fun newThread(r: Runnable): Thread {
            // Threads are named android_0, android_1 and so on, in creation order, with the
            // counter increasing on each call.
            return Thread(r, "android_${counter++}")
        }
    }
}
