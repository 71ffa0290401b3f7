package com.elvator.common;

import java.io.File;
import java.util.Collections;

class FileExplorer$1 implements IdsPreparer {

    FileExplorer$1(FileExplorer fileexplorer) {
        this.explorer = fileexplorer;
    }

    /**
     * Lists pathStack[mCurrentLevel - 1]. The click handler has usually filled currentFiles
     * already, so the directory is listed only once.
     */
    public void doSomethingWithItemList() {
        explorer.mItemList.clear();
        File file = explorer.pathStack.get(explorer.mCurrentLevel - 1);
        if (explorer.currentFiles == null) {
            explorer.currentFiles = file.listFiles(new FileExplorerFilter(explorer));
        }
        if (explorer.currentFiles != null && explorer.currentFiles.length > 0) {
            for (int i = 0; i < explorer.currentFiles.length; i++) {
                File file1 = explorer.currentFiles[i];
                explorer.mItemList.add(new FileItem(file1));
            }

            // The order comes from FileItem's own ordering.
            Collections.sort(explorer.mItemList);
        }
    }

    final FileExplorer explorer;
}
