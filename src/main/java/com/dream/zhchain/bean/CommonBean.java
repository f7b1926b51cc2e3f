/*
 * Stores an int id, a name and a content text with no checks; an unset id reads 0 and unset
 * strings read null. It is serializable as it is, since every field is a primitive or a String.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A plain id/name/content entry, e.g. a label tag.
 */
public class CommonBean implements Serializable {

    private int id;

    private String name;

    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
