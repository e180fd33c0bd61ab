/*
 * Maps one row of the aliInfo table through xUtils annotations. The key is vid, which the caller
 * supplies because autoGen is false. The full constructor fills every column except readStatus,
 * which stays 0 until setReadStatus changes it. Apart from readStatus, isSave is the only field
 * this class lets change after construction.
 */
package com.example.aliyunplayer.database.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 缓存视频信息（表 aliInfo，主键 vid）
 * 下载开始前由 AliyunDownloadHelper 以空保存路径写入；onPrepared 时写入 videoSavePath，
 * 下载完成后 isSave 置 1。oneBook/nextBook/lastBook 是视频的一、二、三级目录名称，
 * levelNum 是目录层级，type 是题目类型（0：考点精讲；1：错题精讲；2：真题精讲）。
 */
@Table(name = "aliInfo")
public class AliInfo {

    @Column(name = "vid", isId = true, autoGen = false)
    private String vid;
    @Column(name = "videoSavePath")
    private String videoSavePath;
    @Column(name = "appCname")
    private String appCname;
    @Column(name = "objectID")
    private int objectID;
    @Column(name = "oneBook")
    private String oneBook;
    @Column(name = "nextBook")
    private String nextBook;
    @Column(name = "lastBook")
    private String lastBook;
    @Column(name = "levelNum")
    private String levelNum;
    @Column(name = "videoID")
    private String videoID;
    @Column(name = "isFree")
    private int isFree;
    @Column(name = "isSave")
    private int isSave;
    @Column(name = "type")
    private String type;
    /** 阅读状态，1 为已读 */
    @Column(name = "readStatus")
    private int readStatus;

    /** xUtils 读取数据库时使用 */
    public AliInfo() {
    }

    /**
     * Stores every argument exactly as given. levelNum and type are kept as text, so a depth of 2
     * or a type of 0 is written as the strings "2" and "0".
     */
    public AliInfo(String videoSavePath, String vid, String appCname, int objectID, String oneBook, String nextBook,
                   String lastBook, String levelNum, String videoID, int isFree, int isSave, String type) {
        this.videoSavePath = videoSavePath;
        this.vid = vid;
        this.appCname = appCname;
        this.objectID = objectID;
        this.oneBook = oneBook;
        this.nextBook = nextBook;
        this.lastBook = lastBook;
        this.levelNum = levelNum;
        this.videoID = videoID;
        this.isFree = isFree;
        this.isSave = isSave;
        this.type = type;
    }

    public int getIsSave() {
        return isSave;
    }

    /**
     * Changing isSave only alters this object; the table keeps the old value until the object is
     * written back through the database.
     */
    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
