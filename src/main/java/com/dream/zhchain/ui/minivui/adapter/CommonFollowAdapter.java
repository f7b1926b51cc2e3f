/*
 * Binds rows of a follow list: an avatar, a title, an optional subtitle, and a follow button whose
 * label and colors reflect the item's isFollow flag. The constructor reads the current user's id
 * and derives two page flags from the page id; isMyFans only swaps the followed label for the
 * mutual-follow text. The button is hidden on the current user's own row. A click calls
 * CommonHelper to follow or unfollow. When that call returns true, it updates both the item and
 * the button in place, without rebinding.
 */
package com.dream.zhchain.ui.minivui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class CommonFollowAdapter extends SuperBaseAdapter<FollowItemBean> {
	/**
	 * Set from mPageId in the constructor: 91 sets isMyFollow, 92 sets isMyFans, and any other id
	 * leaves both false.
	 */
	boolean isMyFollow = false;
	boolean isMyFans = false;
	/**
	 * Current user's id from SPUtils, compared with each item's id in convert.
	 */
	private int curUserId = -1;
	Context context = null;
	/**
	 * Width passed to CommonJson.getAvatarUrl; the constructor replaces the 200 default with 45dp
	 * converted to pixels.
	 */
	private int sourceImageWidth = 200;

	public CommonFollowAdapter(Context mContext, int mPageId) {
		super(mContext);
		this.context = mContext;
		isMyFollow = mPageId == 91;
		isMyFans = mPageId == 92;
		this.curUserId = SPUtils.getUserID(mContext);
		this.sourceImageWidth = DensityUtils.dp2px(context, 45);
	}

	@Override
	protected void convert(BaseViewHolder holder, final FollowItemBean item, final int position) {

		String url = CommonJson.getAvatarUrl(item.getImageUrl(), sourceImageWidth);
		Uri uri = Uri.parse(url);
		SimpleDraweeView circleImageView = (SimpleDraweeView) holder.getView(R.id.iv_item_follow_avatar);
		circleImageView.setImageURI(uri); // 设置网络图片
		holder.setText(R.id.tv_item_follow_title, item.getTitle());

		String childTitle = item.getChildTitle();
		TextView tvChildTitle = (TextView) holder.getView(R.id.tv_item_follow_child_title);
		// Rows are recycled, so both branches set visibility; otherwise a row hidden for an empty
		// subtitle would stay hidden when reused for an item that has one.
		if (CommonUtils.isEmpty(childTitle)) {
			tvChildTitle.setVisibility(View.GONE);
		} else {
			tvChildTitle.setVisibility(View.VISIBLE);
			tvChildTitle.setText(childTitle);
		}
		// The follow button is hidden only on the row whose item id equals curUserId, so users
		// cannot follow themselves.
		holder.setVisible(R.id.btn_item_follow_follow, item.getId() != curUserId);
		final CustomTextView tvAttention = (CustomTextView) holder.getView(R.id.btn_item_follow_follow);
		// isFollow 1 means already followed and gives a white button with gray text. Any other
		// value shows the follow label on blue with white text.
		if (item.getIsFollow() == 1) {
			if (isMyFans) {
				tvAttention.setText(UIUtils.getString(R.string.mutual_follow));
			} else {
				tvAttention.setText(UIUtils.getString(R.string.has_follow));
			}
			tvAttention.setSolidColor(UIUtils.getColor(R.color.white));
			tvAttention.setTextColor(UIUtils.getColor(R.color.gray));
		} else {
			tvAttention.setText(UIUtils.getString(R.string.no_follow));
			tvAttention.setSolidColor(UIUtils.getColor(R.color.blue_color));
			tvAttention.setTextColor(UIUtils.getColor(R.color.white));
		}
		holder.setOnClickListener(R.id.btn_item_follow_follow, new NoDoubleClickListener() {// 关注按钮
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				// Status is read from the item at click time rather than at bind time, so a toggle
				// made by an earlier click on the same row is taken into account.
				int status = item.getIsFollow();
				Logger.e(("item button onclick position = " + position + ",status = " + status));
				if (status == 1) {// 取消关注
					// The item and button change only when the call returns true; on false, the
					// row keeps its current state and label.
					boolean isSuccess = CommonHelper.getInstance().cancelFollowUser(context, item.getId(), null);
					if (isSuccess) {
						item.setIsFollow(0);
						tvAttention.setText(UIUtils.getString(R.string.no_follow));
						tvAttention.setSolidColor(UIUtils.getColor(R.color.blue_color));
						tvAttention.setTextColor(UIUtils.getColor(R.color.white));
					}
				} else {
					boolean isSuccess = CommonHelper.getInstance().followUser(context, item.getId(), null);
					if (isSuccess) {
						item.setIsFollow(1);
						// Following back from the fans page shows the mutual-follow label, the
						// same choice convert makes when binding.
						if (isMyFans) {
							tvAttention.setText(UIUtils.getString(R.string.mutual_follow));
						} else {
							tvAttention.setText(UIUtils.getString(R.string.has_follow));
						}
						tvAttention.setSolidColor(UIUtils.getColor(R.color.white));
						tvAttention.setTextColor(UIUtils.getColor(R.color.gray));
					}
				}
			}
		});
	}

	@Override
	public FollowItemBean getItem(int position) {
		return super.getItem(position);
	}

	@Override
	protected int getItemViewLayoutId(int position, FollowItemBean item) {
		return R.layout.st_ui_item_follow_list;
	}
}
