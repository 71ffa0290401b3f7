package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.elvator.device.StorageUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * 该类提供一个目录的浏览功能，用户可以浏览手机中的目录和文件，并可以选中文项，以在其他模块中使用，
 * 比如选手机根目录和SD根目录下的书目、音乐文件等
 * 
 */

public class FileExplorer extends ListTouchFormActivity {
	
	/**
	 * Path stack: index 0 is always "/" (the storage list) and each later entry is a directory;
	 * the list shown at level n holds the children of pathStack[n - 1].
	 */
	ArrayList<File> pathStack = new ArrayList<File>();

	IdsPreparer dirLoader = new FileExplorer$1(this);
	
	/**
	 * Cached listing of the directory being entered. Set it to null to make dirLoader list the
	 * directory again.
	 */
	File[] currentFiles = null;
	
	AdapterView.OnItemClickListener itemClickListener = new FileExplorer$2(this);

	String suffix = null;
	int invokeType; // 0: wrong call; 1:music browser; 2:book browser

	IdsPreparer storageLoader = new FileExplorer$3(this);
	
	/**
	 * 根据initPath预先设置整个路径栈
	 * 
	 * @param initPath
	 */
	private void buildPathStack(String initPath) {
		// Walks up from initPath, inserting each directory at the front, until a storage root
		// matches; then "/" goes in front. Example: storage "/sdcard", initPath "/sdcard/Music"
		// gives ["/", "/sdcard", "/sdcard/Music"].
		boolean ret = false;
		String[] storagePaths = StorageUtils.getStoragePaths(this, false);
		File theFile = new File(initPath);
		// An empty or unlistable start directory leaves the stack empty, so onCreate falls back to
		// "/".
		File[] files = theFile.listFiles(new FileExplorerFilter(this));
		if (files == null || files.length == 0)
			return;
		
		if (storagePaths == null || storagePaths.length == 0)
			return;
		
		if (!theFile.isDirectory())
			return;

		String path;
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

			// Reaching the top or "/mnt" without matching a storage root stops here, and the stack
			// is left without a leading "/".
			if (path == null || path.equals("/mnt"))
				return;
		}
	}

	@Override
	public void onBackPressed() {
		// Level 1 is the storage list, so going back from it cancels and closes the browser.
		if (mCurrentLevel == 1) {
			setResult(RESULT_CANCELED);
			SpeakManager.getInstance().speakQueued("返回");
			finish();
		} else {
			postOnCreate();
			
			currentFiles = null;
			// Drops the deepest directory. currentFiles was cleared above, so the parent is listed
			// again.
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
		// Type 3 requires a Suffix extra; without one the call is cancelled.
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
		
		// Pushes size - 1 configs: the first is the storage list and the rest are directory lists.
		// The current level is entered below. Example: size 3 gives storage and dir in mLevelList,
		// then another dir config is entered.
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
		if ((invokeType == 2) || (invokeType == 1)) {
			// The total includes directories. Only entries that are files are counted as books or
			// music.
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
}
