package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * An entry of the side menu: id, icon drawable and title.
 */
public class MenuItem implements Serializable {

    private int id;

    private int icon;

    private String title;

    public MenuItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
