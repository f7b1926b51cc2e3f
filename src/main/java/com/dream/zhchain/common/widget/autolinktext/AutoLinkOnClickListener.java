package com.dream.zhchain.common.widget.autolinktext;

/**
 * Click callbacks for auto-linked text, reported either by link mode or by a numeric id.
 */
public interface AutoLinkOnClickListener {

    /**
     * model type
     * @param autoLinkMode
     * @param postionType
     */
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String postionType);

    /**
     * model number
     * @param id
     * @param postionType
     */
    void onAutoLinkTextClick(int id, String postionType);
}
