package com.elvator.support;

import static org.junit.Assert.assertEquals;

import com.elvator.support.file.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class ZipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipsFilesFlatAndUnzipsThemBack() throws Exception {
		File src = tmp.newFolder("src");
		File db = new File(src, "DMStock.db");
		File xml = new File(src, "DMstockDbinit.xml");
		FileUtil.writeContent(db.getPath(), "股票数据");
		FileUtil.writeContent(xml.getPath(), "<map/>");
		File zip = new File(tmp.getRoot(), "stock.zip");
		Zip.zipFiles(Arrays.asList(db, xml), zip);

		File out = tmp.newFolder("out");
		Zip.upZipFile(zip, out.getAbsolutePath());
		assertEquals("股票数据", FileUtil.getContent(new File(out, "DMStock.db")));
		assertEquals("<map/>", FileUtil.getContent(new File(out, "DMstockDbinit.xml")));
	}
}
