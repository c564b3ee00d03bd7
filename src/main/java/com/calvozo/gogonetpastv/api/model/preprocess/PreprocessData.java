/*
 * Reuses Notice from the news package, so notices from this reply and from NewsData share one
 * type. Fields are read and written through accessors with no checks; server_time reads 0 and the
 * others null when unset.
 */
package com.calvozo.gogonetpastv.api.model.preprocess;

import com.calvozo.gogonetpastv.api.model.news.Notice;
import java.util.ArrayList;

/**
 * Start-up data: version info, notices and the server's epoch seconds.
 */
public class PreprocessData {
    private Version version;
    private ArrayList<Notice> notices;
    private long server_time;

    public Version getVersion() {
        return version;
    }

    public ArrayList<Notice> getNotices() {
        return notices;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setNotices(ArrayList<Notice> notices) {
        this.notices = notices;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }
}
