/*
 * One playback-progress row per videoId in the videoprogress table, holding a completion status
 * text and the last position; toString prints all three fields.
 */
package com.example.aliyunplayer.database.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 视频播放进度（表 videoprogress，主键 videoId）
 * status 为 "Completed" 或 "UnCompleted"，progressVideo 为上次播放到的位置。
 * 同一 videoId 再次保存时覆盖原记录。
 */
@Table(name = "videoprogress")
public class VideoProgressRecord {

    /**
     * videoId is set by the caller, not generated, so it alone decides which row a record refers
     * to.
     */
    @Column(name = "videoId", isId = true, autoGen = false)
    private String videoId;
    @Column(name = "status")
    private String status;
    @Column(name = "progressVideo")
    private int progressVideo;

    /** xUtils 读取数据库时使用 */
    public VideoProgressRecord() {
    }

    public VideoProgressRecord(String videoId, String status, int progressVideo) {
        this.videoId = videoId;
        this.status = status;
        this.progressVideo = progressVideo;
    }

    @Override
    public String toString() {
        return "VideoProgressRecord{videoId='" + videoId + "', status='" + status + "', progressVideo=" + progressVideo + "}";
    }
}
