package com.dream.lib.common.widget.flowlayout;

import android.view.View;

/**
 * Click on a tag of a FlowTagLayout.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
