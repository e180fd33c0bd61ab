/*
 * Immutable row of the downloaded-knowledge list: every field is set once in the constructor and
 * only read afterwards.
 */
package com.example.Bean;

/**
 * A child row of the downloaded-knowledge list: one saved video. id is "group*child" (the
 * positions), name the title, path the saved file, videoID the app's id, vid the Aliyun vid,
 * isFree 1 for a free video.
 */
public class ChildrenItem {

    /**
     * Key of the adapter's selection. KnowledgeExpandAdapter stores this id in its selected list,
     * so it must differ across groups, which the group*child form gives; for example 2*0 is the
     * first child of the third group.
     */
    private String id;
    private String name;
    private String path;
    private String videoID;
    private String vid;
    private int isFree;

    public ChildrenItem(String id, String name, String path, String videoID, String vid, int isFree) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.videoID = videoID;
        this.vid = vid;
        this.isFree = isFree;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVid() {
        return vid;
    }

    public int getIsFree() {
        return isFree;
    }
}
