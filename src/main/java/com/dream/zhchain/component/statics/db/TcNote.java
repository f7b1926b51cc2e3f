/*
 * Holds one stored row as given: ReadDataBaseAccess builds it from a row, and insert writes only
 * its type and content.
 */
package com.dream.zhchain.component.statics.db;

/**
 * 一条存储的统计数据：一个事件或一个页面，内容为json
 */
public class TcNote {

    public static final int TYPE_EVENT = 1;
    public static final int TYPE_PAGE = 2;

    /**
     * 数据库行Id，未存储时为null
     */
    private Long id;

    /**
     * TYPE_EVENT 或 TYPE_PAGE
     */
    private int type;

    private String content;

    /**
     * Insert does not write id; the database assigns it.
     */
    public TcNote(Long id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
