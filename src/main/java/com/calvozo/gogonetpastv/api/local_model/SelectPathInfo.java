/*
 * Describes one selectable path: its numeric id, display name, group icon string and a flag
 * marking it as a game. Getters and setters pass values through unchanged.
 */
package com.calvozo.gogonetpastv.api.local_model;

public class SelectPathInfo {
    private int path_id;
    private String path_name;
    private String group_icon;
    private boolean isGame;


    public int getPath_id() {
        return path_id;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    public String getPath_name() {
        return path_name;
    }

    public void setPath_id(int path_id) {
        this.path_id = path_id;
    }

    public void setPath_name(String path_name) {
        this.path_name = path_name;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }

    public boolean isGame() {
        return isGame;
    }

    /**
     * The field is isGame, but the accessors are the boolean-style pair isGame() and setGame().
     */
    public void setGame(boolean game) {
        isGame = game;
    }
}
