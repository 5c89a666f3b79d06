/*
 * Holds one cache key's per-value state: a length, a clean file and a temporary file for each of
 * the owning journal's valueCount values, plus a readable flag, the current editor and a sequence
 * number. The constructor derives every file name from the key and the journal's directory.
 */
package app.cache.journal;

import java.io.File;

/**
 * A cache entry with its clean and temporary files.
 */
public final class Entry {
	public final String key;
	
	public final long[] lengths;
	public final File[] cleanFiles;
	public final File[] dirtyFiles;
	public boolean readable;
	public final DiskJournal cache;
	public EntryEditor editor;
	public long sequenceNumber;
	
	public Entry(DiskJournal cache, String key) {
		this.cache = cache;
		this.key = key;
		this.lengths = new long[cache.valueCount];
		this.cleanFiles = new File[cache.valueCount];
		this.dirtyFiles = new File[cache.valueCount];
		
		// The names share the key prefix, so the same builder is reused.
		final var fileBuilder = new StringBuilder(key).append('.');
		// Example: key "abc" with two values gives abc.0, abc.0.tmp, abc.1 and abc.1.tmp;
		// setLength rolls the builder back to "abc." on each pass.
		int truncateTo = fileBuilder.length();
		for (int i = 0; i < cache.valueCount; i++) {
			fileBuilder.append(i);
			cleanFiles[i] = new File(cache.directory, fileBuilder.toString());
			fileBuilder.append(".tmp");
			dirtyFiles[i] = new File(cache.directory, fileBuilder.toString());
			fileBuilder.setLength(truncateTo);
		}
	}
	
	public String lengthsAsString() {
		var result = new StringBuilder();
		for (long size : lengths) {
			// Each length gets a leading space, so lengths {3, 7} give " 3 7" and no values give
			// "".
			result.append(' ').append(size);
		}
		return result.toString();
	}
}
