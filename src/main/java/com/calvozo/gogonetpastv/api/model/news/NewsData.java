/*
 * Wraps the notice list of a news reply; getNotices returns null when no list was set.
 */
package com.calvozo.gogonetpastv.api.model.news;

import java.util.ArrayList;

public class NewsData {
    private ArrayList<Notice> notices;

    public ArrayList<Notice> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<Notice> notices) {
        this.notices = notices;
    }
}
