/*
 * Collects the bytes of a line that spans several reads and decodes them with the owning reader's
 * charset, dropping one trailing carriage return.
 */
package app.cache.journal;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class LineBuffer extends ByteArrayOutputStream {
	public final LineReader reader;
	
	public LineBuffer(LineReader reader, int capacity) {
		super(capacity);
		this.reader = reader;
	}
	
	@Override
	public String toString() {
		int length = count;
		// The LF that ended the line is never written here, so a '\r' before it is the last byte;
		// "ab\r" becomes "ab".
		if (length > 0 && buf[length - 1] == '\r') {
			length--;
		}
		try {
			return new String(buf, 0, length, reader.charset.name());
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
