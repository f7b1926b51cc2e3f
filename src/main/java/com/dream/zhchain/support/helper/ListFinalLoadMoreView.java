/*
 * Footer view for lists built on the loadingviewfinal library's ILoadMoreView. It inflates a
 * progress-bar-and-message layout and switches between four states as the list calls showNormal,
 * showLoading, showNoMore and showFail. Each state sets the message from string resources, and
 * only the loading state shows the progress bar. getFooterView returns the view itself, so this
 * layout is what the list shows as its footer.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ILoadMoreView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

public class ListFinalLoadMoreView extends RelativeLayout implements ILoadMoreView {

  private TextView mTvMessage;
  private ProgressBar mPbLoading;

  public ListFinalLoadMoreView(Context context) {
    super(context);
    init(context);
  }

  public ListFinalLoadMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ListFinalLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Every constructor calls init, so the child views exist before any state method runs; the
   * layout is inflated into this RelativeLayout.
   */
  private void init(Context context) {
    inflate(context, R.layout.loading_view_final_footer_default, this);
    mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
    mTvMessage = (TextView) findViewById(R.id.tv_loading_msg);
    // The size is given in scale-independent pixels, so it follows the user's font scale.
    mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    mTvMessage.setTextColor(UIUtils.getColor(R.color.home_header_text_color));
  }

  @Override
  public void showNormal() {
    mPbLoading.setVisibility(View.GONE);
    mTvMessage.setText(UIUtils.getString(R.string.click_load_more));
  }

  @Override
  public void showNoMore() {
    mPbLoading.setVisibility(View.GONE);
    mTvMessage.setText(UIUtils.getString(R.string.load_complete));
  }

  @Override
  public void showLoading() {
    mPbLoading.setVisibility(View.VISIBLE);
    mTvMessage.setText(UIUtils.getString(R.string.loading));
  }

  @Override
  public void showFail() {
    mPbLoading.setVisibility(View.GONE);
    mTvMessage.setText(UIUtils.getString(R.string.view_load_error_tip));
  }

  @Override
  public View getFooterView() {
    return this;
  }
}
