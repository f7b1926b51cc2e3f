package com.dream.zhchain.common.utils.recyclerview;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * DefaultItemAnimator without the cross-fade of a changed item: the new content replaces the old
 * at once, so refreshing a row (a count, a like) does not flash. Adds, removes and moves animate
 * as usual.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // Same view: only a move, if any.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        if (oldHolder != null) {
            oldHolder.itemView.setAlpha(1);
            dispatchChangeFinished(oldHolder, true);
        }
        if (newHolder != null) {
            newHolder.itemView.setAlpha(1);
            newHolder.itemView.setTranslationX(0);
            newHolder.itemView.setTranslationY(0);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }
}
