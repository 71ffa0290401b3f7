package com.elvator.common.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Md5UtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void digestOfADownloadedFile() throws Exception {
		File f = tmp.newFile("stock.apk");
		FileOutputStream out = new FileOutputStream(f);
		byte[] big = new byte[3000]; // more than one read buffer
		for (int i = 0; i < big.length; i++) big[i] = (byte) i;
		out.write(big);
		out.close();
		java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		assertEquals(String.format("%032x", new java.math.BigInteger(1, md.digest(big))), Md5Utils.md5File(f.getPath()));
		assertNull(Md5Utils.md5File(new File(tmp.getRoot(), "missing").getPath()));
	}
}
