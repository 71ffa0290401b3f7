/*
 * Gives the common lists stable names for the app's R.drawable icons. Rows use them for folders,
 * books, audio, multi-selection and the default icon.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * Icons of the common lists (aliases of R.drawable).
 */
public class DrawableIds {
	public static final int folder = R.drawable.ic_launcher_folder;
	public static final int book = R.drawable.icon_book;
	public static final int audio = R.drawable.ic_mp_song_playback;
	public static final int multiSelected = R.drawable.multi_selected;
	/**
	 * Same drawable as multiSelected.
	 */
	public static final int multiSelectedIcon = R.drawable.multi_selected;
	public static final int defaultIcon = R.drawable.ic_launcher;
}
