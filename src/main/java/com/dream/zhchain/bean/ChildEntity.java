package com.dream.zhchain.bean;

/**
 * A child row of the grouped detail list.
 */
public class ChildEntity {

    private String child;

    public ChildEntity(String child) {
        this.child = child;
    }

    public String getChild() {
        return child;
    }
}
