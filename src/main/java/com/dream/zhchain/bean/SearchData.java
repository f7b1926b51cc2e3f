package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * One entry of the search history. setContent returns this bean, so it can be chained after new.
 */
public class SearchData implements Serializable {

    /**
     * 搜索内容
     */
    private String content;

    public String getContent() {
        return content;
    }

    public SearchData setContent(String content) {
        this.content = content;
        return this;
    }
}
