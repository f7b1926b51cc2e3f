package com.dream.zhchain.component.statics.model;

import com.dream.zhchain.component.statics.model.base.StaticsBaseInfo;

import java.util.List;

/**
 * One block of statistics to upload: the header with the events and pages read from the
 * database.
 */
public class DataBlock {

    private StaticsBaseInfo header;

    private List<Event> event;

    private List<Page> page;

    public DataBlock(StaticsBaseInfo header, List<Event> event, List<Page> page) {
        this.header = header;
        this.event = event;
        this.page = page;
    }

    public StaticsBaseInfo getHeader() {
        return header;
    }

    public List<Event> getEvent() {
        return event;
    }

    public List<Page> getPage() {
        return page;
    }
}
