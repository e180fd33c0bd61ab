// Stand-in for the Aliyun VOD SDK's play-auth source (vid + play credential; not served anywhere).
// Written from the callers (MainActivity, AliyunDownloadHelper, DownloadListAdapter): a builder
// collects vid, auth, quality, title, format and the encryption flag. The getters are read by the
// stand-in player and downloader.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {

    private final String vid;
    private final String playAuth;
    private final String quality;
    private final String title;
    private final String format;
    private final int isEncripted;

    private AliyunPlayAuth(AliyunPlayAuthBuilder b) {
        this.vid = b.vid;
        this.playAuth = b.playAuth;
        this.quality = b.quality;
        this.title = b.title;
        this.format = b.format;
        this.isEncripted = b.isEncripted;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getQuality() {
        return quality;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public int getIsEncripted() {
        return isEncripted;
    }

    public static class AliyunPlayAuthBuilder {

        private String vid;
        private String playAuth;
        private String quality;
        private String title;
        private String format;
        private int isEncripted;

        public AliyunPlayAuthBuilder() {
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setIsEncripted(int isEncripted) {
            this.isEncripted = isEncripted;
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(this);
        }
    }
}
