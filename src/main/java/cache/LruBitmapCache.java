package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps the filters keep, up to a size in bytes; the least recently used go first. */
public class LruBitmapCache extends LruCache<String, Bitmap>
{
    public LruBitmapCache(int maxBytes)
    {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        return value.getByteCount();
    }
}
