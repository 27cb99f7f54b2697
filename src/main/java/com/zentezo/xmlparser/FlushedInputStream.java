/*
 * Overrides only skip; reads and every other call pass straight to the wrapped stream.
 */
package com.zentezo.xmlparser;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapFactory.decodeStream gives up when skip() on a slow network stream skips fewer bytes than
 * asked; this stream keeps skipping (reading a byte when skip returns 0) until the count is met or
 * the stream ends.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		// A count of zero or less returns 0 without touching the stream.
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				// A byte read counts as one byte skipped; -1 means the stream ended short of n,
				// and the partial count is returned.
				int b = read();
				if (b < 0) {
					break; // end of stream
				} else {
					bytesSkipped = 1;
				}
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
