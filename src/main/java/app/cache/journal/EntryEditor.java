/*
 * Ties an edit to its entry. While an entry's editor is set, DiskJournal writes that entry as
 * DIRTY.
 */
package app.cache.journal;

/** The editor of a disk cache entry being written. */
public final class EntryEditor
{
    public final Entry entry;

    public EntryEditor(Entry entry)
    {
        this.entry = entry;
    }
}
