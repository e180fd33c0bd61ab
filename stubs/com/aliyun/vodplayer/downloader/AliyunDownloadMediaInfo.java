// Stand-in for the Aliyun VOD downloader's media entry (not served anywhere). Written from the
// callers (AliyunDownloadHelper, DownloadListAdapter, MainActivity, and the database classes that
// rebuild it from a downloadAli row): plain fields with getters and setters, and the Status enum.
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.util.Locale;

public class AliyunDownloadMediaInfo {

    public enum Status {
        Idle, Wait, Start, Stop, Complete, Error, Prepare
    }

    private String vid;
    private String quality;
    private String format;
    private int size;
    private int progress;
    private Status status = Status.Idle;
    private String savePath;
    private String title;
    private String coverUrl;
    private long duration;
    private int downloadIndex;
    private int isEncripted;

    /** The credential this entry was prepared with; used by the manager to start it. */
    AliyunPlayAuth playAuth;

    public AliyunDownloadMediaInfo() {
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** Bytes. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The size as text, e.g. "800.00KB" or "1.25MB". */
    public String getSizeStr() {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fKB", size / 1024f);
    }

    /** Percent, 0..100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Position of this quality in the list onPrepared reported. */
    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    /** 1 when the video is encrypted, else 0. */
    public int isEncripted() {
        return isEncripted;
    }

    public void setEncripted(int isEncripted) {
        this.isEncripted = isEncripted;
    }

    /** Same video, quality and format. */
    boolean sameMedia(AliyunDownloadMediaInfo other) {
        return other != null && eq(vid, other.vid) && eq(quality, other.quality) && eq(format, other.format);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
