/*
 * Filters a directory listing for a file explorer: hidden entries and LOST.DIR are dropped,
 * directories are kept, and files are kept according to the explorer's invokeType.
 */
package com.elvator.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * 过滤文件加载器
 */
class FileExplorerFilter implements FilenameFilter 
{
	final FileExplorer explorer;
	FileExplorerFilter(FileExplorer explorer)
	{
		this.explorer= explorer;
	}
	public boolean accept(File dir, String filename) 
	{
		File sel = new File(dir, filename);
		boolean ret;
		if(sel.isHidden() || "LOST.DIR".equals(filename))
		{
			ret = false;
		}
		else if(sel.isDirectory()) 
		{
			ret = true;
		} 
		else
		{
			switch(explorer.invokeType)
			{
			case 1:
				ret = FileItem.isAudio(filename);
				break;
			case 2:
				ret = FileItem.isText(filename);
				break;
			case 3:
				// Only the file name is lowercased, so the suffix must be lowercase to match; with
				// suffix ".mp3", "SONG.MP3" passes.
				ret = filename.toLowerCase(Locale.ENGLISH).endsWith(explorer.suffix);
				break;
			case 4:
				ret = FileItem.isContact(filename);
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}
}
