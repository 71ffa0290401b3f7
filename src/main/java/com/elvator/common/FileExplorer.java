/*
 * A directory picker that reads TargetPath, InvokeType and Suffix from its launching intent and
 * shows storage roots first, through StorageLoader. The user can then go down into any directory
 * whose filtered listing is not empty, and DirLoader builds each of those levels. pathStack,
 * currentFiles and mCurrentLevel are state shared by the activity and its helper classes.
 * ItemClickListener pushes a directory and enters a new level, and onBackPressed pops one. Picking
 * a plain file returns its absolute path with RESULT_OK and closes the activity.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.device.StorageUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 该类提供一个目录的浏览功能，用户可以浏览手机中的目录和文件，并可以选中文项，以在其他模块中使用，
 * 比如选手机根目录和SD根目录下的书目、音乐文件等
 * 
 */

public class FileExplorer extends ListTouchFormActivity {
	
	/**
	 * Directories from the top down, with "/" at index 0 standing for the storage list; DirLoader
	 * reads the entry at mCurrentLevel - 1.
	 */
	ArrayList<File> pathStack = new ArrayList<File>();

	IdsPreparer dirLoader = new DirLoader(this);
	
	/**
	 * Cached filtered listing of the directory being entered; null makes DirLoader list it again,
	 * so it is cleared on every back step.
	 */
	File[] currentFiles = null;
	
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Set only for InvokeType 3, where a missing Suffix cancels the activity.
	 */
	String suffix = null;
	int invokeType; // 0: wrong call; 1:music browser; 2:book browser

	IdsPreparer storageLoader = new StorageLoader(this);
	
	/**
	 * 根据initPath预先设置整个路径栈
	 * 
	 * @param initPath
	 */
	private void buildPathStack(String initPath) {
		boolean ret = false;
		String[] storagePaths = StorageUtils.getStoragePaths(this, false);
		File theFile = new File(initPath);
		// The start directory needs at least one entry passing the filter, or the stack stays
		// empty and onCreate falls back to "/".
		File[] files = theFile.listFiles(new FileExplorerFilter(this));
		if (files == null || files.length == 0)
			return;
		
		if (storagePaths == null || storagePaths.length == 0)
			return;
		
		if (!theFile.isDirectory())
			return;

		String path;
		// Walks upward from initPath, inserting each directory at the front until a storage root
		// is met, then puts "/" before it; e.g. /storage/sdcard0/Music under root /storage/sdcard0
		// gives ["/", "/storage/sdcard0", "/storage/sdcard0/Music"]. Reaching /mnt or the top ends
		// the walk without adding "/".
		while (true) {
			pathStack.add(0, theFile);
			for (String sPath : storagePaths) {
				if (sPath.equals(theFile.getAbsolutePath())) {
					pathStack.add(0, new File("/"));
					ret = true;
					break;
				}
			}
			if (ret == true) return;

			theFile = theFile.getParentFile();
			path = theFile != null ? theFile.getAbsolutePath() : null;

			if (path == null || path.equals("/mnt"))
				return;
		}
	}

	@Override
	public void onBackPressed() {
		// At level 1 a back press cancels the picker and speaks a notice instead of popping a
		// level.
		if (mCurrentLevel == 1) {
			setResult(RESULT_CANCELED);
			SpeakManager.getInstance().speakQueued("返回");
			finish();
		} else {
			postOnCreate();
			
			// Clearing the cache makes DirLoader re-list the parent, and popping the last entry
			// keeps pathStack in step with the level being left.
			currentFiles = null;
			pathStack.remove(pathStack.size() - 1);
			
			notifyBackToPreviousLevel(this);
			
			postOnCreate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String filePath = intent.getStringExtra("TargetPath");
		invokeType = intent.getIntExtra("InvokeType", 0);
		// Type 3 cannot filter without a Suffix, so it is cancelled like a wrong call.
		if (invokeType == 3) {
			suffix = intent.getStringExtra("Suffix");
			if (suffix == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}

		if ((invokeType == 0)) { // wrong invocation
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		pathStack.clear();

		// 普通情况下，存储设备才是PathStack的第一级，在外带参数指引下，可以不是第一级
		// 即，可以不经过中间过程，直接进入某级目录
		if (filePath != null) {
			File tFile = new File(filePath);
			if (tFile.exists() && tFile.isDirectory()) {
				buildPathStack(filePath);
			}
		}

		// Without a usable TargetPath the stack is just "/", giving mCurrentLevel 0 and opening on
		// the storage list.
		if (pathStack.size() == 0)
			pathStack.add(new File("/"));
		mCurrentLevel = pathStack.size() - 1;

		ListConfig listConfig = 
				new ListConfig(null, itemClickListener, storageLoader, storageLoader);
		
		if (invokeType == 2) {
			listConfig.setStrings(getString(StringRes.book_browser),
					"，该界面是个列表界面，列出了目录下的所有书目，如果书目条数超过一屏的显示，则显示多页。选中并单击一个书目，进入书目阅读界面。");
		} else if (invokeType == 1) {
			listConfig.setStrings(getString(StringRes.music_browser),
					"，该界面是个列表界面，列出了目录下的所有音乐文件，如果音乐文件条数超过一屏的显示，则显示多页。选中单击一条音乐，进入音乐播放界面。");
		} else if (invokeType == 4) {
			listConfig.setStrings("VCF文件查找界面", "VCF文件查找界面，该界面是个列表界面，列出了目录下所有VCF联系人备份文件，选中单机一个文件，将会进行联系人导入");
		}
		
		// Rebuilds level history for a preset path: the storage config is pushed first, every
		// later push is a directory config, and the last config is entered rather than pushed.
		// With stack size 3, storage and one directory config are pushed, and that same directory
		// config is then entered.
		for (int i = 0; i < (pathStack.size() - 1); i++) {
			if (i == 0) {
				mLevelList.add(listConfig);
				listConfig = new ListConfig(null, itemClickListener, dirLoader, dirLoader);
			} else {
				mLevelList.add(listConfig);
			}
		}
		
		notifyNewLevelEnter(this, listConfig);
	}

	@Override
	protected void promptAtSituation(final int oldSituation, int newSituation,
			final int direction) {
		// Only the book and music browsers speak a summary: the total item count and how many
		// items are plain files rather than directories.
		if ((invokeType == 2) || (invokeType == 1)) {
			int totalFileCount = mItemList.size();
			int audioFileCount = 0;
			for (CommonItem item : mItemList) {
				if (item instanceof FileItem) {
					if (((FileItem) item).file.isFile())
						audioFileCount++;
				}
			}
			SpeakManager.getInstance().speakNow(
					this,
					"目录文件列表界面,"
							+ "共"
							+ totalFileCount
							+ "项,"
							+ audioFileCount
							+ (invokeType == 2 ? "本书目" : "个音乐"));
		}
	}

	static final Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

	static class DirLoader implements IdsPreparer {

		DirLoader(FileExplorer fileexplorer) {
			this.explorer = fileexplorer;
		}

		public void prepareItemList() {
			explorer.mItemList.clear();
			// Reuses currentFiles when ItemClickListener has already listed the directory, so it
			// is read only once per entry.
			File file = explorer.pathStack.get(explorer.mCurrentLevel - 1);
			if (explorer.currentFiles == null) {
				explorer.currentFiles = file.listFiles(new FileExplorerFilter(explorer));
			}
			if (explorer.currentFiles != null && explorer.currentFiles.length > 0) {
				for (int i = 0; i < explorer.currentFiles.length; i++) {
					explorer.mItemList.add(new FileItem(explorer.currentFiles[i]));
				}

				// Ordered by FileItem's natural ordering, not by listing order.
				Collections.sort(explorer.mItemList);
			}
		}

		final FileExplorer explorer;
	}

	static class ItemClickListener implements AdapterView.OnItemClickListener {

		ItemClickListener(FileExplorer fileexplorer) {
			this.explorer = fileexplorer;
		}

		public void onItemClick(AdapterView adapterview, View view, int position, long id) {
			FileItem fileitem = (FileItem) explorer.mItemList.get(position);
			File file = fileitem.file;
			if (file.isDirectory()) {
				explorer.currentFiles = file.listFiles(new FileExplorerFilter(explorer));
				// An empty or unreadable directory is not entered; only a spoken notice is queued.
				if (explorer.currentFiles != null && explorer.currentFiles.length > 0) {
					// If the stack already holds an entry at the depth being entered, it is replaced.
					// Otherwise the stack grows by one.
					if (explorer.pathStack.size() > explorer.mCurrentLevel) {
						explorer.pathStack.set(explorer.mCurrentLevel, fileitem.file);
					} else {
						explorer.pathStack.add(fileitem.file);
					}
					SpeakManager.getInstance().speakQueued("进入");
					ListConfig listconfig = new ListConfig(null, explorer.itemClickListener, explorer.dirLoader, explorer.dirLoader);
					if (explorer.invokeType == 2) {
						listconfig.setStrings("", explorer.getString(StringRes.book_browser) + "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u4E66\u76EE\uFF0C\u5982\u679C\u4E66\u76EE\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5E76\u5355\u51FB\u4E00\u4E2A\u4E66\u76EE\uFF0C\u8FDB\u5165\u4E66\u76EE\u9605\u8BFB\u754C\u9762\u3002");
					} else if (explorer.invokeType == 1) {
						listconfig.setStrings("", explorer.getString(StringRes.music_browser) + "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u97F3\u4E50\u6587\u4EF6\uFF0C\u5982\u679C\u97F3\u4E50\u6587\u4EF6\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5355\u51FB\u4E00\u6761\u97F3\u4E50\uFF0C\u8FDB\u5165\u97F3\u4E50\u64AD\u653E\u754C\u9762\u3002");
					} else if (explorer.invokeType == 4) {
						listconfig.setStrings("VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762", "VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u6240\u6709VCF\u8054\u7CFB\u4EBA\u5907\u4EFD\u6587\u4EF6\uFF0C\u9009\u4E2D\u5355\u673A\u4E00\u4E2A\u6587\u4EF6\uFF0C\u5C06\u4F1A\u8FDB\u884C\u8054\u7CFB\u4EBA\u5BFC\u5165");
					}
					explorer.notifyNewLevelEnter(explorer, listconfig);
					explorer.postOnCreate();
				} else {
					SpeakManager.getInstance().speakQueued("\u6B64\u76EE\u5F55\u4E0B\u6CA1\u6709\u6587\u4EF6");
				}
			} else {
				// A plain file ends the picker with its path as the result.
				Intent intent = new Intent();
				intent.putExtra("FilePathName", fileitem.file.getAbsolutePath());
				// The caller receives the absolute path under "FilePathName".
				explorer.setResult(RESULT_OK, intent);
				explorer.finish();
			}
		}

		final FileExplorer explorer;
	}

	static class StorageLoader implements IdsPreparer {

		StorageLoader(FileExplorer fileexplorer) {
			this.explorer = fileexplorer;
		}

		@SuppressLint("NewApi")
		public void prepareItemList() {
			explorer.mItemList.clear();
			// The counter numbers only the roots that are listed, so skipped roots leave no gap:
			// with roots A, B and C where B has zero total space, A gets 1 and C gets 2.
			int i = 1;
			String storagePaths[] = StorageUtils.getStoragePaths(explorer, false);
			// storagePaths is not checked for null here, unlike in buildPathStack.
			for (int k = 0; k < storagePaths.length; k++) {
				String path = storagePaths[k];
				File file = new File(path);
				// A root must exist and report a non-zero total space to appear in the list.
				if (file.exists() && file.getTotalSpace() > 0L) {
					explorer.mItemList.add(new FileItem(file, (new StringBuilder("\u5B58\u50A8\u5361")).append(i).toString()));
					i++;
				}
			}

		}

		final FileExplorer explorer;
	}
}
