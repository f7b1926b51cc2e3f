/*
 * Contract for swapping a data view for alternate layouts, given as a resource id or a View, and
 * restoring the original.
 */
package com.dream.lib.common.views.varyview;

import android.content.Context;
import android.view.View;

public interface ICaseViewHelper {

    public View inflate(int resLayoutId);

    public void showCaseLayout(int resLayoutId);

    public void showCaseLayout(View resView);

    public Context getContext();

    public View getCurrentView();

    public View getDataView();

    public void restoreLayout();
}
