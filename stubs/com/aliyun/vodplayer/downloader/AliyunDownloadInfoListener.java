// Stand-in for the Aliyun VOD downloader's listener interface (not served anywhere), with the
// callbacks its implementer in AliyunDownloadHelper defines. The stand-in AliyunDownloadManager
// calls them on the main Looper. onM3u8IndexUpdate is never called: the stand-in saves mp4 files.
package com.aliyun.vodplayer.downloader;

import java.util.List;

public interface AliyunDownloadInfoListener {

    /** One entry per quality of the same video. */
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    void onStart(AliyunDownloadMediaInfo info);

    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId);

    void onWait(AliyunDownloadMediaInfo info);

    void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index);
}
