/*
 * Fills rows of recommended items, each BaseItemBean showing a title, an optional right-hand
 * image, and a line with the source name and comment count. getView is called per position and
 * reads items through getItem and getCount. updateReadStatus marks one item read, which getView
 * then shows through a different title color. The final row hides its divider.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.List;

public class RecommedAdapter extends LinearLayoutBaseAdapter {

    // 内部类
    class ViewHolder {
        ImageView ivRightView;// 右侧图片
        TextView tvTitle;// 标题
        TextView tvInfo;// 附加信息：源自某处，评论数
        View divider;// divider
    }

    /**
     * Read by getView as the row to reuse; when null, a fresh layout is inflated and its holder is
     * stored in the view's tag.
     */
    private View convertView = null;

    public RecommedAdapter(Context context, List<? extends Object> list) {
        super(context, list, true);
    }

    /**
     * A null item leaves everything unchanged; otherwise the read status becomes 1 and the list is
     * redrawn.
     */
    public void updateReadStatus(int position) {
        BaseItemBean newsEntity = (BaseItemBean) getItem(position);
        if (newsEntity != null) {
            newsEntity.setReadStatus(1);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position) {
        View view = convertView;
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = getLayoutInflater().inflate(R.layout.st_ui_item_new_detail_recommed, null);
            mHolder.ivRightView = (ImageView) view.findViewById(R.id.iv_item_new_detail_right_image);
            mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_new_detail_recommed_content);
            mHolder.tvInfo = (TextView) view.findViewById(R.id.tv_item_new_detail_recommed_info);
            mHolder.divider = (View) view.findViewById(R.id.divider_line);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Cast without a null check, so getItem must return a BaseItemBean for every position
        // below getCount.
        BaseItemBean itemBean = (BaseItemBean) getItem(position);

        // 显示图片
        String mImageUrl = itemBean.getPicOne();
        // Types 5 and 6 take the cover URL in place of the first picture.
        if (itemBean.getPicVideoText() == 6 || itemBean.getPicVideoText() == 5) {
            mImageUrl = itemBean.getCover();
        }

        // An empty URL hides the image view entirely rather than loading anything.
        if (CommonUtils.isEmpty(mImageUrl)) {
            mHolder.ivRightView.setVisibility(View.GONE);
        } else {
            mHolder.ivRightView.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader().loadImage(getContext(), mImageUrl, mHolder.ivRightView);
        }
        mHolder.tvTitle.setText(itemBean.getTitle());

        // Example: source "A" with 12 comments gives "A · 12" followed by the comments string.
        String info = itemBean.getSourceName()
                + " · "
                + itemBean.getCommentsCount()
                + UIUtils.getString(R.string.comments);
        mHolder.tvInfo.setText(info);

        //改变评论数字体
        UIUtils.setNewFileSizeText(getContext(), mHolder.tvInfo, 12.0F);

        // 1 is the only read value; any other status gets the normal title color.
        if (itemBean.getReadStatus() == 1) {
            mHolder.tvTitle.setTextColor(UIUtils.getColor(R.color.news_little_font));
        } else {
            mHolder.tvTitle.setTextColor(UIUtils.getColor(R.color.item_title_color));
        }

        //最后一个
        if (position == getCount() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
