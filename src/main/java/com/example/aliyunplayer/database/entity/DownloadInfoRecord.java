/*
 * Snapshots a download task into the downloadAli table and rebuilds it later. The constructor
 * copies an AliyunDownloadMediaInfo field by field and turns its status enum into an int with
 * statusCode. createMediaInfo goes the other way, from column values to a new media info, reading
 * the int back through STATUS_CODES. Both directions use array positions as the stored value, so
 * reordering STATUS_CODES would change the meaning of rows already saved.
 */
package com.example.aliyunplayer.database.entity;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载任务记录（表 downloadAli，主键 vid），是 AliyunDownloadMediaInfo 的数据库快照。
 * status 按 STATUS_CODES 的位置存为整数，下载完成为 5（查询中的 status != 5 即“未下载完成”）。
 */
@Table(name = "downloadAli")
public class DownloadInfoRecord {

    /** 状态码：数组下标即存入数据库的 status 值 */
    private static final AliyunDownloadMediaInfo.Status[] STATUS_CODES = {
            AliyunDownloadMediaInfo.Status.Idle,
            AliyunDownloadMediaInfo.Status.Prepare,
            AliyunDownloadMediaInfo.Status.Wait,
            AliyunDownloadMediaInfo.Status.Start,
            AliyunDownloadMediaInfo.Status.Stop,
            AliyunDownloadMediaInfo.Status.Complete,
            AliyunDownloadMediaInfo.Status.Error
    };

    /**
     * The key comes from the media info's vid rather than being generated, so the table can hold
     * only one row per vid.
     */
    @Column(name = "vid", isId = true, autoGen = false)
    private String vid;
    @Column(name = "quality")
    private String quality;
    @Column(name = "progress")
    private int progress;
    @Column(name = "savePath")
    private String savePath;
    @Column(name = "title")
    private String title;
    @Column(name = "coverUrl")
    private String coverUrl;
    @Column(name = "duration")
    private long duration;
    @Column(name = "status")
    private int status;
    @Column(name = "size")
    private int size;
    @Column(name = "format")
    private String format;
    @Column(name = "downloadIndex")
    private int downloadIndex;
    @Column(name = "isEncripted")
    private int isEncripted;

    /** xUtils 读取数据库时使用 */
    public DownloadInfoRecord() {
    }

    public DownloadInfoRecord(AliyunDownloadMediaInfo info) {
        this.vid = info.getVid();
        this.quality = info.getQuality();
        this.progress = info.getProgress();
        this.savePath = info.getSavePath();
        this.title = info.getTitle();
        this.coverUrl = info.getCoverUrl();
        this.duration = info.getDuration();
        // For example, Complete sits at index 5 of STATUS_CODES, so a finished task is stored as 5
        // and Idle as 0.
        this.status = statusCode(info.getStatus());
        this.size = info.getSize();
        this.format = info.getFormat();
        this.downloadIndex = info.getDownloadIndex();
        this.isEncripted = info.isEncripted();
    }

    /**
     * 由 downloadAli 表的一行重建下载管理器使用的 AliyunDownloadMediaInfo
     */
    public static AliyunDownloadMediaInfo createMediaInfo(String vid, String quality, int progress, String savePath,
                                                          String title, String coverUrl, long duration, int status,
                                                          int size, String format, int downloadIndex, int isEncripted) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vid);
        info.setQuality(quality);
        info.setProgress(progress);
        info.setSavePath(savePath);
        info.setTitle(title);
        info.setCoverUrl(coverUrl);
        info.setDuration(duration);
        // Only 0 to 6 are valid positions. A negative or larger stored value becomes Idle instead
        // of throwing ArrayIndexOutOfBoundsException.
        info.setStatus(status >= 0 && status < STATUS_CODES.length ? STATUS_CODES[status] : AliyunDownloadMediaInfo.Status.Idle);
        info.setSize(size);
        info.setFormat(format);
        info.setDownloadIndex(downloadIndex);
        info.setEncripted(isEncripted);
        return info;
    }

    /**
     * A linear search with ==, which is correct for enum constants. A null status, or one not in
     * the array, maps to 0, so it reads back as Idle.
     */
    private static int statusCode(AliyunDownloadMediaInfo.Status status) {
        for (int i = 0; i < STATUS_CODES.length; i++) {
            if (STATUS_CODES[i] == status) {
                return i;
            }
        }
        return 0;
    }
}
