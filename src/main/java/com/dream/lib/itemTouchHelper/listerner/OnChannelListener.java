package com.dream.lib.itemTouchHelper.listerner;

/**
 * Changes made in the channel picker. Positions count within "my channels" and "other channels",
 * not within the picker's list.
 */
public interface OnChannelListener {

    /**
     * A channel of mine was dragged from starPos to endPos (removed at starPos, then inserted at
     * endPos).
     */
    void onItemMove(int starPos, int endPos);

    /**
     * Other channel starPos became my channel endPos.
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * My channel starPos became other channel endPos.
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
