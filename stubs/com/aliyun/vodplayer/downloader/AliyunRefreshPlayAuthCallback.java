// Stand-in for the Aliyun VOD downloader's play-auth refresh callback (not served anywhere).
// Written from its implementers in AliyunDownloadHelper: the stand-in manager asks it for a
// credential when it has to start a media that came without one (e.g. rebuilt from the database).
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

public interface AliyunRefreshPlayAuthCallback {

    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean isEncripted);
}
