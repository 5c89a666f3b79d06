/*
 * Keeps the cache's size count and its append-only journal in step. Trimming removes entries from
 * lruEntries, subtracts their lengths from size, and appends a REMOVE line for each, counting it
 * as redundant. Once enough redundant lines build up, the journal can be rewritten from the map
 * alone. journalWriter must be open before trimming.
 */
package app.cache.journal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;

/**
 * A disk cache's journal: the entries in least recently used order with their sizes, and the journal file that
 * records each operation. Trimming evicts the oldest entries until the total fits the limit; a journal with many
 * redundant operations is rewritten to hold one line per entry.
 */
public final class DiskJournal
{
    public static final String MAGIC = "libcore.io.DiskLruCache";

    public final File directory;
    public final File journalFile;
    public final File journalFileTmp;
    public final int valueCount;
    public final long maxSize;
    public long size;
    public Writer journalWriter;
    public int redundantOpCount;
    /** The entries, least recently used first. */
    public final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);

    public DiskJournal(File directory, int valueCount, long maxSize)
    {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        journalFile = new File(directory, "journal");
        journalFileTmp = new File(directory, "journal.tmp");
    }

    /** Evicts the least recently used entries, deleting their files, until the total size fits the limit. */
    public synchronized void trimToSize() throws IOException
    {
        while (size > maxSize) {
            // lruEntries is in access order, so the first value is the least recently used entry
            // and is evicted first.
            Entry entry = lruEntries.values().iterator().next();
            for (int i = 0; i < valueCount; i++) {
                if (entry.cleanFiles[i].exists() && !entry.cleanFiles[i].delete()) {
                    throw new IOException("failed to delete " + entry.cleanFiles[i]);
                }
                // Each slot's length is subtracted even when its file was already absent, because
                // the length was counted in size. Zeroing it means a later subtraction cannot
                // count it twice.
                size -= entry.lengths[i];
                entry.lengths[i] = 0;
            }
            redundantOpCount++;
            journalWriter.append("REMOVE ").append(entry.key).append('\n');
            lruEntries.remove(entry.key);
        }
    }

    /** True when the journal holds at least 2000 redundant operations and no fewer than it has entries. */
    public boolean journalRebuildRequired()
    {
        // For example, 2500 redundant lines with 3000 entries gives false, while 2500 with 1000
        // entries gives true.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /** Rewrites the journal with one line per entry (DIRTY while being edited, else CLEAN with its sizes). */
    public synchronized void rebuildJournal() throws IOException
    {
        if (journalWriter != null) {
            journalWriter.close();
        }
        // Writes to the temporary file first and then renames it over the journal, so a failure
        // while writing leaves the old journal in place. The header is the magic line, version 1,
        // the value count and a blank line.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), JournalUtil.CHARSET))) {
            writer.write(MAGIC + "\n1\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                writer.write(entry.editor != null ? "DIRTY " + entry.key + '\n' : "CLEAN " + entry.key + entry.lengthsAsString() + '\n');
            }
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("failed to replace " + journalFile);
        }
        // Reopened in append mode, so later operations follow the rebuilt lines.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), JournalUtil.CHARSET));
    }
}
