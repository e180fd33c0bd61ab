/*
 * Holds only a quality code read through its getter; the class has no setter or constructor for
 * it.
 */
package com.example.Bean;

/**
 * One definition of a video in the definition popup; quality "10" is standard, "20" high
 * definition (the CC video API's values).
 */
public class VideoBean {

    private String quality;

    public String getQuality() {
        return quality;
    }
}
