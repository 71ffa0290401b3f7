/*
 * Both directions stream through one 8 KB copy loop. zipFiles closes each source file and the
 * archive even when a copy throws. upZipFile creates the target folder first, skips folder entries
 * and makes any parent folders an entry name asks for.
 */
package com.elvator.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Flat zip: each file is stored under its own name; unzip writes the entries into one directory.
 */
public class Zip {

	public static void zipFiles(File[] files, File zipFile) throws IOException {
		zipFiles(Arrays.asList(files), zipFile);
	}

	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File file : files) {
				// Only the bare name is kept, so two files with the same name from different
				// folders give a duplicate entry, which ZipOutputStream rejects with a
				// ZipException.
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, zos);
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		} finally {
			zos.close();
		}
	}

	public static void upZipFile(File zipFile, String dirPath) throws IOException {
		File dir = new File(dirPath);
		dir.mkdirs();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				File out = new File(dir, entry.getName());
				// An entry named like a/b.txt needs a/ made under dir before the file can be
				// opened.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					copy(zis, os);
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// On a ZipInputStream, read returns -1 at the end of the current entry, so this loop stops
		// there and the next getNextEntry moves on.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
