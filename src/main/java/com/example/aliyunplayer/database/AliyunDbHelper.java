/*
 * Stores and queries downloaded-video data through the xUtils DbManager that the application
 * provides. The aliInfo rows and AliInfo objects describe videos and their three catalogue levels
 * (oneBook, nextBook, lastBook); the downloadAli rows and DownloadInfoRecord objects hold download
 * state, and videoprogress holds playback progress. Most reads build raw SQL strings, pass string
 * values through escape, and return DbModel rows or lists built from them. Several delete paths
 * remove the file on disk with FileUtils before removing records. deleteVideo also rebuilds a
 * media info object so AliyunDownloadManager can drop the download. Each DbException is caught and
 * logged, so callers get a fallback value instead of an exception.
 */
package com.example.aliyunplayer.database;

import android.content.Context;
import android.os.Environment;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.LastBookBean;
import com.example.MyApplication;
import com.example.aliyunplayer.database.entity.AliInfo;
import com.example.aliyunplayer.database.entity.DownloadInfoRecord;
import com.example.aliyunplayer.database.entity.VideoProgressRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class AliyunDbHelper {

    /**
     * Database handle taken from the application at construction, not opened here; every method
     * uses it, and close() closes it.
     */
    private  DbManager dbManager;
    /**
     * Kept only so deleteVideo can get the AliyunDownloadManager instance.
     */
    private Context context;

    public AliyunDbHelper(Context context) {
        this.context = context;
        // The application context is cast to MyApplication, so an application of any other class
        // throws ClassCastException here.
        this.dbManager = ((MyApplication)context.getApplicationContext()).getDownloadDb();
    }

    //转义单引号，避免拼接SQL时被截断或注入
    private static String escape(String value) {
        // Doubles each single quote so a value can sit inside a '...' SQL literal, e.g. O'Neil
        // becomes O''Neil. A null passes through, and string concatenation then writes the text
        // null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 按类型保存对象
     * 1 下载信息DownloadInfoRecord
     * 2 视频信息AliInfo
     * 3 VideoProgressRecord
     */
    public void save(Object obj, int type) {
        // An unknown type code does nothing. An obj whose class does not match its code throws
        // ClassCastException, which is not caught. saveOrUpdate inserts a new row or updates the
        // row with the same id.
        switch (type) {
            case 1:
                DownloadInfoRecord downloadRecord = (DownloadInfoRecord) obj;
                try {
                    dbManager.saveOrUpdate(downloadRecord);
                } catch (DbException e) {
                    e.printStackTrace();
                    LogUtils.e("save:" + e.toString());
                    LogUtils.e("下载数据库：：" + e);
                }
                break;
            case 2:
                AliInfo info = (AliInfo) obj;
                try {
                    dbManager.saveOrUpdate(info);
                } catch (DbException e) {
                    e.printStackTrace();
                    LogUtils.e("save:" + e.toString());
                    LogUtils.e("下载数据库：：" + e);
                }
                break;
            case 3:
                VideoProgressRecord progressRecord = (VideoProgressRecord) obj;
                // Logs the progress record before it is written, so the log shows it even when the
                // save then fails.
                LogUtils.e("save:" + progressRecord.toString());
                try {
                    dbManager.saveOrUpdate(progressRecord);
                } catch (DbException e) {
                    e.printStackTrace();
                    LogUtils.e("save:" + e.toString());
                    LogUtils.e("下载数据库：：" + e);
                }
                break;
        }
    }

    public void deleteByVid(String vid, int type) {
        try {
            // One where clause serves both deletes. If the first delete throws, the
            // DownloadInfoRecord rows stay.
            WhereBuilder byVid = WhereBuilder.b("vid", "=", vid);
            dbManager.delete(AliInfo.class, byVid);
            dbManager.delete(DownloadInfoRecord.class, byVid);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

    }


    /**
     * Returns a List of AliInfo typed as Object, so callers must cast it. On error the empty list
     * created first is returned.
     */
    public Object queryAliInfoList(int type) {
        List<AliInfo> infoList = new ArrayList<>();
        try {
            infoList = dbManager.findAll(AliInfo.class);
            return infoList;
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("----+" + e.toString());
            LogUtils.e("下载数据库：：" + e);
        }
        return infoList;
    }

    public int getPosition(String id) {
        int position = -1;
        // LIKE without wildcards matches the id text. In SQLite it ignores ASCII case, and any %
        // or _ in id acts as a wildcard.
        String sql = "select * from cartoon_info where id like '" + escape(id) + "'";
        SqlInfo sqlInfo = new SqlInfo(sql);
        List<DbModel> rows = null;
        try {
            rows = dbManager.findDbModelAll(sqlInfo);
            if (rows == null || rows.size() == 0) {
                return -1;
            }
            // Only the first matching row counts, and a null position column falls back to 0. No
            // row gives -1.
            position = rows.get(0).getInt("position", 0);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return position;
    }


    /**************************************视频查询*********************************************/

    public List<DbModel> queryByObjectAndType(int type, int objectID) {

        List<DbModel> list = null;
        LogUtils.e("data:::查询条件："  + type + ";科目ID：" + objectID);
        try {
            // objectID and type are ints, so they are joined in without escaping. isSave = 1 keeps
            // only saved videos. Unlike the list queries below, this method returns null when the
            // query fails.
            String sql = "select * from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1";
            SqlInfo sqlInfo = new SqlInfo(sql);
            list = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return list;
    }

    public int countBySavePath(String videoSavePath) {
        int count = 0;
        // The argument is a path relative to a fixed folder under external storage, e.g. a/b.mp4
        // becomes <external>/yxksbdp/yingBase/save/a/b.mp4. The count includes every row with that
        // full path.
        String sql = "select * from aliInfo where videoSavePath = '"
                + escape(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/" + videoSavePath) + "'";
        SqlInfo sqlInfo = new SqlInfo(sql);

        try {
            List<DbModel> list = dbManager.findDbModelAll(sqlInfo);

            if (null != list) {
                count = list.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
        }
        return count;
    }

    public DbModel getVideoProgress(String vid) {
        List<DbModel> list = null;
        DbModel progressRecord = null;
        try {
            // Returns the first progress row for the video, or null when there is none or the
            // query fails.
            String sql = "select * from videoprogress where videoId = '" + escape(vid) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            list = dbManager.findDbModelAll(sqlInfo);
            if (list != null && list.size() != 0) {
                progressRecord = list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
        }
        return progressRecord;
    }

    /**
     * The map always has two keys: isDon (Boolean, whether a saved file exists) and url (the file
     * path, or the text non when there is no file).
     */
    public Map<String, Object> getDownloadStatus(String vid) {
        Map<String, Object> map = new HashMap<>();
        boolean downloaded = false;
        String url = "non";
        String sql = "select * from aliInfo where vid = '" + escape(vid) + "' and isSave = 1";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            // Only saved records (isSave = 1) count. A vid with an unsaved record is reported the
            // same as no record.
            DbModel videoRecord = dbManager.findDbModelFirst(sqlInfo);
            if (videoRecord != null) {
                String videoSavePath = videoRecord.getString("videoSavePath");
                boolean isDon = FileUtils.isFileExists(videoSavePath);
                map.put("isDon", isDon);
                // Trace: the record exists and its file is present, giving isDon=true and
                // url=<path>. The record exists but the file is gone, giving isDon=false and
                // url=non, and both records are deleted.
                if (isDon) {
                    map.put("url", videoSavePath);
                } else {
                    //如果文件丢失，则删除数据
                    dbManager.deleteById(DownloadInfoRecord.class, vid);
                    // deleteById uses vid as the primary key of both entities.
                    dbManager.deleteById(AliInfo.class, vid);
                    map.put("url", url);
                }
            }else {
                map.put("isDon", downloaded);
                map.put("url", url);
            }
        } catch (DbException e) {
            e.printStackTrace();
            // Any failure, including one in the cleanup deletes above, rewrites the map to the
            // not-downloaded pair.
            downloaded = false;
            url = "non";
            map.put("isDon", downloaded);
            map.put("url", url);
        }
        return map;
    }


    public void clearAliInfo() {
        try {
            // Removes every AliInfo row. DownloadInfoRecord rows and files on disk are left alone.
            dbManager.delete(AliInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    public void deleteFiles(List<String> vids, List<String> savePathList) {
        WhereBuilder byVid;
        try {
            for (int i = 0; i < vids.size(); i++) {
                // savePathList is read at the same index as vids, so both lists must line up by
                // position and savePathList must be at least as long; a shorter list throws
                // IndexOutOfBoundsException, which this catch does not handle.
                String savePath = savePathList.get(i);
                // A record is removed only after its file existed and was deleted. A missing file
                // or a failed deletion leaves the record in place. A DbException ends the whole
                // loop, so later entries are skipped.
                boolean isFile = FileUtils.isFileExists(savePath);
                if (isFile) {
                    //删除文件
                    boolean isSucc = FileUtils.deleteFile(savePath);
                    if (isSucc) {
                        //删除文件成功，删除对应记录
                        byVid = WhereBuilder.b("vid", "=", vids.get(i));
                        dbManager.delete(AliInfo.class, byVid);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

    }

    public void deleteVideo(String vid) {
        try {
            LogUtils.e("数据库删除");
            // Order: read the video row to learn its file, stop the download if a download row
            // exists, then delete the file and the records.
            String sql = "select * from aliInfo where vid = '" + escape(vid) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            DbModel videoRecord = null;
            videoRecord = dbManager.findDbModelFirst(sqlInfo);
            if (videoRecord != null) {
                String videoSavePath = videoRecord.getString("videoSavePath");
                LogUtils.e("数据库删除===videoSavePath：" + videoSavePath);

                // The download row is read column by column so its state can be rebuilt as an
                // AliyunDownloadMediaInfo. Missing numeric columns default to 0.
                String downloadSql = "select * from downloadAli where vid = '" + escape(vid) + "'";
                SqlInfo downloadQuery = new SqlInfo(downloadSql);

                DbModel downloadInfo = null;
                downloadInfo = dbManager.findDbModelFirst(downloadQuery);
                if (downloadInfo != null) {
                    String mVid = downloadInfo.getString("vid");
                    LogUtils.e("数据库删除===mVid：" + mVid);
                    String mQuality = downloadInfo.getString("quality");
                    LogUtils.e("数据库删除===mQuality：" + mQuality);
                    int mProgress = downloadInfo.getInt("progress", 0);
                    LogUtils.e("数据库删除===mProgress：" + mProgress);
                    String mSavePath = downloadInfo.getString("savePath");
                    LogUtils.e("数据库删除===mSavePath：" + mSavePath);
                    String mTitle = downloadInfo.getString("title");
                    LogUtils.e("数据库删除===mTitle：" + mTitle);
                    String mCoverUrl = downloadInfo.getString("coverUrl");
                    LogUtils.e("数据库删除===mCoverUrl：" + mCoverUrl);
                    long mDuration = downloadInfo.getLong("duration", 0);
                    LogUtils.e("数据库删除===mDuration：" + mDuration);
                    int status = downloadInfo.getInt("status", 0);
                    LogUtils.e("数据库删除===status：" + status);
                    int mSize = downloadInfo.getInt("size", 0);
                    LogUtils.e("数据库删除===mSize：" + mSize);
                    int mDownloadIndex = downloadInfo.getInt("downloadIndex", 0);
                    LogUtils.e("数据库删除===mDownloadIndex：" + mDownloadIndex);
                    int isEncripted = downloadInfo.getInt("isEncripted", 0);
                    LogUtils.e("数据库删除===isEncripted：" + isEncripted);
                    String mFormat = downloadInfo.getString("format");
                    LogUtils.e("数据库删除===mFormat：" + mFormat);

                    AliyunDownloadMediaInfo mediaInfo = DownloadInfoRecord.createMediaInfo(mVid, mQuality, mProgress, mSavePath,
                            mTitle, mCoverUrl, mDuration, status, mSize, mFormat, mDownloadIndex, isEncripted);
                    // Passes the rebuilt media info so the download manager removes this vid from
                    // its own list. The file is deleted separately below.
                    AliyunDownloadManager.getInstance(context).removeDownloadMedia(mediaInfo);

                }
                boolean isFile = FileUtils.isFileExists(videoSavePath);
                if (isFile) {
                    //删除文件
                    boolean isSucc = FileUtils.deleteFile(videoSavePath);
                    // If the file cannot be deleted, both records are kept, so the video still
                    // shows and a later call can retry.
                    if (isSucc) {
                        //delete by vid
                        dbManager.deleteById(AliInfo.class, vid);
                        dbManager.deleteById(DownloadInfoRecord.class, vid);
                    }else {
                        LogUtils.e("删除文件失败");
                    }
                } else {
                    //delete by vid
                    dbManager.deleteById(AliInfo.class, vid);
                    dbManager.deleteById(DownloadInfoRecord.class, vid);
                }

            }else {
                // With no aliInfo row there is no file path to clean up, so only the records are
                // removed by id.
                dbManager.deleteById(AliInfo.class, vid);
                dbManager.deleteById(DownloadInfoRecord.class, vid);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

    }

    public String markAndGetVideoId(String videoSavePath) {
        String videoID = "";
        try {
            // Uses the same folder prefix as countBySavePath, so the argument must be the relative
            // path.
            String sql = "select * from aliInfo where videoSavePath = '"
                    + escape(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/" + videoSavePath) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);

            DbModel record = dbManager.findDbModelFirst(sqlInfo);
            if (record == null) {
                // Returns the empty string when no row matches the path.
                return videoID;
            }
            // videoID is set before the read-status update. If the update then throws, the ID read
            // here is still returned.
            videoID = record.getString("videoID");
            //设置阅读状态为已读
            String vid = record.getString("vid");
            AliInfo aliInfo = dbManager.findById(AliInfo.class, vid);
            // Writes only when the status is not already 1, so reopening a watched video causes no
            // extra write. replace stores the whole changed object.
            if (aliInfo != null && aliInfo.getReadStatus() != 1) {
                aliInfo.setReadStatus(1);
                dbManager.replace(aliInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

        return videoID;
    }

    public void deleteBySavePath(String videoSavePath) {
        try {
            // Unlike countBySavePath and markAndGetVideoId, the path is matched exactly as given,
            // with no folder prefix added.
            WhereBuilder byPath = WhereBuilder.b("videoSavePath", "=", videoSavePath);
            dbManager.delete(AliInfo.class, byPath);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

    }

    public List<DbModel> queryBooks(int objectID, int type) {
        List<DbModel> list = new ArrayList<>();
        // Returns oneBook, vid and videoSavePath for each saved video of the object and type,
        // ordered by videoID. On error it returns an empty list.
        String sql = "select distinct oneBook ,vid ,videoSavePath from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1 order by videoID ASC";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            list = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return list;
    }

    public List<String> queryOneBookNames(int objectID, int type) {
        List<DbModel> list = new ArrayList<>();
        List<String> oneBookNames = new ArrayList<>();
        // Top catalogue level: the distinct oneBook names of saved videos for this object and
        // type.
        String sql = "select distinct oneBook from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1 order by videoID ASC";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            list = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < list.size(); i++) {
                oneBookNames.add(list.get(i).getString("oneBook"));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return oneBookNames;
    }

    public List<String> queryNextBookNames(int objectID, String oneBookName, int type) {
        List<DbModel> list = new ArrayList<>();
        List<String> nextBookNames = new ArrayList<>();
        // Second level under one oneBook. The name is matched with =, so case must match, unlike
        // the LIKE used in queryLastBooks.
        String sql = "select distinct nextBook from aliInfo " +
                " where objectID = " + objectID + " and type like '" + type + "' and oneBook = '" + escape(oneBookName) + "' and isSave = 1 order by videoID ASC";

        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            list = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < list.size(); i++) {
                nextBookNames.add(list.get(i).getString("nextBook"));

            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:二级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return nextBookNames;
    }

    public List<LastBookBean> queryLastBooks(int objectID, String oneBookName, String nextBookName, int type) {
        List<DbModel> list = new ArrayList<>();
        List<LastBookBean> lastBooks = new ArrayList<>();
        String sql = "select * from aliInfo " +
                " where objectID = " + objectID + " and type like '" + type + "' and oneBook like '" + escape(oneBookName) +
                "' and nextBook like '" + escape(nextBookName) + "' and isSave = 1 order by videoID ASC";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            list = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < list.size(); i++) {
                String savePath = list.get(i).getString("videoSavePath");
                String lastBookName;
                // For type 0 the display name comes from the lastBook column. For any other type
                // it comes from nextBook.
                if (type == 0) {
                    lastBookName = list.get(i).getString("lastBook");
                } else {
                    lastBookName = list.get(i).getString("nextBook");
                }
                String videoID = list.get(i).getString("videoID");
                // isFree falls back to 0 when the column is null.
                int free = list.get(i).getInt("isFree", 0);
                String vid = list.get(i).getString("vid");
                lastBooks.add(new LastBookBean(savePath, lastBookName, videoID, vid, free));
            }

        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:三级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return lastBooks;
    }


    public boolean deleteBySavePathAndType(String videoSavePath, int type, int objectId) {
        // Deletes only rows matching all three conditions: type, exact videoSavePath (no folder
        // prefix) and objectID. A call that matches nothing still returns true. Only a DbException
        // gives false.
        WhereBuilder where = WhereBuilder.b("type", "=", type);
        where.and("videoSavePath", "=", videoSavePath);
        where.and("objectID", "=", objectId);
        try {
            dbManager.delete(AliInfo.class, where);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
            return false;
        }
        return true;
    }

    public List<LastBookBean> queryBooksOfOneBook(int objectId, int type, String oneBookName) {
        List<DbModel> list = new ArrayList<>();
        List<LastBookBean> lastBooks = new ArrayList<>();
        String sql = "select * from aliInfo " +
                "where objectID = " + objectId + " and type like '" + type + "' and oneBook like '" +
                escape(oneBookName) + "' and isSave = 1  order by videoID ASC";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            list = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < list.size(); i++) {
                String savePath = list.get(i).getString("videoSavePath");
                String videoID = list.get(i).getString("videoID");
                // The name comes from oneBook, so each entry carries the same name passed in,
                // apart from case.
                String lastBookName = list.get(i).getString("oneBook");
                int free = list.get(i).getInt("isFree", 0);
                String vid = list.get(i).getString("vid");
                lastBooks.add(new LastBookBean(savePath, lastBookName, videoID, vid, free));

            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return lastBooks;
    }

    public void updateStringField(String vid, String tableName, String columnName, String columnValue) {
        // Only the value and vid are escaped. tableName and columnName go into the SQL as written,
        // so they must be real table and column names.
        String sql = "update " + tableName + " set " + columnName + " = '" + escape(columnValue) + "' where vid = '" + escape(vid) + "'";
        try {
            dbManager.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    public void updateIntField(String vid, String tableName, String columnName, int columnValue) {
        // The number is written as a quoted literal. SQLite type affinity stores it as an integer
        // in an INTEGER column.
        String sql = "update " + tableName + " set " + columnName + " = '" + columnValue + "' where vid = '" + escape(vid) + "'";
        try {
            dbManager.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    public void saveDownloadRecord(DownloadInfoRecord record) {
        try {
            // replace removes any row that conflicts on a unique key and inserts this one, so the
            // stored record is fully overwritten.
            dbManager.replace(record);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    public void close() {
        try {
            // Closes the handle shared by every method. Later calls on this helper then go to a
            // closed database.
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    public List<DbModel> queryDownloadingVids(int objectId) {
        List<DbModel> records = new ArrayList<>();
        // Joins download rows to video rows on vid to filter by objectID. Only the vid column is
        // returned.
        String sql = "select downloadAli.vid from downloadAli,aliInfo " +
                "where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            records = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return records;
    }

    public List<DbModel> queryDownloadRecords(int objectId) {
        List<DbModel> records = new ArrayList<>();
        // Same join and status filter as queryDownloadingVids, but returns every downloadAli
        // column.
        String sql = "select downloadAli.* from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            records = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }


        return records;
    }

    public boolean hasActiveDownload(int objectId, String vid) {
        List<DbModel> records = new ArrayList<>();
        //不统计 status == 5 的下载记录
        String sql = "select downloadAli.* from downloadAli,aliInfo " +
                "where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5 and aliInfo.vid = '" + escape(vid) + "'";

        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            records = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        // True when at least one joined row matches. A failed query leaves the empty list, so the
        // result is false.
        if (records != null && records.size() != 0) {
            return true;
        }
        return false;
    }

}
