/*
 * Read-only news item whose title, description, thumbnail, url, ntime, hits and source are all
 * strings with getters only.
 */
package com.brarilio.loupanwang.app.bean;

public class IndexNews extends POJO {
    private String title;
    private String description;
    private String thumb;
    private String url;
    private String ntime;
    /**
     * hits is text, not a count, so totals or sorting by it need parsing first.
     */
    private String hits;
    private String source;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getNtime() {
        return ntime;
    }

    public String getHits() {
        return hits;
    }

    public String getSource() {
        return source;
    }
}
