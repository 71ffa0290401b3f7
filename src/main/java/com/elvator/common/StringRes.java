/*
 * Gives the common screens and lists stable names for the app's R.string entries. These are the
 * texts they speak or show: entry and help prompts, empty content, step buttons, browser titles,
 * position reports and separators.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * Strings of the common screens and lists (aliases of R.string).
 */
public class StringRes {
	public static final int defaultEnterString = R.string.contentdetailview_w;
	public static final int emptyContent = R.string.empty_content;
	public static final int contextHelpSuffix = R.string.content_detail_view_help;
	public static final int dialog_context_help = R.string.confirmdialog_w;
	public static final int next = R.string.nextstep;
	public static final int done = R.string.ok;
	public static final int book_browser = R.string.bookfilelist_w;
	public static final int music_browser = R.string.musicfilelist_w;
	public static final int positionFormat = R.string.clv_serial_num_report;
	public static final int positionPrefix = R.string.clv_serial_num_prefix;
	/**
	 * separator and titleDescriptionSeparator both map to the same string.
	 */
	public static final int separator = R.string.speaker_separator_short;
	public static final int titleDescriptionSeparator = R.string.speaker_separator_short;
}
