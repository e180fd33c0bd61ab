/*
 * Immutable event. Each of the three constructors sets only the fields it takes, so content stays
 * null and time stays 0 when they are not given.
 */
package com.example;

/**
 * EventBus event that the uploaders, the recording upload, WeChat pay and login post to
 * MainActivity.getMessage. code picks the action there (e.g. 2 uploading, 1 head uploaded,
 * 3 upload failed, 12 / 11 / 13 for the recording upload); content and time carry the result
 * (for code 11 the uploaded audio URL and its length in seconds).
 */
public class MessageEvent {

    private int code;
    private String content;
    /**
     * Set only by the three-argument constructor and 0 otherwise.
     */
    private int time;

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public MessageEvent(int code, String content, int time) {
        this.code = code;
        this.content = content;
        this.time = time;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }
}
