/*
 * Wraps a File as a list entry, with an optional alias shown in place of its name. Entries sort
 * directories before files, then by FileExplorer's collator on the real file name. The
 * description, icon and spoken text depend on whether the entry is a directory and on its
 * extension.
 */
package com.elvator.common;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

class FileItem extends CommonItem {
	File file;
	String alias;
	int type;

	public FileItem(File file) {
		this.file = file;
		this.alias = null;
		this.type = file.isDirectory() ? 1 : 2;
	}

	public FileItem(File file, String alias) {
		this.file = file;
		this.alias = alias;
		this.type = file.isDirectory() ? 1 : 2;
	}

	/**
	 * Extensions are compared in lower case with a fixed locale, so "SONG.MP3" matches. isText
	 * also needs at least one character before the dot, so ".txt" alone is false.
	 */
	public static boolean isAudio(String name) {
		name = name.toLowerCase(Locale.ENGLISH);
		return name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".m4a") || name.endsWith(".3gp") || name.endsWith(".amr");
	}

	public static boolean isText(String name) {
		name = name.toLowerCase(Locale.ENGLISH);
		return Pattern.matches("^.+\\.(txt|pdf|doc)$", name);
	}
	
	public static boolean isContact(String name) {
		name = name.toLowerCase(Locale.ENGLISH);
		return name.endsWith(".vcf");
	}

	@Override
	public int compareTo(Object another) {
		FileItem anotherFileItem = (FileItem) another;
		// type is 1 for directories and 2 for files, so the difference puts directories first. Any
		// other class throws ClassCastException.
		return type != anotherFileItem.type ? type - anotherFileItem.type :
				FileExplorer.collator.compare(file.getName(), anotherFileItem.file.getName());
	}
	
	@Override
	protected String getDescription() {
		String des;
		if (file.isDirectory()) {
			des = (alias != null) ? file.getAbsolutePath() : "目录";
		} else {
			// The extension test uses getItem, so an aliased file is judged by its alias, not its
			// real name.
			String name = getItem();
			des = isAudio(name) ? "音乐文件" : (isText(name) ? "书目文件" :"其它文件/" + ActionUtils.formatDate(file.lastModified()));
		}
		return des;
	}

	@Override
	protected int getIconResourceId() {
		if (file.isDirectory()) {
			return DrawableIds.folder;
		} else {
			String name = getItem();
			return isText(name) ? DrawableIds.book : (isAudio(name) ? DrawableIds.audio : 0);
		}
	}

	@Override
	protected String getItem() {
		return (alias != null) ? alias : file.getName();
	}

	@Override
	protected String getSpeakString() {
		StringBuilder speakString = new StringBuilder();

		if (file.isDirectory()) {
			if (alias != null) {
				speakString.append(alias);
			} else {
				speakString.append(file.getName()).append(",目录");
			}
		} else {
			// Files are always spoken by their real name and size, even when an alias is set.
			speakString.append(file.getName()).append(",大小")
					.append(ActionUtils.formatSize(file.length()));
		}

		return speakString.toString();
	}
}
