package com.bumptech.glide;

import app.cache.journal.Entry;

/** The app's own code (R8 put it in this package; no Glide class): the editor of a disk cache entry being written. */
public final class k_2
{
    public final Entry entry;

    public k_2(Entry entry)
    {
        this.entry = entry;
    }
}
