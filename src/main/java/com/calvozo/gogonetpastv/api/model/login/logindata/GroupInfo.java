/*
 * Describes one group: an int id, a name, an icon string, a game flag and its list of Path
 * entries.
 */
package com.calvozo.gogonetpastv.api.model.login.logindata;

import java.util.ArrayList;

public class GroupInfo {
    private int group_id;
    private String group_name;
    private String group_icon;
    private boolean is_game;
    /**
     * Each Path carries an Integer path_id, the same name and type that LoadInfo uses; the list
     * itself is null until set.
     */
    private ArrayList<Path> path_list;

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    public boolean isIs_game() {
        return is_game;
    }

    public ArrayList<Path> getPath_list() {
        return path_list;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }

    public void setIs_game(boolean is_game) {
        this.is_game = is_game;
    }

    public void setPath_list(ArrayList<Path> path_list) {
        this.path_list = path_list;
    }
}
