/*
 * Read-only record built from one aliInfo row; every field is set in the constructor and never
 * changed.
 */
package com.example.Bean;

/**
 * A downloaded video at the last catalogue level, read from the aliInfo table: where the file is
 * saved, its title, the app's video id, the Aliyun vid and whether it is free (1) or not (0).
 */
public class LastBookBean {

    private String videoEncryptPath;
    private String title;
    private String videoID;
    private String vid;
    private int isFree;

    public LastBookBean(String videoEncryptPath, String title, String videoID, String vid, int isFree) {
        this.videoEncryptPath = videoEncryptPath;
        this.title = title;
        this.videoID = videoID;
        this.vid = vid;
        this.isFree = isFree;
    }

    public String getVideoEncryptPath() {
        return videoEncryptPath;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoID() {
        return videoID;
    }

    /**
     * The getter is named getVId, unlike the getVid of ChildrenItem.
     */
    public String getVId() {
        return vid;
    }

    public int getIsFree() {
        return isFree;
    }
}
