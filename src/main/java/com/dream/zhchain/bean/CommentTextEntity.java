package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A row of title and content text; id tells the rows apart when one is clicked.
 */
public class CommentTextEntity implements Serializable {

    private String id;

    private String title;

    private String content;

    public CommentTextEntity() {
    }

    public CommentTextEntity(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
