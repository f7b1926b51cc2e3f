/*
 * Holds one navigation tab's id, type code and title with plain accessors.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A tab of the home navigation bar.
 */
public class NavBarBean implements Serializable {

    private int id;

    /**
     * 0-新类型
     */
    private int type;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints every field with the title quoted, e.g. NavBarBean{id=3, type=0, title='Hot'}; a null
     * title prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "NavBarBean{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                '}';
    }
}
