package app.cache.journal;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 * <p>
 * <p>A line ends with "\n" or "\r\n". End of input is reported by throwing
 * {@code EOFException}; an unterminated line at the end of input is not returned.
 */
public final class LineReader implements Closeable {
	/**
	 * The stream we are buffering lines from.
	 */
	public final InputStream in;
	
	/**
	 * The charset used to decode bytes.
	 */
	public final Charset charset;
	
	/**
	 * Read buffer; null once the reader is closed.
	 */
	public byte[] buf;
	
	/**
	 * Buffered data is stored in {@code buf[pos .. end - 1]}.
	 */
	public int end, pos;
	
	public LineReader(FileInputStream in, Charset charset) {
		if (charset == null) {
			throw new NullPointerException();
		}
		// Any charset other than JournalUtil.CHARSET is refused.
		if (!charset.equals(JournalUtil.CHARSET)) {
			throw new IllegalArgumentException("Unsupported encoding");
		}
		
		this.in = in;
		this.charset = charset;
		// Lines longer than the 8192-byte buffer spill into a LineBuffer.
		this.buf = new byte[8192];
	}
	
	/**
	 * Closes the reader by closing the underlying {@code InputStream}
	 * and marking this as closed.
	 *
	 * @throws IOException for errors when closing the underlying {@code InputStream}.
	 */
	@Override
	public void close() throws IOException {
		// Uses the same lock as readLine, so a close cannot clear buf in the middle of a read. A
		// second close does nothing.
		synchronized (in) {
			if (buf != null) {
				buf = null;
				in.close();
			}
		}
	}
	
	/**
	 * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
	 * this end of line marker is not included in the result.
	 *
	 * @return the next line from the input.
	 * @throws IOException for underlying {@code InputStream} errors or if the reader is closed.
	 * @throws EOFException for the end of source stream.
	 */
	public String readLine() throws IOException {
		synchronized (in) {
			if (buf == null) {
				throw new IOException("LineReader is closed");
			}
			// Read more data if we are at the end of the buffered data.
			// After a failed read end is -1, so this reads again.
			if (pos >= end) {
				int result = in.read(buf, 0, buf.length);
				if (result == -1) {
					throw new EOFException();
				}
				pos = 0;
				end = result;
			}
			// Try to find LF in the buffered data and return the line if successful.
			for (int i = pos; i != end; ++i) {
				if (buf[i] == '\n') {
					int newPos = i + 1;
					// For buffered "ab\r\n", i is 3, so the length is 3 - 0 - 1 = 2 and the result
					// is "ab". The i != pos guard stops an empty line from reading the byte before
					// pos.
					String res = new String(buf, pos, i - pos - ((i != pos && buf[i - 1] == '\r') ? 1 : 0), charset.name());
					pos = newPos;
					return res;
				}
			}
			// Let's anticipate up to 80 characters on top of those already read.
			LineBuffer out = new LineBuffer(this, end - pos + 80);
			while (true) {
				out.write(buf, pos, end - pos);
				// Mark unterminated line in case the read below throws.
				end = -1;
				int result = in.read(buf, 0, buf.length);
				// A partial line with no LF before end of input is discarded.
				if (result == -1) {
					throw new EOFException();
				}
				pos = 0;
				end = result;
				// Try to find LF in the buffered data and return the line if successful.
				for (int i = pos; i != end; ++i) {
					if (buf[i] == '\n') {
						// Bytes before the LF are appended, and any '\r' among them is removed by
						// LineBuffer.toString.
						if (i != pos) {
							out.write(buf, pos, i - pos);
						}
						int newPos = i + 1;
						pos = newPos;
						return out.toString();
					}
				}
			}
		}
	}
}
