// Stand-in for the Aliyun VOD SDK's vid data source (not served anywhere). The callers
// (MainActivity, AliyunDownloadHelper, DownloadListAdapter) only create its builder and set the
// video id; nothing is built from it, so the builder just keeps the values.
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunDataSource {

    private AliyunDataSource() {
    }

    public static class AliyunDataSourceBuilder {

        private final Context context;
        private String videoId;

        public AliyunDataSourceBuilder(Context context) {
            this.context = context;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }
}
