/*
 * Lists the kinds of link text as enum constants, each carrying a display name that toString
 * returns instead of the constant name.
 */
package com.dream.zhchain.common.widget.autolinktext;

/**
 * The kinds of text AutoLinkTextView can make clickable.
 */
public enum AutoLinkMode {

    MODE_HASHTAG("Hashtag"),
    MODE_MENTION("Mention"),
    MODE_URL("Url"),
    MODE_PHONE("Phone"),
    MODE_EMAIL("Email"),
    MODE_CUSTOM("Custom");

    private String name;

    AutoLinkMode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
