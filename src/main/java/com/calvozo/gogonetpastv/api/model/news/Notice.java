/*
 * Holds one notice: an int id, title, content, url and a long create_time; the type is shared by
 * NewsData and PreprocessData.
 */
package com.calvozo.gogonetpastv.api.model.news;

public class Notice {
    private int id;
    private String title;
    private String content;
    private String url;
    /**
     * A long whose unit this code does not show; being primitive, it reads 0 when never set.
     */
    private long create_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
