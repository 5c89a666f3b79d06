/*
 * Checks that DispatchRunnable runs its Callable where run is called and posts the outcome to the
 * listener through the given Handler. A returned value arrives as it is. A Callable that throws
 * delivers null instead, and run itself returns normally.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import callbacks.OnResultListener;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest
{
    @Test
    public void aCallablesResultIsPostedToItsCallbackOnTheHandlersThread()
    {
        Handler main = new Handler(Looper.getMainLooper());
        List<Object> results = new ArrayList<>();
        OnResultListener<Object> callback = results::add;
        new DispatchRunnable(main, (Callable<String>) () -> "done", callback, 2).run();
        new DispatchRunnable(main, (Callable<String>) () -> {
            throw new IllegalStateException("failed");
        }, callback, 2).run();
        // Nothing arrives before the main looper runs, which shows that results are posted rather
        // than passed directly.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("done", results.get(0));
        // The failing Callable's exception never reached the test; its slot holds null.
        assertNull(results.get(1));
    }
}
