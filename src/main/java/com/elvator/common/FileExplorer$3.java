package com.elvator.common;

import android.annotation.SuppressLint;

import com.elvator.device.StorageUtils;

import java.io.File;
import java.util.List;

class FileExplorer$3 implements IdsPreparer {

    FileExplorer$3(FileExplorer fileexplorer) {
        this.explorer = fileexplorer;
    }

    @SuppressLint("NewApi")
    public void doSomethingWithItemList() {
        explorer.mItemList.clear();
        int i = 1;
        String storagePaths[] = StorageUtils.getStoragePaths(explorer, false);
        // Assumes getStoragePaths never returns null here, unlike buildPathStack, which checks for
        // it.
        int length = storagePaths.length;
        for (int k = 0; k < length; k++) {
            String path = storagePaths[k];
            File file = new File(path);
            // Skips volumes that are missing or report zero total space.
            if (file.exists() && file.getTotalSpace() > 0L) {
                List list = explorer.mItemList;
                // Labels count only the volumes that are listed. Example: if the second of three
                // paths is skipped, the labels are 1 and 2.
                int next = i + 1;
                list.add(new FileItem(file, (new StringBuilder("\u5B58\u50A8\u5361")).append(i).toString()));
                i = next;
            }
        }

    }

    final FileExplorer explorer;
}
