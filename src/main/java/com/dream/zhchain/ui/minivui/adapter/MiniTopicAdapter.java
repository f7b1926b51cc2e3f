/*
 * Binds feed items into a RecyclerView list. It picks one of several row layouts per item from its
 * publish type, content type, media kind and status text. It then fills the author header, the
 * follow button, a title with clickable user mentions, the forwarded or original body, and the
 * read, praise, comment and forward counters. getItemViewLayoutId and convert follow matching
 * branch rules, so the views convert looks up belong to the layout chosen for the same item. Click
 * handlers change the bound item in place after a helper reports success, so a rebound row shows
 * the new follow or praise state. A scroll listener set in the constructor pauses image requests
 * while the list settles and resumes them when it is idle or dragged.
 */
package com.dream.zhchain.ui.minivui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.VideoImageView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.ItemUser;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.ninegrid.MultiImageViewLayout;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkMode;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkOnClickListener;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkTextView;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.ui.common.activity.GalleryActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.minivui.helper.OpenPageHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MiniTopicAdapter extends SuperBaseAdapter<MiniVuiItemBean> {

    /**
     * Set at construction. When true, every row shows the more button instead of the follow
     * button.
     */
    private boolean isUserHome = false;
    Context context;
    /**
     * ID of the current user, read once in the constructor. Rows whose author has this ID hide the
     * follow button. Nothing here updates it later.
     */
    int userId;
    /**
     * 30 dp in pixels, used as both width and height for the cover thumbnails loaded by
     * loadSourceImage.
     */
    private int sourceImageWidth;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Requests are paused only while the list settles after a fling. Idle and dragging both
        // resume them, so images keep loading while a finger drags the list.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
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
    };

    public MiniTopicAdapter(RecyclerView recyclerView, Context mContext, boolean mIsUserHome) {
        super(mContext);
        this.context = mContext;
        this.isUserHome = mIsUserHome;
        this.userId = SPUtils.getUserID(context);
        this.sourceImageWidth = DensityUtils.dp2px(context, 30);
        // setOnScrollListener replaces any listener set earlier through this same method.
        // Listeners added with addOnScrollListener are kept.
        recyclerView.setOnScrollListener(onScrollListener);
    }

    @Override
    protected int getItemViewLayoutId(int position, MiniVuiItemBean item) {
        // The forward view is the default. It covers forwards with status text, forwards that are
        // not original image posts, and original items whose type is not 1.
        int itemViewType = R.layout.ui_item_vui_style_forward_view;

        // publishType 0 marks a forward. Example: publishType 0, empty status, type 1,
        // picVideoText 0 and isOriginalWork 1 gives the forward-images layout. The same item with
        // isOriginalWork 0 falls back to the forward view.
        if (item.getPublishType() == 0) {
            //类型为转发
            String statusInfo = item.getStatusInfo();
            if (CommonUtils.isEmpty(statusInfo)) {
                if (item.getType() == 1 && item.getPicVideoText() == 0 && item.getIsOriginalWork() == 1) {
                    itemViewType = R.layout.ui_item_vui_style_forward_images;
                }
            }
        } else {//原内容
            if (item.getType() == 1) {
                if (item.getPicVideoText() == 0) {//图片
                    itemViewType = R.layout.ui_item_vui_style_images;
                } else if (item.getPicVideoText() == 1) {//视频
                    itemViewType = R.layout.ui_item_vui_style_video;
                } else {//文本
                    itemViewType = R.layout.ui_item_vui_style_images;
                }
            }
        }

        return itemViewType;
    }

    @Override
    public MiniVuiItemBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MiniVuiItemBean item, final int position) {

        Uri uri = Uri.parse(item.getSourceImage());
        final SimpleDraweeView circleImageView = (SimpleDraweeView) holder.getView(R.id.iv_item_topic_list_avatar);
        circleImageView.setImageURI(uri);
        holder.setText(R.id.tv_item_topic_list_uname, item.getSourceName());
        holder.setText(R.id.tv_item_topic_list_date, item.getPublishTime());

        // On the user's home page the row shows a more button with an OnItemChildClickListener
        // attached. The follow button is hidden there and gets no listener.
        if (isUserHome) {
            holder.setVisible(R.id.item_vui_titleview_more, true);
            holder.setVisible(R.id.tv_attention, false);

            holder.setOnClickListener(R.id.item_vui_titleview_more, new OnItemChildClickListener());
        } else {
            holder.setVisible(R.id.item_vui_titleview_more, false);
            // Elsewhere the follow button is hidden only on the current user's own posts, but its
            // text and colors are still set.
            if (item.getUserId() == userId) {//是自己的文章
                holder.setVisible(R.id.tv_attention, false);
            } else {
                holder.setVisible(R.id.tv_attention, true);
            }

            final CustomTextView tvAttention = (CustomTextView) holder.getView(R.id.tv_attention);
            int mIsFollow = item.getIsFollow();
            if (mIsFollow == 0) {//未关注
                tvAttention.setText(UIUtils.getString(R.string.no_follow));
                tvAttention.setSolidColor(UIUtils.getColor(R.color.blue_color));
                tvAttention.setTextColor(UIUtils.getColor(R.color.white));
            } else {//已关注
                tvAttention.setText(UIUtils.getString(R.string.has_follow));
                tvAttention.setSolidColor(UIUtils.getColor(R.color.white));
                tvAttention.setTextColor(UIUtils.getColor(R.color.gray));
            }
            // The click reads the item's follow state at click time, not mIsFollow, so a toggled
            // item flips the other way on the next click. The item and the button change only when
            // the helper returns true.
            holder.setOnClickListener(R.id.tv_attention, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    super.onNoDoubleClick(v);
                    int status = item.getIsFollow();
                    Logger.e("item button onclick position = " + position + ",status = " + status);
                    if (status == 1) {
                        boolean isSuccess = CommonHelper.getInstance().cancelFollowUser(context, item.getUserId(), null);
                        if (isSuccess) {
                            item.setIsFollow(0);
                            tvAttention.setText(UIUtils.getString(R.string.no_follow));
                            tvAttention.setSolidColor(UIUtils.getColor(R.color.blue_color));
                            tvAttention.setTextColor(UIUtils.getColor(R.color.white));
                        }
                    } else {
                        boolean isSuccess = CommonHelper.getInstance().followUser(context, item.getUserId(), null);
                        if (isSuccess) {
                            item.setIsFollow(1);
                            tvAttention.setText(UIUtils.getString(R.string.has_follow));
                            tvAttention.setSolidColor(UIUtils.getColor(R.color.white));
                            tvAttention.setTextColor(UIUtils.getColor(R.color.gray));
                        }
                    }

                }
            });
        }


        // The title line shows the title with the item's user list as clickable mentions. It is
        // hidden when both are empty.
        List<ItemUser> userList = item.getUserList();
        AutoLinkTextView titleTv = (AutoLinkTextView) holder.getView(R.id.tv_item_topic_list_txt);
        setSpanClick(titleTv, item.getTitle(), userList);

        int publishType = item.getPublishType();
        int type = item.getType();
        // These body rules mirror getItemViewLayoutId. A forward with no status text that is an
        // original image post gets a mention line for the original author plus the image grid.
        // Other forwards get the compact forward card.
        if (publishType == 0) {//类型为转发
            String statusInfo = item.getStatusInfo();
            if (CommonUtils.isEmpty(statusInfo)) {
                if (type == 1 && item.getPicVideoText() == 0 && item.getIsOriginalWork() == 1) {//图片
                    AutoLinkTextView forwardImageTv = (AutoLinkTextView) holder.getView(R.id.tv_item_topic_forward_txt);
                    // A one-entry list built from the initial author's ID, name and title, with an
                    // empty title string, turns the forward line into a single clickable mention
                    // of the original author.
                    List<ItemUser> mUserList = new ArrayList<>();
                    ItemUser itemUser = new ItemUser();
                    itemUser.setUserId(item.getInitialUId());
                    itemUser.setName(item.getInitialUName());
                    itemUser.setTitle(item.getInitialTitle());
                    mUserList.add(itemUser);
                    setSpanClick(forwardImageTv, "", mUserList);
                    MultiImageViewLayout imageViewLayout = (MultiImageViewLayout) holder.getView(R.id.item_topic_list_multiimage);
                    loadMultiImageView(imageViewLayout, item.getPicsUrl(), item);

                    holder.setOnClickListener(R.id.item_topic_forwardview, new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            super.onNoDoubleClick(v);
                            openDetail(item);
                        }
                    });
                } else {
                    // The compact forward card shows a thumbnail, a video icon and the title of
                    // the original content.
                    ImageView initIv = (ImageView) holder.getView(R.id.item_forwardview_iv);
                    View initIc = holder.getView(R.id.item_forwardview_ic);
                    TextView initTv = (TextView) holder.getView(R.id.item_forwardview_tv);

                    holder.setOnClickListener(R.id.item_topic_forwardview, new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            super.onNoDoubleClick(v);
                            openDetail(item);
                        }
                    });

                    String cover = item.getInitialCover();
                    String initTitle = item.getInitialTitle();
                    initTv.setText(initTitle);
                    initTv.setTextColor(UIUtils.getColor(R.color.item_desc_color));
                    initTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    int picVideoText = item.getPicVideoText();
                    // picVideoText 6 with a nonzero type shows the thumbnail and the video icon
                    // whether or not a cover exists. Every other case never shows the icon and
                    // shows the thumbnail only when the cover is non-empty.
                    if (item.getType() != 0 && picVideoText == 6) {//视频
                        initIv.setVisibility(View.VISIBLE);
                        initIc.setVisibility(View.VISIBLE);
                        initTv.setVisibility(View.VISIBLE);
                        loadSourceImage(cover, initIv);
                    } else {
                        if (CommonUtils.isEmpty(cover)) {
                            initIv.setVisibility(View.GONE);
                            initIc.setVisibility(View.GONE);
                            initTv.setVisibility(View.VISIBLE);
                        } else {
                            initIv.setVisibility(View.VISIBLE);
                            initIc.setVisibility(View.GONE);
                            initTv.setVisibility(View.VISIBLE);
                            loadSourceImage(cover, initIv);
                        }
                    }
                }
            } else {
                // Non-empty status text replaces the card content with centered gray text and
                // hides the image and icon. The card still calls openDetail, which does nothing
                // while status text is present.
                ImageView initIv = (ImageView) holder.getView(R.id.item_forwardview_iv);
                View initIc = holder.getView(R.id.item_forwardview_ic);
                TextView initTv = (TextView) holder.getView(R.id.item_forwardview_tv);
                initIv.setVisibility(View.GONE);
                initIc.setVisibility(View.GONE);
                initTv.setVisibility(View.VISIBLE);
                initTv.setText(statusInfo);
                initTv.setTextColor(UIUtils.getColor(R.color.gray_color));
                initTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                holder.setOnClickListener(R.id.item_topic_forwardview, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        super.onNoDoubleClick(v);
                        openDetail(item);
                    }
                });
            }
        } else {//原内容
            // For original content, type 1 uses the image grid or the video cover. Any other type
            // uses the same compact card as forwards.
            if (type == 1) {//原内容是否是图文
                if (item.getPicVideoText() == 0) {//图片
                    MultiImageViewLayout imageViewLayout = (MultiImageViewLayout) holder.getView(R.id.item_topic_list_multiimage);
                    imageViewLayout.setVisibility(View.VISIBLE);
                    loadMultiImageView(imageViewLayout, item.getPicsUrl(), item);
                } else if (item.getPicVideoText() == 1) {//视频
                    VideoImageView ivVideoCover = (VideoImageView) holder.getView(R.id.ui_item_vui_list_video_iv);
                    // The cover view gets the item's width and height before the image loads. The
                    // image is fitted to center, with a gray placeholder.
                    ivVideoCover.setHeightRatio(item.getWidth(), item.getHeight());
                    ImageLoaderFactory.getLoader().loadImageFitCenter(context, item.getCover(), ivVideoCover, R.drawable.sixty_gray);
                } else {//文本
                    MultiImageViewLayout imageViewLayout = (MultiImageViewLayout) holder.getView(R.id.item_topic_list_multiimage);
                    // The text-only branch hides the grid, since the images layout it shares has
                    // one.
                    imageViewLayout.setVisibility(View.GONE);
                }
            } else {
                // Here the listener is attached before the status text is checked. It behaves like
                // the forward branches because openDetail ignores items with status text.
                holder.setOnClickListener(R.id.item_topic_forwardview, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        super.onNoDoubleClick(v);
                        openDetail(item);
                    }
                });
                ImageView initIv = (ImageView) holder.getView(R.id.item_forwardview_iv);
                View initIc = holder.getView(R.id.item_forwardview_ic);
                TextView initTv = (TextView) holder.getView(R.id.item_forwardview_tv);

                String statusInfo = item.getStatusInfo();
                if (CommonUtils.isEmpty(statusInfo)) {
                    int initialType = item.getType();
                    String cover = item.getInitialCover();
                    String initTitle = item.getInitialTitle();
                    initTv.setText(initTitle);
                    initTv.setTextColor(UIUtils.getColor(R.color.item_desc_color));
                    initTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    int picVideoText = item.getPicVideoText();
                    if (initialType != 0 && picVideoText == 6) {
                        initIv.setVisibility(View.VISIBLE);
                        initIc.setVisibility(View.VISIBLE);
                        initTv.setVisibility(View.VISIBLE);
                        loadSourceImage(cover, initIv);
                    } else {
                        if (CommonUtils.isEmpty(cover)) {
                            initIv.setVisibility(View.GONE);
                            initIc.setVisibility(View.GONE);
                            initTv.setVisibility(View.VISIBLE);
                        } else {
                            initIv.setVisibility(View.VISIBLE);
                            initIc.setVisibility(View.GONE);
                            initTv.setVisibility(View.VISIBLE);
                            loadSourceImage(cover, initIv);
                        }
                    }
                } else {
                    initIv.setVisibility(View.GONE);
                    initIc.setVisibility(View.GONE);
                    initTv.setVisibility(View.VISIBLE);
                    initTv.setText(statusInfo);
                    initTv.setTextColor(UIUtils.getColor(R.color.gray_color));
                    initTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                }
            }
        }
        // The read count label and its value are joined with four spaces.
        holder.setText(R.id.tv_item_topic_desc, UIUtils.getString(R.string.read_count) + "    " + item.getReadCount());

        // The counts are kept as final locals for the click handler below. A count of zero or less
        // shows the action's label instead of a number. Example: praiseNum 0 shows the praise
        // label, and 5 shows "5".
        final int praiseNum = item.getPraiseNum();
        final int commentsNum = item.getCommentsNum();
        final int shareNum = item.getShareNum();
        holder.setText(R.id.tv_item_topic_praise, praiseNum > 0 ? "" + praiseNum : UIUtils.getString(R.string.praise));
        holder.setText(R.id.tv_item_topic_comments, commentsNum > 0 ? "" + commentsNum : UIUtils.getString(R.string.comments));
        holder.setText(R.id.tv_item_topic_forward, shareNum > 0 ? "" + shareNum : UIUtils.getString(R.string.forward_txt));

        final TextView tvPraise = (TextView) holder.getView(R.id.tv_item_topic_praise);
        if (item.getClickStatus() == 1) {
            holder.setTextColor(R.id.tv_item_topic_praise, UIUtils.getColor(R.color.cur_theme_color));
            UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_praise_clicked);
        } else {
            holder.setTextColor(R.id.tv_item_topic_praise, UIUtils.getColor(R.color.item_title_color));
            UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_praise_normal);
        }
        // Praise only goes one way, so a click does nothing once clickStatus is set. On success
        // the new count is the praiseNum captured at bind time plus one, and it is written back to
        // the item so the next bind shows it. Example: a row bound with 4 stores and shows 5.
        holder.setOnClickListener(R.id.tv_item_topic_praise, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                if (item.getClickStatus() == 0) {
                    boolean isSuccess = CommonHelper.getInstance().addPraiseRequest(context, item);
                    if (isSuccess) {
                        item.setClickStatus(1);
                        int mPraiseNum = praiseNum + 1;
                        item.setPraiseNum(mPraiseNum);
                        holder.setText(R.id.tv_item_topic_praise, "" + mPraiseNum);
                        holder.setTextColor(R.id.tv_item_topic_praise, UIUtils.getColor(R.color.cur_theme_color));
                        UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_praise_clicked);
                    }
                }
            }
        });
        holder.setOnClickListener(R.id.tv_item_topic_forward, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                OpenPageHelper.getInstance().openForwardPage(context, item);
            }
        });
        // Tapping the header opens the author's user page.
        holder.setOnClickListener(R.id.item_topic_list_info, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                openUserHome(item.getUserId());
            }
        });

    }

    /**
     * Loads a square thumbnail of sourceImageWidth pixels with animation and a gray placeholder.
     */
    private void loadSourceImage(String uri, ImageView imageView) {
        ImageLoaderFactory.getLoader().loadImageWithAnim(context, uri, sourceImageWidth, sourceImageWidth, imageView, R.drawable.sixty_gray);
    }

    /**
     * A null or empty list hides the layout. Any other list is shown and passed to setList with
     * height before width.
     */
    private void loadMultiImageView(MultiImageViewLayout imageViewLayout, final List<ImageBean> datalist, final MiniVuiItemBean itemBean) {

        if (datalist == null || datalist.size() <= 0) {
            imageViewLayout.setVisibility(View.GONE);
        } else {
            imageViewLayout.setVisibility(View.VISIBLE);
            imageViewLayout.setList(datalist, itemBean.getHeight(), itemBean.getWidth());

            // An image tap first sends a read-count request for the item, then opens the gallery
            // at the tapped index over the same list. context must be an Activity or the cast
            // fails. A long click does nothing.
            imageViewLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                    CommonHelper.getInstance().addReadCountRequest(context, itemBean);
                    GalleryActivity.toGallery((Activity) context, PressImagePosition, datalist);
                }

                @Override
                public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {
                //长按图片事件
                }
            });
        }
    }

    /**
     * Acts only when the status text is empty. A newsType of 0 or more opens the news detail,
     * passing true only when newsType is exactly 0. A negative newsType opens the forward detail
     * for original works and the home detail otherwise, each keyed by the initial ID. Example:
     * newsType -1, isOriginalWork 1 and picVideoText 1 opens the forward detail with 1 and -1.
     */
    private void openDetail(final MiniVuiItemBean item) {
        String statusInfo = item.getStatusInfo();
        Logger.e("原内容 item = " + item.toString());
        if (CommonUtils.isEmpty(statusInfo)) {
            if (item.getNewsType() >= 0) {//普通文本
                UIHelper.openNewsDetail((Activity) context, item.getNewsType() == 0, item.getInitialId());
            } else if (item.getIsOriginalWork() == 1) {//原内容
                UIHelper.openForwardDetail((Activity) context, item.getInitialId(), item.getPicVideoText(), -1);
            } else {//转发的内容
                UIHelper.openHomeDetail((Activity) context, item.getPicVideoText(), item.getInitialId());
            }
        }
    }

    /**
     * Returns true only when the title is empty and the user list is null or empty. One non-empty
     * part keeps the view visible.
     */
    private boolean isGone(String title, List<ItemUser> userList) {
        if (CommonUtils.isEmpty(title) && (userList == null || userList.size() <= 0)) {
            return true;
        }
        return false;
    }

    private void setSpanClick(AutoLinkTextView linkTextView, String title, List<ItemUser> userList) {

        if (isGone(title, userList)) {//标题和用户列表都为空
            linkTextView.setVisibility(View.GONE);
        } else {
            linkTextView.setVisibility(View.VISIBLE);

            linkTextView.setMentionModeColor(UIUtils.getColor(R.color.reply_inner_color));
            linkTextView.setCustomModeColor(UIUtils.getColor(R.color.reply_inner_color));

            linkTextView.setAutoLinkText(title, userList);
            // Only the ID-based click does anything: a positive target ID opens that user's page,
            // and zero or negative IDs are ignored. Mode-based clicks do nothing.
            linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {

                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                }

                @Override
                public void onAutoLinkTextClick(int targetId, String matchedText) {
                    if (targetId > 0) {
                        openUserHome(targetId);
                    }
                }
            });
        }
    }

    /**
     * Every header tap and every mention click ends here. It starts UserDynamicActivity with
     * isMine false and the given ID.
     */
    private void openUserHome(int itemUserId) {

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isMine", false);
        mBundle.putInt("userId", itemUserId);

        Intent intent = new Intent(context, UserDynamicActivity.class);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
}
