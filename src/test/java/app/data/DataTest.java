/*
 * Covers two small value types and the lazy holder. Pair and Failure must compare and hash by
 * their parts, including a null part. SynchronizedLazy must run its initialiser exactly once when
 * eight threads ask at the same moment, and every thread must get the same object.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DataTest
{
    @Test
    public void pairsAndFailuresAreEqualByTheirParts()
    {
        assertEquals(new Pair<>("a", null), new Pair<>("a", null));
        // Equal pairs with a null part must also hash alike, so the hash must cope with null.
        assertEquals(new Pair<>("a", null).hashCode(), new Pair<>("a", null).hashCode());
        assertNotEquals(new Pair<>("a", 1), new Pair<>("a", 2));
        IllegalStateException cause = new IllegalStateException();
        assertEquals(new Failure(cause), new Failure(cause));
        // Two distinct exceptions are never equal, so Failures holding them differ even though
        // both exceptions are the same type with no message.
        assertNotEquals(new Failure(cause), new Failure(new IllegalStateException()));
    }

    @Test
    public void aSynchronizedLazyRunsItsInitializerOnceAcrossThreads() throws Exception
    {
        AtomicInteger runs = new AtomicInteger();
        SynchronizedLazy lazy = new SynchronizedLazy(() -> {
            runs.incrementAndGet();
            return new Object();
        });
        // Before any getValue, toString reports the uninitialised state instead of computing the
        // value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        // Every thread waits on the latch so that all eight call getValue as close together as
        // possible, contending for the initialisation.
        CountDownLatch start = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        Object[] seen = new Object[8];
        for (int i = 0; i < seen.length; i++) {
            int slot = i;
            Thread thread = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException e) {
                    // An interrupted thread leaves its slot null, which would then fail
                    // assertSame.
                    return;
                }
                seen[slot] = lazy.getValue();
            });
            thread.start();
            threads.add(thread);
        }
        start.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        // One run plus one shared instance show that a single initialiser result reached every
        // thread.
        assertEquals(1, runs.get());
        for (Object value : seen) {
            assertSame(seen[0], value);
        }
    }
}
