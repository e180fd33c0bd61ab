// Stand-in for the Umeng share SDK's web-link media (shortened name media.g; not served here).
// Written from its caller in MainActivity: new g(url), b(title), a(thumbnail image),
// a(description).
package com.umeng.socialize.media;

public class g {

    private final String url;
    private String title;
    private String description;
    private d_2 thumb;

    public g(String url) {
        this.url = url;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the thumbnail. */
    public void a(d_2 thumb) {
        this.thumb = thumb;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public d_2 getThumb() {
        return thumb;
    }
}
