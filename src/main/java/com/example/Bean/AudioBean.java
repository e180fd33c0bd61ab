/*
 * Plain holder filled through setters and read by the recording list. No value is checked, so path
 * may be null, and the two lengths are stored separately rather than one being derived from the
 * other.
 */
package com.example.Bean;

/**
 * One recorded answer in the recording list: the file, the length label shown in the row
 * (whole seconds as text) and the exact length in milliseconds.
 */
public class AudioBean {

    private String path;
    private String audioLenInList;
    private long length;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAudioLenInList() {
        return audioLenInList;
    }

    public void setAudioLenInList(String audioLenInList) {
        this.audioLenInList = audioLenInList;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
