/*
 * Wraps the application's download database so that video metadata, download records and playback
 * progress can be saved, looked up and deleted. Many lookups build SQL text by hand and send it
 * through the database manager. Text values go through escapeSql first, while numbers are placed
 * into the SQL directly. Lookups by file name add a fixed save folder under external storage to
 * form the stored videoSavePath. Deletions also remove the matching file on disk and cancel any
 * active download, and the order of those steps decides which rows survive when a step fails.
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

/**
 * Every query method catches DbException, logs it and returns whatever value it set before the
 * try, so callers never see that exception.
 */
public class AliDbManager {

    /**
     * Database manager taken from the application in the constructor and used by every method
     * here.
     */
    private DbManager db;
    /**
     * Kept so deleteVideo can get the download manager instance.
     */
    private Context context;

    public AliDbManager(Context context) {
        this.context = context;
        // The application context must be a MyApplication, or this cast throws before db is set.
        db = ((MyApplication) context.getApplicationContext()).getDownloadDb();
    }

    //单引号转义，防止拼接的SQL被注入
    private static String escapeSql(String value) {
        // Doubles each single quote so a value stays one SQL string literal, for example O'Neil
        // becomes O''Neil. A null input returns null, and string concatenation then writes the
        // text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    //存储实体对象
    public void saveEntity(Object entity, int kind) {
        try {
            // kind picks the entity class: 1 is DownloadInfoRecord, 2 is AliInfo and 3 is
            // VideoProgressRecord. Any other value does nothing. An entity of a different class throws
            // ClassCastException, which this catch does not handle.
            switch (kind) {
                case 1:
                    DownloadInfoRecord downloadInfoRecord = (DownloadInfoRecord) entity;
                    db.saveOrUpdate(downloadInfoRecord);
                    break;
                case 2:
                    AliInfo aliInfo = (AliInfo) entity;
                    db.saveOrUpdate(aliInfo);
                    break;
                case 3:
                    VideoProgressRecord progressRecord = (VideoProgressRecord) entity;
                    // Only progress records are logged before saving.
                    LogUtils.e("save:" + progressRecord.toString());
                    db.saveOrUpdate(progressRecord);
                    break;
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("save:" + e.toString());
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //根据音频ID删除数据
    public void deleteByVid(String vid, int kind) {
        try {
            // 查找条件是当前的vid
            WhereBuilder byVid = WhereBuilder.b("vid", "=", vid);

            // kind is ignored. The same condition deletes from both record classes, and a
            // DbException from the first delete skips the second.
            db.delete(AliInfo.class, byVid);
            db.delete(DownloadInfoRecord.class, byVid);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }

    }

    //查询所有数据 返回一个list
    public Object loadAllVideos(int kind) {
        // kind is ignored. The declared return type is Object, so callers must cast the result to
        // a list of AliInfo.
        List<AliInfo> aliInfos = new ArrayList<>();
        try {
            aliInfos = db.findAll(AliInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("----+" + e.toString());
            LogUtils.e("下载数据库：：" + e);

        }
        return aliInfos;
    }

    //查询收藏位置
    public int getPosition(String id) {
        int position = -1;
        SqlInfo config = null;
        List<DbModel> rows = null;
        // LIKE with no wildcard acts as an equality test, but any % or _ inside id still works as
        // a wildcard because escapeSql only handles quotes.
        String sql = "select * from cartoon_info where id like '" + escapeSql(id) + "'";
        config = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(config);
            if (rows != null && rows.size() != 0) {
                // Only the first matching row is read, and 0 is the fallback given to getInt for
                // the position column.
                position = rows.get(0).getInt("position", 0);
            } else {
                position = -1;
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
        return position;
    }

    //根据list条件类型查找课程类型请求
    public List<DbModel> queryAliInfo(int type, int objectID) {
        // Unlike most list queries here, this one returns null when the query throws, so callers
        // must check for null.
        List<DbModel> aliInfos = null;
        LogUtils.e("data:::查询条件：" + type + ";科目ID：" + objectID);
        try {
            // The int type is compared as text by LIKE, for example type 2 gives type like '2'.
            // isSave = 1 limits the result to rows marked as saved.
            String sql = "select * from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1";
            SqlInfo config = new SqlInfo(sql);
            aliInfos = db.findDbModelAll(config);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return aliInfos;
    }

    //查看音频文件是否存在(都在save里）
    public int countSavedFiles(String fileName) {
        int count = 0;
        try {
            // fileName is only the file name. The full stored path is rebuilt from the external
            // storage root and the fixed save folder, and isSave is not checked, so unfinished
            // rows are counted as well.
            String sql = "select * from aliInfo where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/" + escapeSql(fileName) + "'";
            SqlInfo config = new SqlInfo(sql);
            List<DbModel>  rows = db.findDbModelAll(config);
            // The count stays 0 when the query returns null or throws.
            if(rows!=null){
                count=rows.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
        }
        return count;
    }

    //根据videoID查询播放进度
    public DbModel getVideoProgress(String videoId) {
        DbModel videoProgress = null;
        try {
            // Returns the first progress row for the video, or null when there is none or the
            // query fails.
            String sql = "select * from videoprogress where videoId = '" + escapeSql(videoId) + "'";
            SqlInfo config = new SqlInfo(sql);

            List<DbModel> videoProgresses =db.findDbModelAll(config);
            if (videoProgresses != null && videoProgresses.size() != 0) {
                videoProgress = videoProgresses.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);

        }
        return videoProgress;
    }


    //查询是否已下载及本地地址，文件已不存在时删除对应记录
    public Map<String, Object> getDownloadState(String vid) {
        // The result always has two keys: isDon holds a Boolean and url holds either the local
        // path or the literal non. For example, a saved row whose file exists gives isDon true and
        // url set to that path.
        Map<String, Object> map = new HashMap<>();
        String sql = "select * from aliInfo where vid = '" + escapeSql(vid) + "' and isSave = 1";
        SqlInfo config = new SqlInfo(sql);

        try {
            // Only a row already marked isSave = 1 is checked against the file system.
            DbModel row = db.findDbModelFirst(config);
            if (row != null) {
                String url = row.getString("videoSavePath");
                // Both the database row and the file on disk must exist for the video to count as
                // downloaded.
                boolean isDownloaded = FileUtils.isFileExists(url);
                map.put("isDon", isDownloaded);
                if (isDownloaded) {
                    map.put("url", url);
                } else {
                    // This is reached only when a row with isSave = 1 points to a missing file.
                    // The vid goes to deleteById for both record classes before non is reported.
                    db.deleteById(DownloadInfoRecord.class, vid);
                    db.deleteById(AliInfo.class, vid);
                    map.put("url", "non");
                }
            } else {
                map.put("isDon", false);
                map.put("url", "non");
            }
        } catch (DbException e) {
            e.printStackTrace();
            map.put("isDon", false);
            map.put("url", "non");
        }
        return map;

    }

    //清除播放记录
    public void clearVideoRecords() {
        try {
            // With no condition, this removes every AliInfo row. Download records are left in
            // place.
            db.delete(AliInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //删除一级分类
    public void deleteFilesAndRecords(List<String> vids, List<String> urls) {
        try {
            // vids and urls are paired by index, so urls needs at least as many entries as vids. A
            // DbException stops the loop and leaves the remaining pairs untouched.
            for (int i = 0; i < vids.size(); i++) {
                String url = urls.get(i);
                //判断该文件是否存在
                if (FileUtils.isFileExists(url)) {
                    boolean isDel = FileUtils.deleteFile(url);
                    // The row is deleted only after its file has been removed. A missing file, or
                    // a failed file delete, leaves the row in place.
                    if (isDel) {
                        // 查找条件是当前的vid
                        WhereBuilder byVid = WhereBuilder.b("vid", "=", vids.get(i));
                        db.delete(AliInfo.class, byVid);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //删除播放记录
    public void deleteVideo(String vid) {
        try {
            LogUtils.e("数据库删除");
            // When no aliInfo row is found, the vid is still passed to deleteById for both classes in
            // the else branch below.
            String sql = "select * from aliInfo where vid = '" + escapeSql(vid) + "'";
            SqlInfo config = new SqlInfo(sql);
            DbModel aliInfo = db.findDbModelFirst(config);
            if (aliInfo != null) {
                String videoSavePath = aliInfo.getString("videoSavePath");
                LogUtils.e("数据库删除===videoSavePath："+videoSavePath);
                //通过查询下载数据库的数据 取消下载并删除下载信息
                String downloadSql = "select * from downloadAli where vid = '" + escapeSql(vid) + "'";
                SqlInfo downloadQuery = new SqlInfo(downloadSql);
                // If a download record exists, its columns are read back so a matching media info
                // can be rebuilt for the download manager.
                DbModel downloadRow=db.findDbModelFirst(downloadQuery);
                if(downloadRow!=null) {
                    String mVid = downloadRow.getString("vid");
                    LogUtils.e("数据库删除===mVid："+mVid);
                    String mQuality = downloadRow.getString("quality");
                    LogUtils.e("数据库删除===mQuality："+mQuality);
                    int mProgress = downloadRow.getInt("progress", 0);
                    LogUtils.e("数据库删除===mProgress："+mProgress);
                    String mSavePath = downloadRow.getString("savePath");
                    LogUtils.e("数据库删除===mSavePath："+mSavePath);
                    String mTitle = downloadRow.getString("title");
                    LogUtils.e("数据库删除===mTitle："+mTitle);
                    String mCoverUrl = downloadRow.getString("coverUrl");
                    LogUtils.e("数据库删除===mCoverUrl："+mCoverUrl);
                    long mDuration = downloadRow.getLong("duration", 0);
                    LogUtils.e("数据库删除===mDuration："+mDuration);
                    int status = downloadRow.getInt("status", 0);
                    LogUtils.e("数据库删除===status："+status);
                    int mSize = downloadRow.getInt("size", 0);
                    LogUtils.e("数据库删除===mSize："+mSize);
                    int mDownloadIndex = downloadRow.getInt("downloadIndex", 0);
                    LogUtils.e("数据库删除===mDownloadIndex："+mDownloadIndex);
                    int isEncripted = downloadRow.getInt("isEncripted", 0);
                    LogUtils.e("数据库删除===isEncripted："+isEncripted);
                    String mFormat = downloadRow.getString("format");
                    LogUtils.e("数据库删除===mFormat："+mFormat);
                    // The arguments must follow the order createMediaInfo expects, which is not
                    // the order the columns are read above: format comes before downloadIndex.
                    AliyunDownloadMediaInfo mediaInfo=DownloadInfoRecord.createMediaInfo(mVid,mQuality, mProgress,mSavePath,mTitle,mCoverUrl,mDuration,status,mSize,mFormat,mDownloadIndex,isEncripted);
                    // The download is removed before the file is deleted, so it stops writing to
                    // the file first.
                    AliyunDownloadManager.getInstance(context).removeDownloadMedia(mediaInfo);
                }
                //根据播放地址，如果该文件存在，删除文件，并删除数据库信息
                if(FileUtils.isFileExists(videoSavePath)){
                    if(FileUtils.deleteFile(videoSavePath)){
                        db.deleteById(AliInfo.class, vid);
                        db.deleteById(DownloadInfoRecord.class, vid);
                    }else{
                        LogUtils.e("删除文件失败");
                    }
                }else{
                    // With no file on disk, only the database rows need to go.
                    db.deleteById(AliInfo.class, vid);
                    db.deleteById(DownloadInfoRecord.class, vid);
                }
            }else{
                db.deleteById(AliInfo.class, vid);
                db.deleteById(DownloadInfoRecord.class, vid);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    /**
     * 根据文件名查找视频ID，isSave置1
     * @param videoSavePath 文件名，不含路径
     * @return 视频ID，查询出错时为空字符串
     */
    public String markCompleteByPath(String videoSavePath) {
        AliInfo aliInfo = null;
        String videoId = "";
        try {
            String sql = "select * from aliInfo where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/" + escapeSql(videoSavePath) + "'";
            SqlInfo config = new SqlInfo(sql);
            DbModel record = db.findDbModelFirst(config);
            if (record == null) {
                return videoId;
            }
            // videoId is set before the isSave update. A DbException after this line still returns
            // the id, even though the flag may be unchanged.
            videoId = record.getString("videoID");
            String vid = record.getString("vid");
            aliInfo = db.findById(AliInfo.class, vid);
            // The write happens only when the flag is not already 1, so repeated calls for a
            // finished file do not write again.
            if(aliInfo!=null&&aliInfo.getIsSave()!=1){
                aliInfo.setIsSave(1);
                db.replace(aliInfo);
            }

        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
        return videoId;
    }

    //根据文件保存路径查找视频vid
    public String getVidByPath(String videoSavePath) {
        String vid = "";
        try {
            String sql = "select * from aliInfo where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/" + escapeSql(videoSavePath) + "'";
            SqlInfo config = new SqlInfo(sql);
            DbModel row = db.findDbModelFirst(config);
            if (row == null) {
                return vid;
            }
            vid = row.getString("vid");
            // Like markCompleteByPath, this lookup also sets isSave to 1, but it returns vid
            // instead of videoID and returns an empty string when no row matches.
            AliInfo aliInfo = db.findById(AliInfo.class, vid);
            if (aliInfo != null && aliInfo.getIsSave() != 1) {
                aliInfo.setIsSave(1);
                db.replace(aliInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
        return vid;
    }

    //根据videoSavePath删除数据
    public void deleteByVideoSavePath(String videoSavePath) {
        try {
            // Unlike the file-name lookups above, this expects the full stored path and does not
            // add the save folder.
            WhereBuilder byPath = WhereBuilder.b("videoSavePath", "=", videoSavePath);
            db.delete(AliInfo.class, byPath);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
    }

    /**
     * DISTINCT covers all three columns, so the result has one row per oneBook, vid and path
     * combination, not one per oneBook. The empty list set before the try is returned when the
     * query throws.
     */
    public List<DbModel> queryBookList(int objectID, int type) {
        List<DbModel> rows = new ArrayList<>();
        //查询当前种类的一级目录名称
        String sql = "select distinct oneBook ,vid ,videoSavePath from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1 order by videoID ASC";
        //构造查询条件
        SqlInfo query = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(query);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return rows;
    }

    /**
     * Gives the distinct first-level names of saved rows for one objectID and type. A failed query
     * returns the names collected so far, which is normally none.
     */
    public List<String> queryOneBookNames(int objectID, int type) {
        List<String> names = new ArrayList<>();
        List<DbModel> rows = new ArrayList<>();
        //查询当前种类的一级目录名称
        String sql = "select distinct oneBook from aliInfo where objectID = " + objectID + " and type like '" + type + "' and isSave = 1 order by videoID ASC";
        //构造查询条件
        SqlInfo query = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(query);
            for (int i = 0; i < rows.size(); i++) {
                String oneBook = rows.get(i).getString("oneBook");
                names.add(oneBook);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return names;
    }

    //查询二级目录中分类
    public List<String> queryNextBookNames(int objectID, String oneBook, int type) {
        // oneBook is matched with = here, while queryLastBooks and queryBooksByOneBook match it
        // with LIKE.
        List<String> names = new ArrayList<>();
        List<DbModel> rows = new ArrayList<>();
        //查询当前种类的二级目录名称
        String sql = "select distinct nextBook from aliInfo  where objectID = " + objectID + " and type like '" + type + "' and oneBook = '" + escapeSql(oneBook) + "' and isSave = 1 order by videoID ASC";
        //构造查询条件
        SqlInfo query = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(query);
            for (int i = 0; i < rows.size(); i++) {
                String nextBook = rows.get(i).getString("nextBook");
                names.add(nextBook);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:二级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return names;
    }

    //通过查询条件查找下载数据
    public List<LastBookBean> queryLastBooks(int objectID, String oneBook, String nextBook, int type) {
        List<LastBookBean> lastBooks = new ArrayList<>();
        List<DbModel> rows = new ArrayList<>();
        //查询当前种类的三级目录名称
        String sql = "select * from aliInfo  where objectID = " + objectID + " and type like '" + type + "' and oneBook like '" + escapeSql(oneBook) + "' and nextBook like '" + escapeSql(nextBook) + "' and isSave = 1 order by videoID ASC";
        //构造查询条件
        SqlInfo query = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(query);
            for (int i = 0; i < rows.size(); i++) {
                String savePath = rows.get(i).getString("videoSavePath");
                //最后一级目录的名称
                String title = "";
                // The title column depends on type. Type 0 uses lastBook, and every other type
                // uses nextBook. For example, a type 1 row shows its nextBook value as the title.
                if (type == 0) {
                    title = rows.get(i).getString("lastBook");
                } else {
                    title = rows.get(i).getString("nextBook");
                }
                String videoID = rows.get(i).getString("videoID");
                int isFree = rows.get(i).getInt("isFree", 0);
                String vid = rows.get(i).getString("vid");
                lastBooks.add(new LastBookBean(savePath, title, videoID, vid, isFree));
            }

        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:三级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return lastBooks;
    }

    //删除下载数据
    public boolean deleteByTypeAndObject(String url, int type, int objectID) {
        // This always returns true, even when the delete throws. url must be the full videoSavePath.
        WhereBuilder where = WhereBuilder.b("type", "=", type);
        where.and("videoSavePath", "=", url);
        where.and("objectID", "=", objectID);
        try {
            db.delete(AliInfo.class, where);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
        return true;
    }


    /**
     * 查询一级分类下的全部记录
     * @param objectID 科目
     * @param type 分类
     * @param oneBook 一级目录名称
     * @return 该一级目录下的记录
     */
    public List<LastBookBean> queryBooksByOneBook(int objectID, int type, String oneBook) {
        List<LastBookBean> lastBooks = new ArrayList<>();
        List<DbModel> rows = new ArrayList<>();
        //查询一级目录下的全部记录
        String sql = "select * from aliInfo where objectID = " + objectID + " and type like '" + type + "' and oneBook like '" + escapeSql(oneBook) + "' and isSave = 1  order by videoID ASC";
        //构造查询条件
        SqlInfo query = new SqlInfo(sql);
        try {
            rows = db.findDbModelAll(query);
            for (int i = 0; i < rows.size(); i++) {
                String savePath = rows.get(i).getString("videoSavePath");
                //一级目录的名称
                String title = "";
                // Each entry is titled with its first-level name, so all entries from one call
                // share the same title.
                title = rows.get(i).getString("oneBook");
                String videoID = rows.get(i).getString("videoID");
                int isFree = rows.get(i).getInt("isFree", 0);
                String vid = rows.get(i).getString("vid");
                lastBooks.add(new LastBookBean(savePath, title, videoID, vid, isFree));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);

        }
        return lastBooks;
    }

    //更新指定表中某一字符串字段
    public void updateStringField(String vid,String table, String column,String data ) {
        // Only vid and data go through escapeSql. table and column are placed into the SQL as
        // given, so callers must pass fixed table and column names.
        String sql="update "+table+" set "+column+" = '"+escapeSql(data)+"' where vid = '"+escapeSql(vid)+"'";
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }
    //更新指定表中某一整数字段
    public void updateIntField(String vid,String table, String column,int data) {
        // The int is written inside quotes as text, for example 3 becomes '3'. It needs no
        // escaping because it cannot contain a quote, but table and column are inserted unchecked,
        // as in updateStringField.
        String sql="update "+table+" set "+column+" = '"+data+"' where vid = '"+escapeSql(vid)+"'";
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }
    /**
     * This uses replace, the same call used above to write back a changed AliInfo, while
     * saveEntity uses saveOrUpdate.
     */
    public void saveDownloadMedia(DownloadInfoRecord downloadInfoRecord) {
        try {

            db.replace(downloadInfoRecord);

        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }
    public void closeDatabase(){
        try {
            // db keeps pointing at the closed manager, so this should be the last call made on
            // this instance.
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //查询该科目下未下载完成的vid
    public List<DbModel> queryDownloadingVids(int objectID){
        List<DbModel> rows = new ArrayList<>();
        // Joins on vid so only downloads belonging to this objectID are returned, excluding those
        // whose status is 5. A vid appears once for each matching pair of rows.
        String sql = "select downloadAli.vid from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = "+objectID+" and downloadAli.status != 5";
        try {
            SqlInfo config=new SqlInfo(sql);
            rows = db.findDbModelAll(config);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return rows;
    }
    //查询该科目下未下载完成的下载记录
    public List<DbModel> queryDownloadingRecords(int objectID){
        List<DbModel> rows = new ArrayList<>();
        // Same join and status filter as queryDownloadingVids, but it returns every download
        // column.
        String sql = "select downloadAli.* from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = "+objectID+" and downloadAli.status != 5";
        try {
            SqlInfo config=new SqlInfo(sql);
            rows = db.findDbModelAll(config);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return rows;
    }
    //objectID科目，vid视频的vid，判断该视频是否仍在下载中
    public boolean isDownloading(int objectID, String vid){
        List<DbModel> rows = new ArrayList<>();
        String sql = "select downloadAli.* from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = "+objectID+" and downloadAli.status != 5 and aliInfo.vid = '"+escapeSql(vid)+"'";
        try {
            SqlInfo config=new SqlInfo(sql);
            rows = db.findDbModelAll(config);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        // True when at least one row matches. A failed query leaves the list empty, so it reports
        // false.
        if(rows!=null&&rows.size()!=0){
            return true;
        }else
            return false;
    }
}
