package com.dream.lib.itemTouchHelper.listerner;

/**
 * A channel of mine was tapped (outside edit mode) to open it.
 */
public interface OnItemClickListener {

    /**
     * @param pos position within my channels
     */
    void onItemClick(int pos);
}
