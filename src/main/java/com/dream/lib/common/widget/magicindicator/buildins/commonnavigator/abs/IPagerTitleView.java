package com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of CommonNavigator; implementations are Views.
 */
public interface IPagerTitleView {

    /**
     * The page of this title became the current page.
     */
    void onSelected(int index, int totalCount);

    /**
     * The page of this title is no longer the current page.
     */
    void onDeselected(int index, int totalCount);

    /**
     * The pager is scrolling away from this title's page.
     *
     * @param leavePercent 0 (still on it) to 1 (left)
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * The pager is scrolling onto this title's page.
     *
     * @param enterPercent 0 (not yet) to 1 (arrived)
     */
    void onEnter(int index, int totalCount, float enterPercent);
}
