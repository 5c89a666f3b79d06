// Stand-in for the device's display of a GLSurfaceView (no display under Robolectric): see stubs/README.md.
package gpu;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric's GLSurfaceView shadow plus its GL thread: an attached view that is laid out runs its renderer on a
 * thread of its own (surface created, surface changed with the view's size, then frames: every display frame, 16 ms,
 * when continuous, else on each requestRender), with its queued events first. The thread stops on onPause, on detach
 * and at the test's end; onResume starts it again.
 */
@Implements(GLSurfaceView.class)
public class ShadowDisplayGlSurfaceView extends ShadowGLSurfaceView implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener
{
    private static final Set<ShadowDisplayGlSurfaceView> running = Collections.synchronizedSet(new HashSet<>());

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private boolean renderRequested;
    private boolean sizeChanged;
    private boolean paused;
    private Thread thread;

    /** Called by {@link Resetters} at each test's end. */
    public static void reset()
    {
        for (ShadowDisplayGlSurfaceView shadow : running.toArray(new ShadowDisplayGlSurfaceView[0])) {
            shadow.stop();
        }
    }

    /**
     * Can be called again, adding the listeners again, while Android's GLSurfaceView throws
     * IllegalStateException on a second call; the thread also starts only once the view is
     * attached and laid out, not here.
     */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer)
    {
        this.renderer = renderer;
        view.addOnLayoutChangeListener(this);
        view.addOnAttachStateChangeListener(this);
    }

    /**
     * Any int is kept, while Android's GLSurfaceView throws IllegalArgumentException for values
     * other than RENDERMODE_WHEN_DIRTY and RENDERMODE_CONTINUOUSLY.
     */
    @Implementation
    protected synchronized void setRenderMode(int renderMode)
    {
        this.renderMode = renderMode;
        notifyAll();
    }

    @Implementation
    protected synchronized int getRenderMode()
    {
        return renderMode;
    }

    @Implementation
    protected synchronized void requestRender()
    {
        renderRequested = true;
        notifyAll();
    }

    @Implementation
    protected synchronized void queueEvent(Runnable event)
    {
        events.add(event);
        notifyAll();
    }

    @Override
    @Implementation
    protected void onPause()
    {
        paused = true;
        stop();
    }

    @Override
    @Implementation
    protected void onResume()
    {
        paused = false;
        start();
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        start();
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
        stop();
    }

    @Override
    public synchronized void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom)
    {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            sizeChanged = true;
            notifyAll();
        }
        start();
    }

    private synchronized void start()
    {
        if (thread == null && renderer != null && !paused && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            sizeChanged = true;
            thread = new Thread(this::run, "GLThread");
            running.add(this);
            thread.start();
        }
    }

    private void stop()
    {
        Thread stopping;
        synchronized (this) {
            stopping = thread;
            thread = null;
            running.remove(this);
            notifyAll();
        }
        if (stopping != null && stopping != Thread.currentThread()) {
            try {
                stopping.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run()
    {
        Thread self = Thread.currentThread();
        // The renderer gets null GL10 and EGLConfig here and in its other callbacks, where
        // Android's GL thread passes real ones from the EGL context it makes.
        renderer.onSurfaceCreated(null, null);
        while (true) {
            Runnable event;
            boolean resize;
            boolean draw;
            synchronized (this) {
                while (thread == self && events.isEmpty() && !sizeChanged && !renderRequested && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                    waitFor(0);
                }
                if (thread != self) {
                    return;
                }
                event = events.poll();
                resize = event == null && sizeChanged;
                draw = event == null && (renderRequested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                if (event == null) {
                    sizeChanged = renderRequested = false;
                }
            }
            if (event != null) {
                event.run();
                continue;
            }
            if (resize) {
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            }
            if (draw) {
                renderer.onDrawFrame(null);
                synchronized (this) {
                    if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY && thread == self) {
                        waitFor(ShadowDeviceEgl14.untilNextFrame());
                    }
                }
            }
        }
    }

    private void waitFor(long ms)
    {
        try {
            wait(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
