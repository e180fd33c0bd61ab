/*
 * Gson fills the public fields by name, and video and copy stay null when their keys are absent.
 */
package com.example.Bean;

import java.util.List;

/**
 * Answer of the CC video API (Gson): {"video":{"copy":[{"quality":"20","playurl":"http://..."}]}}.
 * quality "10" is standard, "20" high definition.
 */
public class CCVideoBean {

    public Video video;

    public static class Video {
        public List<Copy> copy;
    }

    public static class Copy {
        public String quality;
        public String playurl;
    }
}
