package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A user named in a post's text, e.g. one who forwarded it.
 */
public class ItemUser implements Serializable {

    private int userId;

    private String name;

    private String title;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
