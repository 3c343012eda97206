/*
 * Holds the platform's path separator and a buffered stream copy, which the picture loader uses to
 * write downloads to disk.
 */
package com.brasanix.forum.android.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MCLibIOUtil {

	public static final String FS = File.separator;

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Copies up to 8 KB per read until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
