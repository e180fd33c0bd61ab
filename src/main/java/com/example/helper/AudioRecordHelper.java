/*
 * Builds a multipart upload of one voice recording and turns the server's answer into events for
 * the activity. A caller sets the question's fields, the duration and the file path through the
 * setters, then calls save(). audioMode picks both the endpoint and which fields go with the file.
 * All values are read synchronously when save() runs, so a setter called afterwards does not
 * change an upload already sent. The outcome reaches the activity only through the EventBus and is
 * never returned.
 */
package com.example.helper;

import android.content.Context;
import android.util.Log;

import com.example.MessageEvent;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads a recorded answer with the fields of the question the page opened the recorder for.
 * Two kinds of question: an answer to a question (audioMode false: appID, guid, questionID,
 * RejoinID, flag) and a recorded test answer (audioMode true: appID, guid, appEName, allTestID,
 * JDTestID, StyleType, cptID, styleID). save() reports to MainActivity with MessageEvents: 12 when
 * the upload starts, 11 with the stored audio's URL and the length in seconds when the server
 * stored it, 13 when it failed.
 */
public class AudioRecordHelper {

    private static final String TAG = "AudioRecordHelper";
    /**
     * save() uses the answer endpoint when audioMode is false and the test endpoint when it is
     * true.
     */
    static final String UPLOAD_ANSWER_AUDIO_URL = "https://api2.example/api/questions/uploadAnswerAudio";
    static final String UPLOAD_TEST_AUDIO_URL = "https://api2.example/api/questions/uploadTestAudio";

    /** True for a recorded test answer (the "audio show" page), false for an answer to a question. */
    public boolean audioMode;

    private final Context context;
    private String appId;
    private String guid;
    private String questionId;
    private String rejoinId;
    private String flag;
    private String eName;
    /**
     * The int fields default to 0, so in test mode an id whose setter was never called is sent as
     * 0.
     */
    private int allTestId;
    private int jdTestId;
    private String styleType;
    private int cptId;
    private int styleId;
    /**
     * Sent as audioTime and repeated in the success event.
     */
    private int duration;
    private String filePath;

    public AudioRecordHelper(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setRejoinId(String rejoinId) {
        this.rejoinId = rejoinId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    public void setAllTestId(int allTestId) {
        this.allTestId = allTestId;
    }

    public void setJdTestId(int jdTestId) {
        this.jdTestId = jdTestId;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public void setCptId(int cptId) {
        this.cptId = cptId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /** Length of the recording in whole seconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Uploads the recording at filePath with the current fields. The server answers
     * {"status":200,"data":"<audio URL>"} when it stored the recording.
     */
    public void save() {
        // A null path, or a path that is missing or is a directory, posts failure 13 directly,
        // without the start event 12, and nothing is uploaded.
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            Log.e(TAG, "no recording at " + filePath);
            EventBus.getDefault().post(new MessageEvent(13));
            return;
        }
        // Copied into a final local because the anonymous callback needs an effectively final
        // value. It also makes the event report the duration that was sent, even if setDuration is
        // called again before the answer arrives.
        final int seconds = duration;
        // LinkedHashMap keeps insertion order: appID and guid come first, then the mode's fields,
        // then audioTime.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("appID", appId);
        fields.put("guid", guid);
        String url;
        if (audioMode) {
            url = UPLOAD_TEST_AUDIO_URL;
            fields.put("appEName", eName);
            fields.put("allTestID", allTestId);
            fields.put("JDTestID", jdTestId);
            fields.put("StyleType", styleType);
            fields.put("cptID", cptId);
            fields.put("styleID", styleId);
        } else {
            url = UPLOAD_ANSWER_AUDIO_URL;
            fields.put("questionID", questionId);
            fields.put("RejoinID", rejoinId);
            fields.put("flag", flag);
        }
        fields.put("audioTime", seconds);
        // 12 is posted only after the file check has passed, right before the request, so it
        // always marks an upload that is actually sent.
        EventBus.getDefault().post(new MessageEvent(12));
        HttpHelper.upload(url, fields, "file", file, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only status 200 counts as stored. For example, duration 7 and an answer with
                // status 200 and data "u" post MessageEvent(11, "u", 7). A missing data field
                // gives an empty URL but still event 11. Any other status, or none at all (optInt
                // then gives 0), posts 13.
                if (result.optInt("status") == 200) {
                    EventBus.getDefault().post(new MessageEvent(11, result.optString("data", ""), seconds));
                } else {
                    Log.e(TAG, "recording not stored: " + result.optString("msg"));
                    EventBus.getDefault().post(new MessageEvent(13));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport or parsing failures post the same 13 as a refused upload, so the
                // activity cannot tell them apart.
                Log.e(TAG, "recording upload failed", ex);
                EventBus.getDefault().post(new MessageEvent(13));
            }
        });
    }
}
