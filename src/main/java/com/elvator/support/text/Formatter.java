package com.elvator.support.text;

import java.util.Locale;

public class Formatter {

	/**
	 * Byte count as spoken text, e.g. 512 gives "512字节", 1536 gives "1.5KB".
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "字节";
		}
		String[] units = {"KB", "MB", "GB"};
		double size = bytes / 1024.0;
		int i = 0;
		// GB is the largest unit, e.g. 2048 GB gives "2048.0GB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// Locale.US keeps the decimal mark a dot.
		return String.format(Locale.US, "%.1f%s", size, units[i]);
	}
}
