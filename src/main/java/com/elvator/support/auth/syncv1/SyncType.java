/*
 * Enumerates the kinds of data that can be synced, each with a display name returned by getName
 * and used in prompts such as the recover list's.
 */
package com.elvator.support.auth.syncv1;

public enum SyncType {
	
	SYNC_UNKNOWN("未知"),
	SYNC_NOTE("示例记事"),
	SYNC_CONTACT("联系人"),
	SYNC_ACCOUNT("示例记账"),
	SYNC_SENTENCE("常用短语"),
	EXTEND("扩展"),
	SETTINGS("设置"),
	INPUT_WORD("输入法词库"),
	ICON("桌面图标"),
	FAVOURITE("浏览器收藏"),
	SYNC_USERWORDS("华为语音输入修正"),
	SYNC_CLOCK("示例时钟"),
	SYNC_BOOK("示例读书"),
	SYNC_STOCK("示例股票"),
	SYNC_MUSIC("示例音乐"),
	SYNC_REMOTE_CONTROLER("示例遥控器");
	
	private final String name;
	private SyncType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
