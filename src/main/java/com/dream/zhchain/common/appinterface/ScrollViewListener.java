/*
 * Receives ScrollView scroll changes, with the old coordinates given before the new ones.
 */
package com.dream.zhchain.common.appinterface;

import android.widget.ScrollView;

public interface ScrollViewListener {

	public void onScrollChanged(ScrollView view,int oldX, int oldY,int x, int y);
}
