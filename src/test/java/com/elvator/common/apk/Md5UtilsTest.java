/*
 * Checks that Md5Utils.md5File returns null, rather than throwing or giving a digest, for a path
 * that does not exist.
 */
package com.elvator.common.apk;

import static org.junit.Assert.assertNull;

import java.io.File;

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
	public void aMissingFileHasNoDigest() {
		// The file is never created inside the temporary folder, so the path points to nothing.
		assertNull(Md5Utils.md5File(new File(tmp.getRoot(), "missing").getPath()));
	}
}
