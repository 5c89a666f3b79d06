/*
 * A single shared listener for media scanner callbacks; each completed scan writes only one debug
 * log line, with the path and the content Uri.
 */
package media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/** Logs each file the media scanner has registered. */
public enum ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener
{
    INSTANCE;

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        Log.d("EasyImage", "Scanned media with path: " + path + " | uri: " + uri);
    }
}
