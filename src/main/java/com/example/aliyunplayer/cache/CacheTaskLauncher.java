/*
 * Starts downloads in bulk from a JSON text. The text is parsed into an array, and each item gives
 * a vid and play auth from dataCloud. Items that AliDbManager reports as done are skipped. The
 * optional level text becomes up to three directory names plus a depth, and everything is passed
 * to AliyunDownloadHelper.startDownload. A bad top-level text aborts the whole call, while a bad
 * item only skips that item. The return value counts only the items actually handed to the
 * download helper.
 */
package com.example.aliyunplayer.cache;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.MyApplication;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.database.AliDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * 批量缓存：把网页传来的视频列表逐个交给 AliyunDownloadHelper.startDownload 下载。
 * data 是一个 JSON 数组（或 data 字段为该数组的对象），每一项与单个视频传来的信息相同：
 * <pre>
 * {"videoID":"12","dataCloud":{"PlayAuth":"...","VideoMeta":{"VideoId":"vid"}},
 *  "appCname":"科目","appID":3,"isFree":0,"videoType":0,
 *  "level":"{\"one\":\"一级\",\"two\":\"二级\",\"three\":\"三级\"}"}
 * </pre>
 * 已缓存完成（文件仍存在）的视频不再下载；缺少 vid 或播放凭证的项跳过。
 */
public class CacheTaskLauncher {

    private CacheTaskLauncher() {
    }

    /**
     * @param data        网页传来的批量缓存数据
     * @param application 应用，用于打开下载数据库
     * @param context     当前页面，下载出错时在其上弹窗
     * @return 开始下载的视频个数
     */
    public static int launch(String data, MyApplication application, Context context) {
        int count = 0;
        JSONArray videos;
        try {
            // nextValue yields the first JSON value, so the text may be a bare array or an object.
            // A null text, an object without a data array, or a lone primitive (a
            // ClassCastException on the cast) all end in the catch below with a count of 0.
            Object json = new JSONTokener(data).nextValue();
            if (json instanceof JSONArray) {
                videos = (JSONArray) json;
            } else {
                videos = ((JSONObject) json).getJSONArray("data");
            }
        } catch (JSONException | ClassCastException | NullPointerException e) {
            LogUtils.e("批量缓存数据错误：" + e);
            ToastUtils.showShort("添加视频下载失败");
            return count;
        }
        AliDbManager dbManager = new AliDbManager(application);
        AliyunDownloadHelper downloadHelper = AliyunDownloadHelper.getInstance(context);
        for (int i = 0; i < videos.length(); i++) {
            try {
                JSONObject video = videos.getJSONObject(i);
                // optString gives an empty string when videoID is absent, and any quote characters
                // are stripped, so a value sent with its quotes around 12 becomes 12.
                String videoID = video.optString("videoID").replace("\"", "");
                JSONObject dataCloud = video.getJSONObject("dataCloud");
                String playAuth = dataCloud.getString("PlayAuth");
                String vid = dataCloud.getJSONObject("VideoMeta").getString("VideoId");
                // getString throws when PlayAuth or VideoId is missing, which skips the item
                // through the catch at the end of the loop. Values that are present but empty are
                // skipped here instead, and neither case is counted.
                if (vid.length() == 0 || playAuth.length() == 0) {
                    LogUtils.e("批量缓存：缺少vid或播放凭证：" + video);
                    continue;
                }
                Map<String, Object> state = dbManager.getDownloadState(vid);
                // An item whose download state has isDon set to true is skipped without being
                // counted.
                if ((Boolean) state.get("isDon")) {
                    LogUtils.e("批量缓存：已缓存：" + vid);
                    continue;
                }
                String appCname = video.optString("appCname");
                int objectID = video.optInt("appID");
                int isFree = video.optInt("isFree");
                // videoType is passed on as text; a missing field gives optInt's default, so it
                // becomes "0".
                String videoType = video.optInt("videoType") + "";
                String one = "";
                String two = "";
                String three = "";
                // hierarchy stays -1 when no level is sent; otherwise it is the deepest key
                // present. For example, a level holding one and three but not two gives 3, with
                // two left empty.
                int hierarchy = -1;
                String level = video.optString("level");
                if (level.length() > 0) {
                    // level is a JSON object packed inside a string, so it is parsed a second
                    // time; malformed text throws JSONException and skips only this item.
                    JSONObject levels = new JSONObject(level);
                    hierarchy = 1;
                    one = levels.optString("one").replace("\"", "");
                    if (levels.has("two")) {
                        hierarchy = 2;
                        two = levels.optString("two").replace("\"", "");
                    }
                    if (levels.has("three")) {
                        hierarchy = 3;
                        three = levels.optString("three").replace("\"", "");
                    }
                }
                LogUtils.e("批量缓存：" + vid + ";videoID:" + videoID + ";层级:" + hierarchy);
                downloadHelper.startDownload(vid, playAuth, videoID, videoType, one, two, three, appCname, objectID, isFree, hierarchy);
                count++;
            } catch (JSONException e) {
                LogUtils.e("批量缓存数据错误：" + e);
            }
        }
        return count;
    }
}
