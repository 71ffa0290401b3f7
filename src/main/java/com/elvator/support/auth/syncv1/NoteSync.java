/*
 * Backs up the device's non-deleted notes to the cloud and restores them from a chosen backup.
 * backup runs as a background task inside a dialog: it reads each note row into a NoteBean, writes
 * each bean as pretty JSON to an <id>.note file in the sync directory and zips those files. On
 * success it checks the zip's size and the network before handing the zip to Sync.upload. restore
 * asks Sync.restore to download one backup, unzips it into the same directory, parses every .note
 * file back into beans and passes them to recoverDatabase, which inserts only notes not already
 * present.
 */
package com.elvator.support.auth.syncv1;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.file.FileUtil;
import com.elvator.support.text.Formatter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NoteSync {

    /**
     * The token is passed unchanged to Sync.upload. The notes list and zip path are shared by the
     * background step and the success callback, so onSuccess measures and uploads the zip the
     * background step wrote.
     */
    public static void backup(final Activity activity, final String token) {
        final File dir = SyncUtil.syncDir(activity, "notesync");
        final File zipFile = new File(activity.getFilesDir() + File.separator + "note.zip");
        final List<NoteBean> notes = new ArrayList<NoteBean>();
        AsyncTaskDialog.open(activity,
                "晨曦记事", "准备同步到云端的数据",
                new DefaultAsyncTask() {
                    @Override
                    public Integer doInBackground(AsyncTaskDialog dialog) {
                        // Return codes read by onFail: -3 means no network, -1 means no cursor or
                        // a zip error, and -2 means nothing to back up; 200 marks success.
                        if (Fusion.getNetworkType(activity) < 0) {
                            return -3;
                        }
                        ContentResolver contentResolver = activity.getContentResolver();
                        // Only the ids of rows whose delete flag is 0 are read here, in
                        // modification-date order. Each full row is then loaded by get, so there
                        // is one extra query per note.
                        Cursor cursor = contentResolver.query(NoteTable.CONTENT_URI,
                                new String[]{NoteTable._ID},
                                NoteTable.DeleteColumn + "=? ",
                                new String[]{"0"},
                                NoteTable.ModifyDateColumn);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                int id = cursor.getInt(cursor.getColumnIndex(NoteTable._ID));
                                NoteBean noteBean = get(contentResolver, id);
                                // A row that no longer matches by the time get runs yields null
                                // and is left out of the backup.
                                if (noteBean != null) {
                                    notes.add(noteBean);
                                }
                            }
                            cursor.close();
                        } else {
                            return -1;
                        }
                        if (Fusion.isEmpty(notes)) {
                            return -2;
                        }
                        for (NoteBean bean : notes) {
                            // Writes one file per note, named by its id, so note 42 becomes
                            // 42.note. The JSON keeps only the fields that NoteBean.filter lets
                            // through.
                            FileUtil.writeContent(dir.getAbsolutePath() + File.separator
                                            + bean.getId() + ".note",
                                    JSON.toJSONString(bean, NoteBean.filter,
                                            SerializerFeature.PrettyFormat));
                        }
                        // Logs every name it is offered and keeps only the .note files.
                        FilenameFilter filter = new FilenameFilter() {
                            @Override
                            public boolean accept(File pathname, String filename) {
                                Log.d(filename);
                                return filename.endsWith(".note");
                            }
                        };
                        // syncDir emptied the directory when this backup began, so the zip takes
                        // just the files written above.
                        File[] files = dir.listFiles(filter);
                        try {
                            Zip.zipFiles(files, zipFile);
                            return 200;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached only when zipping threw.
                        return -1;
                    }

                    @Override
                    public boolean onFail(int code) {
                        // Every code other than -2 and -3, including -1 from a zip error, gets the
                        // database-access message.
                        if (code == -2) {
                            Fusion.syncForceTTS("没有需要同步的数据");
                        } else if (code == -3) {
                            Fusion.syncForceTTS("当前没有可用的网络连接");
                        } else {
                            Fusion.syncForceTTS("备份失败,无法访问数据库");
                        }
                        return true;
                    }

                    @Override
                    public boolean onSuccess() {
                        long size = zipFile.length();
                        // The limit is 3 × 1024 × 1024 = 3,145,728 bytes. Above it the user only
                        // sees a notice, and whatever the answer, nothing is uploaded.
                        if (size > 1024 * 1024 * 3) {
                            ConfirmDialog.open(activity,
                                    "无法备份超过3兆的记事数据",
                                    new FullScreenDialog.onResultListener() {
                                        @Override
                                        public void onResult(boolean result) {
                                            Fusion.syncTTS("取消备份,无法备份超过3兆的记事数据");
                                        }
                                    });
                            return true;
                        }
                        // The network is checked again because it may have dropped while the zip
                        // was built. A negative type means there is no connection.
                        int netWorkType = Fusion.getNetworkType(activity);
                        if (netWorkType > -1) {
                            // Mobile data asks the user to confirm the upload with the
                            // estimated data size. Any positive type uploads right away.
                            if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
                                ConfirmDialog.open(activity,
                                        "本次同步备份大概需要"
                                                + Formatter.formatSize(zipFile.length()) + "的流量,确定开始同步吗?",
                                        new FullScreenDialog.onResultListener() {
                                            @Override
                                            public void onResult(boolean result) {
                                                if (result) {
                                                    Sync.upload(activity, token, SyncType.SYNC_NOTE, zipFile);
                                                }
                                            }
                                        });
                            } else {
                                Sync.upload(activity, token, SyncType.SYNC_NOTE, zipFile);
                            }
                        } else {
                            Fusion.toast(activity, "您当前似乎没有可用的网络,请打开数据网络后再试");
                        }
                        return true;
                    }
                });
    }

    /**
     * Loads one full note row by id into a NoteBean. Returns null when the cursor is null or no
     * row has that id, and closes the cursor before returning.
     */
    static NoteBean get(ContentResolver contentResolver, int id) {
        NoteBean noteBean = null;
        Cursor cursor = contentResolver.query(NoteTable.CONTENT_URI,
                null,
                NoteTable._ID + "=? ",
                new String[]{String.valueOf(id)},
                NoteTable.ModifyDateColumn);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                noteBean = NoteBean.fromCursor(cursor);
            }
            cursor.close();
        }
        return noteBean;
    }

    /**
     * Inserts each given note unless a non-deleted row already has equal content and creation
     * date. One cursor of existing rows is rewound for every incoming note, so 3 incoming notes
     * against 10 stored rows take up to 30 comparisons.
     */
    public static void recoverDatabase(Activity activity, List<NoteBean> noteList) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri noteUri = NoteTable.CONTENT_URI;
        Cursor cursor = contentResolver.query(noteUri, new String[]{
                        NoteTable.ContentColumn, NoteTable.CreateDateColumn},
                NoteTable.DeleteColumn + "=? ",
                new String[]{"0"},
                null
        );

        for (int i = 0; i < noteList.size(); ++i) {
            NoteBean noteBean = noteList.get(i);
            ContentValues values = noteBean.getContentValues();
            // skip notes that already exist with the same content and creation date
            boolean find = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String content = cursor.getString(cursor.getColumnIndex(NoteTable.ContentColumn));
                        String date = cursor.getString(cursor.getColumnIndex(NoteTable.CreateDateColumn));
                        if (values.get(NoteTable.ContentColumn).equals(content)
                                && values.getAsString(NoteTable.CreateDateColumn).equals(date)) {
                            find = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
            // Inserts every value built by the bean's getContentValues.
            if (!find) {
                contentResolver.insert(noteUri, values);
            }

        }
        // The cursor is closed only after all notes are checked, because each note rescans it from
        // the first row.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * id selects which server backup to download. The downloaded zip reaches onDownload, and the
     * parsed notes collect in noteList for recoverDatabase.
     */
    public static void restore(final Activity activity, final String token, final int id) {
        final File dir = SyncUtil.syncDir(activity, "notesync");
        final List<NoteBean> noteList = new ArrayList<NoteBean>();

        Sync.restore(activity, token, SyncType.SYNC_NOTE, id,
                new Sync.IRestoreHandler() {
                    @Override
                    public boolean onDownload(File zipFile) {
                        try {
                            Zip.upZipFile(zipFile, dir.getAbsolutePath());
                            FilenameFilter filter = new FilenameFilter() {
                                @Override
                                public boolean accept(File pathname, String filename) {
                                    return filename.endsWith(".note");
                                }
                            };
                            File[] files = dir.listFiles(filter);
                            // syncDir emptied the directory when this restore began, so these are
                            // just the files unpacked from this download.
                            for (File file : files) {
                                String content = FileUtil.getContent(file);
                                Log.d(content);
                                // A file that parses to null or to an empty bean is skipped.
                                NoteBean bean = JSON.parseObject(content, NoteBean.class);
                                if (!Fusion.isEmpty(bean)) {
                                    noteList.add(bean);
                                }
                            }
                            if (Fusion.isEmpty(noteList)) {
                                Fusion.syncForceTTS("没有需要恢复的数据");
                                return true;
                            }
                            recoverDatabase(activity, noteList);
                            // Returns false only after notes were written. The empty and error
                            // paths return true after speaking their own message.
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Fusion.syncForceTTS("恢复数据失败,请您稍后再试");
                            return true;
                        }
                    }
                });
    }

}
