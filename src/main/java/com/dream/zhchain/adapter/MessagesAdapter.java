/*
 * Shows message-center rows with an avatar, a user name, a time, content text with inline icons,
 * an optional news image and a news title. refreshData copies incoming items into this adapter's
 * own list, either appending or replacing, and clear empties that list. Content text goes through
 * convertTag, which turns each marker into an img tag. Html.fromHtml then resolves each img tag
 * through emojiGetter, which returns one fixed drawable sized to the text height. Images are
 * loaded through the loader from ImageLoaderFactory, which is passed a size and a drawable for
 * each image.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.MsgCenterBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MessagesAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater = null;
	/**
	 * Owned by this adapter: refreshData copies items into it and clear empties it.
	 */
	List<MsgCenterBean> listData = new ArrayList<>();

	public MessagesAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Appends by default; isRefresh replaces. The items are copied into this adapter's own list,
	 * so the caller's list can change afterwards without affecting rows. A null or empty list adds
	 * nothing; with isRefresh the cleared list is still redrawn.
	 */
	public void refreshData(List<MsgCenterBean> mListData, boolean isRefresh) {
		if(isRefresh){
			listData.clear();
			// The redraw happens right after clearing, so a refresh with a null or empty list
			// still leaves the view empty.
			notifyDataSetChanged();
		}
		if (mListData != null && mListData.size() > 0) {
			listData.addAll(mListData);
			notifyDataSetChanged();
		}
	}
	
	public void clear(){
		// Empties the list and redraws whenever it is called.
		if (listData != null && listData.size() >= 0) {
			listData.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MsgCenterBean getItem(int position) {
		// Returns null only when the list is empty; on a non-empty list an out-of-range position
		// still throws from List.get.
		return listData == null || listData.size() == 0 ? null : listData
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row is inflated with a null parent and its holder is stored in the tag; a reused
		// row gets its holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_item_message_center_list,
					null);
			mHolder = new ViewHolder();
			mHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.item_msg_center_avatar);
			mHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.item_msg_center_uname);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.item_msg_center_time);
			mHolder.tvContent = (TextView) convertView
					.findViewById(R.id.item_msg_center_content);
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_msg_center_newsImg);
			mHolder.tvNewsTitle = (TextView) convertView
					.findViewById(R.id.item_msg_center_newsTitle);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		MsgCenterBean mModle = getItem(position);
		String urlAvatar = mModle.getAvatarUrl();
		// Requests the avatar at 100 by 100 and passes the default avatar drawable to the loader.
		ImageLoaderFactory.getLoader().loadImageWithAnim(activity, urlAvatar, 100, 100, mHolder.ivAvatar, R.drawable.default_avatar_night);
		mHolder.tvUserName.setText(mModle.getuName());
		mHolder.tvTime.setText(mModle.getTime());
		setEmojiText(mHolder.tvContent, mModle.getContent());
		String newImage = mModle.getNewsImgUrl();
		// An empty news image URL hides the image with GONE, which frees its space; the else
		// branch sets VISIBLE again because a reused row may have been hidden.
		if(CommonUtils.isEmpty(newImage)) {
			mHolder.mImageView.setVisibility(View.GONE);
		} else {
			mHolder.mImageView.setVisibility(View.VISIBLE);
			ImageLoaderFactory.getLoader().loadImageWithAnim(activity, newImage, 200, 200, mHolder.mImageView, R.drawable.sixty_gray);
		}
		mHolder.tvNewsTitle.setText(mModle.getNewsTitle());
		return convertView;
	}

	static class ViewHolder {
		CircleImageView ivAvatar;
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
		ImageView mImageView;
		TextView tvNewsTitle;
	}

	/**
	 * Html.fromHtml calls this for each img tag; the source name is ignored, and the same drawable
	 * resource is returned for every tag.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// Height equals the sp_14 dimension times a scale of 1, so a 42 px dimension gives a
			// 42 px tall icon.
			int fontH = UIUtils.getDimens(R.dimen.sp_14);
			int scale = 1;
			int height = fontH * scale;
			Drawable emoji = activity.getResources().getDrawable(R.drawable.ic_praise_right_press);
			// The ratio is multiplied by height before casting to int, so the width keeps the
			// drawable's aspect ratio; a 96x48 drawable gives 2 * height.
			int width = (int) ((float) emoji.getIntrinsicWidth() / emoji.getIntrinsicHeight() * height);
			// If the ratio times the height truncates to 0, the intrinsic width is used instead; a
			// 1x100 drawable at height 42 gives 0.42, then 0, and so width 1.
			if(width == 0){
				width = emoji.getIntrinsicWidth();
			}
			emoji.setBounds(0, 0, width, height);
			return emoji;
		}
	};
	
	/**
	 * text must be non-null because convertTag calls replaceAll on it; the whole string is parsed
	 * as HTML, so any markup characters in the message are read as tags or entities.
	 */
	public void setEmojiText(TextView textView, String text) {
        Spanned spanned = Html.fromHtml(convertTag(text), emojiGetter, null);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(spanned);
    }

	private static String convertTag(String str) {
		// replaceAll treats the pattern as a regex, but it has no special characters and so
		// matches literally; "Liked %%i:1%%" becomes "Liked " followed by an img tag.
		String result = str.replaceAll("%%i:1%%", "<img src=\"icon_msg_praise\"/>");
		return result;
	}
}
