package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A row of the wallet detail list; itemType picks the row layout.
 */
public class WtDetailedBean implements Serializable {

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
