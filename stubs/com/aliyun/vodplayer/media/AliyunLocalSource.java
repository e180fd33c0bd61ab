// Stand-in for the Aliyun VOD player SDK's local/URL play source (not served anywhere). Written
// from the callers in MainActivity: a builder takes the file path or URL and builds the source.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    /** The path (or file:// / http URL) given to the builder. */
    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {

        private String source;

        public AliyunLocalSourceBuilder() {
        }

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
