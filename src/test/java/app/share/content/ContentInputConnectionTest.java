/*
 * Tests ContentInputConnection, which wraps an editor's InputConnection and routes content
 * committed by a keyboard, here a PNG sticker, through ShareActionHandler to the view's
 * OnReceiveContentListener. When the view has no listener registered, commitContent passes the
 * content on to the wrapped connection. This test's wrapper records that handoff in fellBack.
 */
package app.share.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentInputConnectionTest
{
    private final Uri image = Uri.parse("content://keyboard/sticker.png");
    /**
     * Set only by the wrapped connection's commitContent, so it tells whether the handoff ran;
     * JUnit builds a new instance for each test, so it starts false.
     */
    private boolean fellBack;

    private ContentInputConnection connection(View view)
    {
        // The wrapper's target is null, so the overridden commitContent is the only method these
        // tests may reach.
        InputConnectionWrapper editor = new InputConnectionWrapper(null, true)
        {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts)
            {
                fellBack = true;
                return true;
            }
        };
        return new ContentInputConnection(editor, new ShareActionHandler(14, view));
    }

    private InputContentInfo sticker()
    {
        return new InputContentInfo(image, new ClipDescription("sticker", new String[]{"image/png"}), null);
    }

    @Test
    public void committedContentReachesTheViewsReceiverOrElseTheWrappedConnection()
    {
        View view = new View(RuntimeEnvironment.getApplication());
        ContentInfoCompat[] received = new ContentInfoCompat[1];
        // Returning null from the listener means the whole payload was consumed and nothing is
        // left for other handlers.
        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            received[0] = payload;
            return null;
        });
        assertTrue(connection(view).commitContent(sticker(), 0, null));
        assertEquals(image, received[0].getClip().getItemAt(0).getUri());
        // The payload keeps the sticker's URI and is marked as coming from an input method.
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received[0].getSource());
        // Consumed content must not also reach the wrapped connection.
        assertFalse(fellBack);

        // A fresh view with no listener sends the same sticker to the wrapped connection instead.
        assertTrue(connection(new View(RuntimeEnvironment.getApplication())).commitContent(sticker(), 0, null));
        assertTrue(fellBack);
    }
}
