package com.elvator.support.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads and writes whole text files as UTF-8.
 */
public class FileUtil {

	// A failed write is only printed: callers check the files afterwards.
	public static void writeContent(String path, String text) {
		try {
			OutputStream os = new FileOutputStream(path);
			try {
				os.write(text.getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getContent(File file) throws IOException {
		// The buffer is sized from the length read before opening. Bytes added to the file after
		// that are not read.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0, n;
			// read may return fewer bytes than asked for, so it loops until the buffer is full or
			// the stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		return new String(data, "UTF-8");
	}
}
