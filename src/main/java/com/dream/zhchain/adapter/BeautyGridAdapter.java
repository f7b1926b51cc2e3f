/*
 * Supplies the cards for a RecyclerView grid of image posts. Each card shows a cover sized to the
 * post's own aspect ratio, a source name, a picture count, a title, and an income, comment-count
 * and publish-time line. Posts build up in the public datas list through updateData, which either
 * puts a refresh batch at the front or adds a load-more batch at the end, with matching range
 * notifications. onCreateViewHolder inflates a card and caches its child views in MyViewHolder,
 * and onBindViewHolder fills them from datas. itemCountChange copies counters from UIHelper's
 * static current detail bean back into the clicked item.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.views.DynamicHeightImageView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class BeautyGridAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Width in pixels of one grid column, used when loading the cover.
     */
    private int imageWidth;
    public List<BaseItemBean> datas = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;

    public BeautyGridAdapter(Activity mActivity) {
        activity = mActivity;
        // Half of the screen width less 30dp, giving two columns; on a 1080px screen at density 3
        // that is (1080 - 90) / 2 = 495px.
        imageWidth = (ViewUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 30)) / 2;
    }

    public void updateData(boolean isRefresh, List<BaseItemBean> mDatas) {
        // A null or empty batch returns at once and sends no notification.
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        if (isRefresh) {
            // A refresh batch goes in front of the existing posts; with 10 held and 5 new, rows
            // 0–4 are inserted, then the same range is marked changed.
            datas.addAll(0, mDatas);
            notifyItemRangeInserted(0, mDatas.size());
            notifyItemRangeChanged(0, mDatas.size());
        } else {
            // The start must be read before addAll; with 10 held and 4 new, rows 10–13 are
            // inserted, while reading it afterwards would give 14.
            int positionStart = getItemCount();
            datas.addAll(mDatas);
            notifyItemRangeInserted(positionStart, mDatas.size());
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.st_item_beauty_gridview, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        holder.mImageView = (DynamicHeightImageView) view.findViewById(R.id.grid_frag_image);
        holder.tvLine1 = (TextView) view.findViewById(R.id.txt_line1);
        holder.tvLine2 = (TextView) view.findViewById(R.id.txt_line2);
        holder.tvTitle = (TextView) view.findViewById(R.id.item_beauty_grideview_title);
        holder.tvInfo = (TextView) view.findViewById(R.id.item_beauty_grideview_info);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder vh = (MyViewHolder) viewHolder;
        BaseItemBean itemBean = datas.get(position);
        String imgUrl = itemBean.getCover();
        // The ratio is set before the load so the view can take its final height before the bitmap
        // arrives.
        vh.mImageView.setHeightRatio(itemBean.getWidth(), itemBean.getHeight());
        ImageLoaderFactory.getLoader().loadListLongImage(activity, imgUrl, vh.mImageView, R.drawable.sixty_gray, imageWidth);
        vh.tvLine1.setText(itemBean.getSourceName() + "");
        int imageSize = itemBean.getPicsCount();
        vh.tvLine2.setText(String.format(UIUtils.getString(R.string.many_pics), imageSize));
        vh.tvTitle.setText(itemBean.getTitle());
        // The publish time is parsed with this exact pattern before DateUtil turns it into display
        // text.
        String strData = DateUtil.getTimestamp(DateUtil.string2Date(itemBean.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
        vh.tvInfo.setText(UIUtils.getString(R.string.txt_article_total_income) + itemBean.getArticleIncome() +
                " " + UIUtils.getString(R.string.coin_name_zh) + "\n" + itemBean.getCommentsCount() +
                " " + UIUtils.getString(R.string.comments) + " · " + strData);
        UIUtils.setNewFileSizeText(activity, vh.tvInfo, 12);
        // The listener is read at bind time, so cards bound before setOnItemClickLitener get no
        // click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it takes account of rows inserted
                    // since this card was bound.
                    int pos = vh.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(vh.itemView, pos);
                }
            });
        }
    }

    private void itemCountChange() {
        // A click position of -1 means no item is recorded, and the sync is skipped.
        int mClickPos = UIHelper.mClickPos;
        BaseItemBean detailBean = UIHelper.mCurDetailBean;
        if (mClickPos != -1 && detailBean != null) {
            BaseItemBean itemBean = null;
            // The bounds check keeps the lookup inside datas; past the end, itemBean stays null.
            if (mClickPos < getItemCount()) {
                itemBean = ((BaseItemBean) getItem(mClickPos));
            }
            if (UIHelper.isCurItemBean(itemBean)) {
                itemBean.setPraiseCount(detailBean.getPraiseCount());
                itemBean.setStepCount(detailBean.getStepCount());
                itemBean.setClickStatus(detailBean.getClickStatus());
                itemBean.setShareNum(detailBean.getShareNum());
                itemBean.setCommentsCount(detailBean.getCommentsCount());
                notifyItemChanged(mClickPos + 1);
            }
        }
    }


    @Override
    public int getItemCount() {
        // datas is public and can be reassigned, so a null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The view fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public DynamicHeightImageView mImageView;
        public TextView tvInfo;//收益、评论、时间
        public TextView tvLine1;
        public TextView tvLine2;
        public TextView tvTitle;


        public MyViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
