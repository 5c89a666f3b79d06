/*
 * Builds a DiskJournal by hand with three 6-byte entries (a, b, c), then runs JournalTrimTask
 * once. It expects b and c to be evicted and their files deleted, the size to drop back to 6, the
 * redundant-op count to be reset, and the journal file rewritten with only a.
 */
package app.cache.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JournalTrimTaskTest
{
    @Test
    public void theOldestEntriesGoUntilTheCacheFitsAndTheJournalIsRewritten() throws Exception
    {
        DiskJournal journal = new DiskJournal(Files.createTempDirectory("journal").toFile(), 1, 10);
        // The writer is opened here on the journal file so the task has one to write through.
        journal.journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journal.journalFile), JournalUtil.CHARSET));
        for (String key : new String[]{"a", "b", "c"}) {
            Entry entry = new Entry(journal, key);
            // Each entry gets a real 6-byte clean file, so the test can check afterwards which
            // files were deleted; lengths and size are kept in step by hand.
            Files.write(entry.cleanFiles[0].toPath(), new byte[6]);
            entry.lengths[0] = 6;
            journal.size += 6;
            journal.lruEntries.put(key, entry);
        }
        // Getting a also counts as using it, which leaves b and c least recently used. The
        // expectation that only a survives relies on lruEntries being ordered by access.
        Entry used = journal.lruEntries.get("a");
        // A high redundant-operation count before the trim; the test expects it back at 0 and the
        // journal rewritten.
        journal.redundantOpCount = 1999;

        new JournalTrimTask(journal).call();

        assertEquals(6, journal.size);
        assertEquals(List.of("a"), new ArrayList<>(journal.lruEntries.keySet()));
        assertTrue(used.cleanFiles[0].exists());
        assertFalse(new Entry(journal, "b").cleanFiles[0].exists());
        assertFalse(new Entry(journal, "c").cleanFiles[0].exists());
        assertEquals(0, journal.redundantOpCount);
        List<String> lines = new ArrayList<>();
        try (LineReader reader = new LineReader(new FileInputStream(journal.journalFile), JournalUtil.CHARSET)) {
            // readLine signals the end of the file with EOFException, so that exception ends the
            // loop, and lines then holds every line read.
            assertThrows(EOFException.class, () -> {
                while (true) {
                    lines.add(reader.readLine());
                }
            });
        }
        // The rewritten journal holds its header lines, a blank line, and one CLEAN record with
        // its length for each remaining entry.
        assertEquals(List.of(DiskJournal.MAGIC, "1", "1", "", "CLEAN a 6"), lines);
    }
}
