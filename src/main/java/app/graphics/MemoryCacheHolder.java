package app.graphics;

import cache.LruBitmapCache;

public abstract class MemoryCacheHolder {
    
    // A quarter of the maximum heap size
    public static final LruBitmapCache cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 4L));
}
