package com.dream.lib.itemTouchHelper.model;

import java.io.Serializable;

/**
 * A home channel (tab): its title, id and type. Two channels are the same channel when their ids
 * match, whatever their titles.
 */
public class Channel implements Serializable {

    private String title;
    private int id;
    private int type;

    public Channel(String title, int id, int type) {
        this.title = title;
        this.id = id;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Channel)) {
            return false;
        }
        return id == ((Channel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
