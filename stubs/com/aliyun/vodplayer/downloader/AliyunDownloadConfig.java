// Stand-in for the Aliyun VOD downloader's configuration (not served anywhere). Written from the
// caller in MainActivity (preparePlayback): the key-file path, the download folder and the number of
// downloads that may run at once. Read by the stand-in AliyunDownloadManager.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {

    private String secretImagePath;
    private String downloadDir;
    private int maxNums = 1;

    public AliyunDownloadConfig() {
    }

    /** Path of the app's key file; kept only (the stand-in stores files unencrypted). */
    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    public String getSecretImagePath() {
        return secretImagePath;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    public int getMaxNums() {
        return maxNums;
    }
}
