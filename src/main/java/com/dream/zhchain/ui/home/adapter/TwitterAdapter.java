/*
 * Binds TwitterBean posts into a single image-post row layout. Each row shows an avatar, a user
 * name, the linked title text, a grid of images that opens a gallery when tapped, and counters for
 * coins, praise, comments and forwards. The constructor installs a scroll listener on the given
 * RecyclerView that pauses image requests during a fling and resumes them otherwise. convert runs
 * for every row and resets the fields that a recycled row could otherwise keep from an earlier
 * post.
 */
package com.dream.zhchain.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.ItemUser;
import com.dream.zhchain.bean.TwitterBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.ninegrid.MultiImageViewLayout;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkMode;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkOnClickListener;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkTextView;
import com.dream.zhchain.ui.common.activity.GalleryActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class TwitterAdapter extends SuperBaseAdapter<TwitterBean> {
    /**
     * Used by the scroll listener for image-request control, and cast to Activity when opening the
     * gallery, so it must be an Activity for image taps to work.
     */
    Context context;
    private RecyclerView.OnScrollListener onScrollListener= new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Requests pause only while SETTLING (a fling). IDLE and DRAGGING both resume them, so
            // images still load while the finger moves the list slowly.
            switch(newState){
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoaderFactory.getLoader().glideResumeRequests(context);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoaderFactory.getLoader().glideResumeRequests(context);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoaderFactory.getLoader().glidePauseRequests(context);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public TwitterAdapter(RecyclerView recyclerView, Context mContext) {
        super(mContext);
        this.context = mContext;
        // setOnScrollListener holds a single listener slot, so another call to it on this
        // RecyclerView replaces this listener.
        recyclerView.setOnScrollListener(onScrollListener);
    }

    @Override
    protected void convert(BaseViewHolder holder, TwitterBean item, int position) {
        Uri uri = Uri.parse(item.getUserAvatar());
        SimpleDraweeView circleImageView = (SimpleDraweeView) holder.getView(R.id.iv_item_topic_list_avatar);
        // The avatar string is parsed into a Uri and handed to Fresco's drawee view.
        circleImageView.setImageURI(uri);
        holder.setText(R.id.tv_item_topic_list_uname, item.getUserName());
        // The date is cleared to an empty string and the more and attention views are hidden, so
        // recycled rows never show another post's values.
        holder.setText(R.id.tv_item_topic_list_date, "");
        holder.setVisible(R.id.item_vui_titleview_more, false);
        holder.setVisible(R.id.tv_attention, false);

        // No mentioned users are passed, so the title view's visibility depends only on whether
        // the title is empty.
        List<ItemUser> userList = null;
        AutoLinkTextView titleTv = (AutoLinkTextView)holder.getView(R.id.tv_item_topic_list_txt);
        setSpanClick(titleTv, item.getTitle(), userList);

        MultiImageViewLayout imageViewLayout = (MultiImageViewLayout) holder.getView(R.id.item_topic_list_multiimage);
        // Made visible here; loadMultiImageView hides it again when the post has no images.
        imageViewLayout.setVisibility(View.VISIBLE);
        loadMultiImageView(imageViewLayout, item.getImageList());
        holder.setVisible(R.id.tv_item_topic_desc, false);

        int praiseNum=item.getPraiseCount();
        int commentsNum=item.getCommentCount();
        // Fixed at zero, so the forward counter always shows the forward label text.
        int shareNum=0;

        holder.setText(R.id.tv_item_topic_gold, ""+item.getCoinNum());
        // Counts above zero show the number and zero or less shows the label. For example, praise
        // 12 shows "12" and praise 0 shows the praise string.
        holder.setText(R.id.tv_item_topic_praise, praiseNum > 0 ? ""+praiseNum: UIUtils.getString(R.string.praise));
        holder.setText(R.id.tv_item_topic_comments, commentsNum > 0 ? ""+commentsNum: UIUtils.getString(R.string.comments));
        holder.setText(R.id.tv_item_topic_forward, shareNum > 0 ? ""+shareNum: UIUtils.getString(R.string.forward_txt));

        holder.setOnClickListener(R.id.tv_item_topic_praise,
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The praise handler adds nothing beyond the base onNoDoubleClick.
                        super.onNoDoubleClick(v);
                    }
                });

    }

    @Override
    public TwitterBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected int getItemViewLayoutId(int position, TwitterBean item) {
        // Every position uses the same row layout, so the list has a single view type.
        return R.layout.ui_item_vui_style_images;
    }

    /**
     * 图集展示模板
     */
    private void loadMultiImageView(MultiImageViewLayout imageViewLayout, final List<ImageBean> datalist) {
        // A null or empty image list hides the grid entirely with GONE.
        if (null != datalist && datalist.size() > 0) {
            imageViewLayout.setVisibility(View.VISIBLE);
            Logger.e("loadMultiImageView datalist size == " + datalist.size());

            final ImageBean imageBean= datalist.get(0);
            int firstW= imageBean.getWidth();
            int firstH= imageBean.getHeight();
            // The first image's size is passed to the grid, height before width, matching
            // setList's parameter order.
            imageViewLayout.setList(datalist, firstH, firstW);
            imageViewLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                    // Opens the gallery at the tapped index with the whole image list. This
                    // requires context to be an Activity.
                    GalleryActivity.toGallery((Activity) context, PressImagePosition, datalist);
                }

                @Override
                public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {
                }
            });
        } else {
            imageViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断标题和提及的用户是否全部为空
     *
     * @param title    标题
     * @param userList 提及的用户
     * @return true 都为空
     */
    private boolean isGone(String title, List<ItemUser> userList) {
        // True only when the title is empty and there are no mentioned users. A null list counts
        // as none.
        return CommonUtils.isEmpty(title) && (userList == null || userList.size() <= 0);
    }

    /**
     * 设置标题文本的链接样式与点击事件
     *
     * @param title    标题
     * @param userList 提及的用户
     */
    private void setSpanClick(AutoLinkTextView linkTextView, String title, List<ItemUser> userList) {
        if (isGone(title, userList)) {
            linkTextView.setVisibility(View.GONE);
        } else {
            linkTextView.setVisibility(View.VISIBLE);
            // Mentions are drawn in the reply color before the text is set, so the spans created
            // by setAutoLinkText use it.
            linkTextView.setMentionModeColor(UIUtils.getColor(R.color.reply_inner_color));
            linkTextView.setAutoLinkText(title, userList);
            // Both callbacks are empty, so taps on links or mentions have no effect beyond the
            // styling.
            linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                }

                @Override
                public void onAutoLinkTextClick(int targetId, String targetName) {
                }
            });
        }
    }
}
