package app.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes that the stores hold on disk
 */
public class ByteBudget implements Transport {
    public final AtomicLong bytes = new AtomicLong();

    public void add(int size) {
        // Atomic, so stores on different threads can count without a lock.
        bytes.addAndGet(size);
    }

    public void release(long size) {
        bytes.addAndGet(-size);
    }
}
