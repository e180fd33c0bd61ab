/*
 * Keeps one play auth per vid in a static map shared by the whole process, so an auth saved when a
 * download starts can be looked up again later by the same vid. A second put for the same vid
 * replaces the first.
 */
package com.example.aliyunplayer.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载用的播放凭证，按 vid 保存
 * 下载开始时（AliyunDownloadHelper.startDownload）存入；下载SDK刷新凭证时
 * （AliyunDownloadHelper 的 refreshCallback）按 vid 取出。只保存在内存中。
 */
public class PlayAuthStore {

    private static final Map<String, String> playAuths = new ConcurrentHashMap<>();

    private PlayAuthStore() {
    }

    /**
     * 保存 vid 对应的播放凭证，vid 或凭证为空时不保存
     */
    public static void putPlayAuth(String vid, String playAuth) {
        // ConcurrentHashMap rejects null keys and values, so both are checked here and a null pair
        // is silently dropped.
        if (vid != null && playAuth != null) {
            playAuths.put(vid, playAuth);
        }
    }

    /**
     * @return vid 对应的播放凭证，没有时为 null
     */
    public static String getPlayAuth(String vid) {
        return vid == null ? null : playAuths.get(vid);
    }
}
