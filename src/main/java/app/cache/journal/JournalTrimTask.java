/*
 * Trims the journal cache as a Callable. Under the cache's lock, and only while the journal writer
 * is open, it trims to size and, when required, rebuilds the journal and zeroes the
 * redundant-operation count.
 */
package app.cache.journal;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class JournalTrimTask implements Callable {
	public final DiskJournal cache;
	
	public JournalTrimTask(DiskJournal cache) {
		this.cache = cache;
	}
	
	@Override
	public Object call() throws IOException {
		synchronized (this.cache) {
			if (this.cache.journalWriter != null) {
				this.cache.trimToSize();
				if (this.cache.journalRebuildRequired()) {
					this.cache.rebuildJournal();
					this.cache.redundantOpCount = 0;
				}
			}
			
			return null;
		}
	}
}
