/*
 * Binds BaseItemBean items to feed rows of a SuperBaseAdapter list. The row shape comes from
 * picVideoText: 6 is a video player, 3 is an audio player, 2, 4 and 5 are image-and-text rows, -2
 * is an advert, and any other value is a news row, split by newsCategoryId and isLarger.
 * getItemViewLayoutId picks the layout and convert fills it. The two must branch the same way,
 * because convert only looks up view ids found in the layout that was chosen. Shared state shapes
 * every bind: searchText, set through setSeachText, turns on title highlighting. mCollapsedStatus
 * keeps each position's expanded state. mIsMyWork shows the review-state views. setItemRead
 * recolors the title of a row that is already on screen without binding it again.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dream.lib.common.glideprogress.ProgressModelLoader;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.ExpandableTextView;
import com.dream.lib.common.views.ProgressImageView;
import com.dream.lib.common.views.TypeImageView;
import com.dream.lib.videoplaylib.media.JBuriedPoint;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.CustomView.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.dream.lib.videoplaylib.video.JCBuriedPoint;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.imageloader.ListPicTransformation;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.UIHelper;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HomeHotAdapter extends SuperBaseAdapter<BaseItemBean> {

    /**
     * Never null, because setSeachText stores an empty string for null or empty input; the title
     * setters only build highlighted text when it is non-empty.
     */
    private String searchText = "";

    Context context;
    final int NEWS_TYPE_VIEW = 1;
    final int VIDEO_TYPE_VIEW = 2;
    final int IMAGE_TYPE_VIEW = 3;
    boolean mIsMyWork;
    boolean mIsShowDel;
    /**
     * Pixel sizes fixed once in the constructor: the small size is used for news and advert
     * thumbnails, the big size for single large images.
     */
    int smallW, smallH, bigW, bigH;
    /**
     * Corner radius in pixels for small thumbnails; zero means it has not been computed yet, and
     * getImageRadius fills it on first use.
     */
    private int imageRaius = 0;
    private int sourceImageWidth;
    /**
     * Expanded or collapsed state of each ExpandableTextView, keyed by adapter position, so a
     * recycled row shows its item's own state rather than the previous item's.
     */
    private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();

    /**
     * Review-state codes matched by setStateText against BaseItemBean.getWorkState(); any other
     * code is displayed like the pending state.
     */
    private final int WORK_STATE1 = 1;
    //0：审核通过 1:待审核 3:审核失败
    private final int WORK_STATE2 = 0;
    private final int WORK_STATE3 = 3;

    /**
     * Feed mode: review-state and my-work views stay hidden (isMyWork false), and the delete flag
     * is set to true.
     */
    public HomeHotAdapter(Context context) {
        this(context, false, true);
    }

    /**
     * Variant for a user's own works when isMyWork is true; the delete flag is always false here.
     */
    public HomeHotAdapter(Context context, boolean isMyWork) {
        this(context, isMyWork, false);
    }

    /**
     * Converts the fixed dp sizes to pixels with the given context. The context is also cast to
     * Activity for the gallery click and for progress image loading, so it must be an Activity.
     */
    private HomeHotAdapter(Context context, boolean isMyWork, boolean isShowDel) {
        super(context);
        this.context = context;
        sourceImageWidth = DensityUtils.dp2px(context, 19);
        smallW = DensityUtils.dp2px(context, 106);
        smallH = DensityUtils.dp2px(context, 79);

        bigW = DensityUtils.dp2px(context, 345);
        bigH = DensityUtils.dp2px(context, 178);

        mIsMyWork = isMyWork;
        mIsShowDel = isShowDel;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseItemBean item, int position) {
        int picVideoType = item.getPicVideoText();
        switch (picVideoType) {
            case -2:
                // A null picture list counts as zero pictures. One picture uses the large advert
                // image and three pictures use the three-thumbnail strip; any other count, such as
                // 0 or 2, hides both image areas.
                int picsSize = item.getPicsUrl() == null ? 0 : item.getPicsUrl().size();
                TextView advertTitle = holder.getView(R.id.tv_item_advert_title);
                ImageView mLargerImageView = holder.getView(R.id.iv_item_advert_larger);
                ImageView mImageView1 = holder.getView(R.id.item_advert_image1);
                ImageView mImageView2 = holder.getView(R.id.item_advert_image2);
                ImageView mImageView3 = holder.getView(R.id.item_advert_image3);

                setTitleText(advertTitle, item.getTitle(), item);
                holder.setText(R.id.tv_item_advert_desc, item.getAdvertDesc());
                if (picsSize == 1) {
                    holder.setVisible(R.id.item_advert_image_layout, false);
                    holder.setVisible(R.id.item_advert_larger_view, true);
                    loadBigImage(item.getPicsUrl().get(0).getOrginalUrl(), mLargerImageView);
                } else if (picsSize == 3) {

                    holder.setVisible(R.id.item_advert_image_layout, true);
                    holder.setVisible(R.id.item_advert_larger_view, false);
                    loadNewsSmallImage(item.getPicsUrl().get(0).getOrginalUrl(), mImageView1);
                    loadNewsSmallImage(item.getPicsUrl().get(1).getOrginalUrl(), mImageView2);
                    loadNewsSmallImage(item.getPicsUrl().get(2).getOrginalUrl(), mImageView3);

                } else {
                    holder.setVisible(R.id.item_advert_image_layout, false);
                    holder.setVisible(R.id.item_advert_larger_view, false);
                }
                break;
            case 2:
            case 4:
                // Types 2 and 4 are text-only rows in the shared image-and-text layout, so the
                // image area bound by type 5 must be hidden again when the row is recycled.
                holder.setVisible(R.id.tv_item_image_view, false);
                holder.setVisible(R.id.tv_item_content, true);

                ExpandableTextView tvContent = holder.getView(R.id.tv_item_content);
                setTitleText(tvContent, item.getTitle(), position, item);
                tvContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        Logger.e("ExpandableTextView isExpanded == " + isExpanded);
                    }

                });
                break;
            case 3:
                final String url = item.getPlayurl();
                JMediaPlayer voicePlayer = holder.getView(R.id.voiceplayer);
                // Sizes the player from the item's width and height, adding 15dp to the height.
                ToolForGe.changeWH(voicePlayer, item.getWidth(), item.getHeight()+DensityUtils.dp2px(UIUtils.getContext(),15));
                voicePlayer.setUp(url,
                        item.getTitle(), false, position);

                voicePlayer.setCoverListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the cover opens the picture gallery for this item, with false as
                        // the flag; the context cast needs an Activity.
                        UIHelper.openPicGallery((Activity) context, item, false);
                    }
                });

                ImageLoaderFactory.getLoader().loadImageFitCenter(context, item.getCover(), voicePlayer.ivThumb, R.drawable.sixty_gray);
                // setJcBuriedPoint is called on the class, so each bind replaces the single
                // listener shared by all audio players; this one only logs the event type.
                JMediaPlayer.setJcBuriedPoint(new JBuriedPoint() {
                    @Override
                    public void onEvent(int type, Object... objects) {
                        Logger.e("--------------voice type = " + type);
                        switch (type) {
                            default:
                                break;
                        }
                    }
                });

                TextView tvSoundTitle = holder.getView(R.id.tv_item_sound_list_title);
                setTitleText(tvSoundTitle, item.getTitle(), item);
                setCommonView(2, holder, item);

                break;
            case 5:
                String imgUrl = item.getCover();
                String content = item.getTitle();

                holder.setVisible(R.id.tv_item_image_view, true);
                holder.setVisible(R.id.item_imageview, true);

                ProgressImageView progressImageView = holder.getView(R.id.item_imageview);
                int imageWidth = item.getWidth();
                int imageHeight = item.getHeight();
                boolean isGif = item.isGif();
                int picSize = item.getPicsCount();
                // A count of zero is shown as one, so a single-image item with no count still
                // reads as one picture. For example, a non-GIF item with getPicsCount() 0 shows
                // the many_pics string formatted with 1.
                if (picSize == 0) {
                    picSize = 1;
                }

                loadProgressImage(progressImageView, isGif, imgUrl, imageWidth, imageHeight);

                // For a GIF the count label appears only when there is more than one picture; for
                // any other image it always appears.
                if (isGif) {
                    if (picSize > 1) {
                        holder.setVisible(R.id.tv_item_image_num, true);
                    } else {
                        holder.setVisible(R.id.tv_item_image_num, false);
                    }
                } else {
                    holder.setVisible(R.id.tv_item_image_num, true);
                }
                // An empty title hides the text view entirely; setItemRead checks the same
                // condition before it recolors this view.
                if (CommonUtils.isEmpty(content)) {
                    holder.setVisible(R.id.tv_item_content, false);
                } else {
                    holder.setVisible(R.id.tv_item_content, true);
                    ExpandableTextView tvTitle = holder.getView(R.id.tv_item_content);
                    setTitleText(tvTitle, item.getTitle(), position, item);
                }

                holder.setText(R.id.tv_item_image_num, String.format(UIUtils.getString(R.string.many_pics), picSize));
                setCommonView(3, holder, item);

                break;
            case 6:

                JCVideoPlayerStandardShowTitleAfterFullscreen jcVideoPlayer = holder.getView(R.id.videoplayer);
                ToolForGe.changeWH(jcVideoPlayer, item.getWidth(), item.getHeight());
                // setUp reports whether the player accepted the URL and metadata. The cover and
                // the circular source avatar are loaded only when it returns true, and the outcome
                // is logged either way.
                boolean setUp = jcVideoPlayer.setUp(item.getPlayurl(), 0, item.getTitle(), item.getSourceName(), item.getLength());
                Logger.e("Video setup isOk == " + setUp);
                if (setUp) {
                    ImageLoaderFactory.getLoader().loadImageFitCenter(context, item.getCover(), jcVideoPlayer.thumbImageView, R.drawable.sixty_gray);
                    Glide.with(context).load(item.getSourceImage()).bitmapTransform(new CropCircleTransformation(context)).crossFade(500).error(R.drawable.ic_default_avatar_circle).placeholder(R.drawable.ic_default_avatar_circle).into(jcVideoPlayer.ivUserAvatar);
                }
                // A static, class-wide listener replaced on each bind. Event type 6 calls
                // UIHelper.stopPlayMedia(true); every other type is only logged.
                JCVideoPlayerStandardShowTitleAfterFullscreen.setJcBuriedPoint(new JCBuriedPoint() {
                    @Override
                    public void onEvent(int type, String url, int screen, Object... objects) {
                        Logger.e("--------------video type = " + type);
                        switch (type) {
                            case 6:
                                UIHelper.stopPlayMedia(true);
                                break;
                            default:
                                break;
                        }
                    }
                });

                TextView tvVideoTopInfo = holder.getView(R.id.tv_item_video_top_info);
                // The income label ends with a space and the coin name, so setNewsTitle sets its
                // last three characters in the smaller style.
                String stringVideoTopInfo = UIUtils.getString(R.string.txt_article_total_income) + item.getArticleIncome() + " " + UIUtils.getString(R.string.coin_name_zh);
                setNewsTitle(tvVideoTopInfo, stringVideoTopInfo);

                TextView tvVideoTitle = holder.getView(R.id.tv_item_video_list_title);
                setTitleText(tvVideoTitle, item.getTitle(), item);
                setCommonView(2, holder, item);
                break;
            default:
                // Category 0 rows that are not marked larger use the single-image layout. They go
                // straight to setCommonData, skipping setCommonView, so common_bottom_view2 is
                // never touched for them.
                if (item.getNewsCategoryId() == 0 && item.getIsLarger() != 1) {
                    TextView tvTitle = holder.getView(R.id.item_news_sigle_title);
                    setTitleText(tvTitle, item.getTitle(), item);

                    ImageView right_image = holder.getView(R.id.item_news_sigle_right_image);
                    loadNewsSmallImage(item.getPicOne(), right_image);

                    TextView tvNewsTopInfo = holder.getView(R.id.tv_item_news_top_info);
                    String strNewsTopInfo = UIUtils.getString(R.string.txt_article_total_income) + item.getArticleIncome() + " " + UIUtils.getString(R.string.coin_name_zh);
                    setNewsTitle(tvNewsTopInfo, strNewsTopInfo);
                    showReviewStatus(holder, item);
                    setCommonData(1, holder, item);
                } else {
                    TextView tvNewsTopInfo = holder.getView(R.id.tv_item_news_top_info);
                    String strNewsTopInfo = UIUtils.getString(R.string.txt_article_total_income) + item.getArticleIncome() + " " + UIUtils.getString(R.string.coin_name_zh);
                    setNewsTitle(tvNewsTopInfo, strNewsTopInfo);
                    showReviewStatus(holder, item);

                    TextView item_title_h = holder.getView(R.id.item_title_h);
                    TextView item_title_v = holder.getView(R.id.item_title_v);

                    LinearLayout item_image_layout = holder.getView(R.id.item_image_layout);

                    RelativeLayout right_relat = holder.getView(R.id.play_relat);
                    ImageView right_image = holder.getView(R.id.right_image);


                    View largerView = holder.getView(R.id.news_larger_type_view);
                    ImageView ivLarger = holder.getView(R.id.iv_item_news_larger);
                    TextView tvLargerNum = holder.getView(R.id.iv_item_news_larger_num);

                    //多图
                    ImageView item_image_0 = holder.getView(R.id.item_image_0);
                    ImageView item_image_1 = holder.getView(R.id.item_image_1);
                    ImageView item_image_2 = holder.getView(R.id.item_image_2);

                    // Category 1 shows three thumbnails under a horizontal title; the large image
                    // and right-image areas are hidden.
                    if (item.getNewsCategoryId() == 1) {

                        largerView.setVisibility(View.GONE);
                        right_relat.setVisibility(View.GONE);

                        item_image_layout.setVisibility(View.VISIBLE);

                        item_title_h.setVisibility(View.VISIBLE);
                        item_title_v.setVisibility(View.GONE);
                        setTitleText(item_title_h, item.getTitle(), item);

                        loadNewsSmallImage(item.getPicOne(), item_image_0);
                        loadNewsSmallImage(item.getPicTwo(), item_image_1);
                        loadNewsSmallImage(item.getPicThr(), item_image_2);

                    } else if (item.getNewsCategoryId() == 0) {
                        // isLarger 1 shows one big image under a horizontal title, with the
                        // picture count laid over it.
                        if (item.getIsLarger() == 1) {
                            item_image_layout.setVisibility(View.GONE);
                            right_image.setVisibility(View.GONE);
                            right_relat.setVisibility(View.GONE);
                            item_title_v.setVisibility(View.GONE);

                            item_title_h.setVisibility(View.VISIBLE);
                            setTitleText(item_title_h, item.getTitle(), item);

                            largerView.setVisibility(View.VISIBLE);
                            loadBigImage(item.getPicOne(), ivLarger);
                            tvLargerNum.setText(String.format(UIUtils.getString(R.string.many_pics), item.getPicsCount()));
                        } else {
                            largerView.setVisibility(View.GONE);
                            item_image_layout.setVisibility(View.GONE);


                            item_title_h.setVisibility(View.GONE);
                            right_relat.setVisibility(View.VISIBLE);
                            right_image.setVisibility(View.VISIBLE);

                            item_title_v.setVisibility(View.VISIBLE);
                            setTitleText(item_title_v, item.getTitle(), item);
                            loadNewsSmallImage(item.getPicOne(), right_image);
                        }
                    } else {
                        // Any other category shows only the horizontal title with no image.
                        largerView.setVisibility(View.GONE);
                        item_image_layout.setVisibility(View.GONE);
                        right_image.setVisibility(View.GONE);
                        right_relat.setVisibility(View.GONE);
                        item_title_v.setVisibility(View.GONE);

                        item_title_h.setVisibility(View.VISIBLE);
                        setTitleText(item_title_h, item.getTitle(), item);
                    }
                    setCommonView(1, holder, item);
                }
                break;
        }
        setBottomView(holder, item);
        // The first row hides its top divider, and every other row shows it, so recycled rows are
        // always reset.
        if (position == 0) {
            holder.setVisible(R.id.divider_line, false);
        } else {
            holder.setVisible(R.id.divider_line, true);
        }
    }

    /**
     * 设置 新闻标题（最后三个字符用小号样式）
     */
    private void setNewsTitle(TextView textView, String headerTitle) {
        // The text needs at least three characters; a shorter one gives a negative start index,
        // which setSpan rejects. For a 10-character string, characters 0–6 get mtitle14Style and
        // characters 7–9 get mtitle12Style.
        int totalSize = headerTitle.length();
        int startIndex = totalSize - 3;
        SpannableString styledText = new SpannableString(headerTitle);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.mtitle14Style), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.mtitle12Style), startIndex, totalSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * @param type 1:新闻 2:视频及音频 3:普通图片
     */
    private void setCommonView(int type, BaseViewHolder holder, BaseItemBean item) {
        // Any exception from showing common_bottom_view2 is dropped so that setCommonData still
        // runs, including for layouts where that call fails.
        try {
            holder.setVisible(R.id.common_bottom_view2, true);
        } catch (IllegalStateException exception) {
        } catch (Exception e) {
        }

        setCommonData(type, holder, item);
    }

    /**
     * 设置其他数据
     *
     * @param type 1:新闻 2:视频及音频 3:普通图片
     */
    private void setCommonData(int type, BaseViewHolder holder, BaseItemBean item) {

        // Fills the tag label and the description line under a row; type decides the text format
        // and the font size.
        CustomTextView mTagTextView = holder.getView(R.id.home_tv_item_tag);
        UIUtils.setNewFileSizeText(context, mTagTextView, 12);
        //1、9:钉住  2:热点
        int itemTag = item.getItemTag();
        // The " · " separator is added only when a tag label is shown, so a row with no tag has no
        // leading separator.
        String des = "";
        if (itemTag == 2) {
            mTagTextView.setVisibility(View.VISIBLE);
            mTagTextView.setText(UIUtils.getString(R.string.hot_point));
            des = " · ";
        } else if (itemTag == 9 || itemTag == 1) {
            mTagTextView.setVisibility(View.VISIBLE);
            mTagTextView.setText(UIUtils.getString(R.string.name_sticky));
            des = " · ";
        } else {
            mTagTextView.setVisibility(View.GONE);
        }

        if (type == 1) {
            // The publish time is parsed with the yyyy-MM-dd HH:mm:ss pattern and then formatted
            // by DateUtil.getTimestamp.
            String time = DateUtil.getTimestamp(DateUtil.string2Date(item.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            // News format: optional tag separator, then source name, comment count and time joined
            // by " · ", in size 12.
            des = des + item.getSourceName() + " · " + item.getCommentsCount() + UIUtils.getString(R.string.comments) + " · " + time;
            holder.setText(R.id.home_tv_item_des_info, des);
            TextView tvDesInfo = holder.getView(R.id.home_tv_item_des_info);
            tvDesInfo.setText(des);
            UIUtils.setNewFileSizeText(context, tvDesInfo, 12);
        } else {
            // Only video and audio rows (type 2) show and wire the forward button.
            if (type == 2) {
                holder.setVisible(R.id.home_tv_item_forward, true);
                holder.setOnClickListener(R.id.home_tv_item_forward, new OnItemChildClickListener());
            }

            String time = DateUtil.getTimestamp(DateUtil.string2Date(item.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            // Assigning des again drops the tag separator, so non-news rows show only comment
            // count and time, in size 14.
            des = item.getCommentsCount() + UIUtils.getString(R.string.comments) + " · " + time;
            TextView tvDesInfo = holder.getView(R.id.home_tv_item_des_info);
            tvDesInfo.setText(des);
            UIUtils.setNewFileSizeText(context, tvDesInfo, 14);
        }

        View tvDelStatus = holder.getView(R.id.home_tv_item_del_lab);
        // INVISIBLE rather than GONE, so the delete label keeps its space in the layout while
        // hidden.
        tvDelStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the review state beside the news top info only in my-work mode; otherwise it is hidden
     * so recycled rows do not keep a stale state.
     */
    private void showReviewStatus(BaseViewHolder holder, BaseItemBean item) {
        if (mIsMyWork) {
            holder.setVisible(R.id.tv_item_news_top_status, true);
            TextView tvWorkState = holder.getView(R.id.tv_item_news_top_status);
            setStateText(tvWorkState, item.getWorkState());
        } else {
            holder.setVisible(R.id.tv_item_news_top_status, false);
        }
    }

    /**
     * 显示底部view
     */
    private void setBottomView(BaseViewHolder holder, BaseItemBean item) {
        // In my-work mode the top stub shows the review state, the raw publish-time string and a
        // delete button wired as an item-child click. Otherwise the stub is hidden.
        if (mIsMyWork) {
            holder.setVisible(R.id.my_work_top_stub, true);
            TextView tvWorkState = holder.getView(R.id.tv_my_work_top_workstate);
            setStateText(tvWorkState, item.getWorkState());
            holder.setText(R.id.tv_my_work_top_time, item.getPublishTime());
            holder.setOnClickListener(R.id.tv_my_work_top_delete, new OnItemChildClickListener());
        } else {
            holder.setVisible(R.id.my_work_top_stub, false);
        }

        // Source name, income with coin name, and comment count are set on every row type,
        // whatever branch convert took.
        holder.setText(R.id.iv_item_source_name, item.getSourceName());
        holder.setText(R.id.tv_item_gold_num, item.getArticleIncome() + " " + UIUtils.getString(R.string.coin_name_zh));
        holder.setText(R.id.tv_item_comment_num, item.getCommentsCount() + UIUtils.getString(R.string.comments));
    }

    @Override
    public BaseItemBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected int getItemViewLayoutId(int position, BaseItemBean item) {
        if (item.getPicVideoText() == 6) {
            return R.layout.st_ui_item_videoview;
        } else if (item.getPicVideoText() == 3) {
            //音频
            return R.layout.st_ui_item_sound;
        } else if (item.getPicVideoText() == 4 || item.getPicVideoText() == 2 || item.getPicVideoText() == 5) {
            return R.layout.st_item_image_and_txt;
        } else if (item.getPicVideoText() == -2) {
            //广告
            return R.layout.st_ui_item_advert;
        } else {
            if (item.getNewsCategoryId() == 0 && item.getIsLarger() != 1) {
                return R.layout.st_ui_item_news_sigle_image;
            }

            return R.layout.st_ui_item_news_list;
        }
    }

    private void loadBigImage(String url, ImageView imageView) {
        // Uses the fixed big pixel size and the same placeholder drawable as the other loaders.
        ImageLoaderFactory.getLoader().loadImageWithBigPic(context, url, imageView, bigW, bigH, R.drawable.sixty_gray);
    }

    /**
     * Converts 2dp once and caches it; zero is the not-yet-computed marker.
     */
    private int getImageRadius() {
        if (imageRaius == 0) {
            imageRaius = DensityUtils.dip2px(context, 2);
        }
        return imageRaius;
    }

    private void loadNewsSmallImage(String url, ImageView imageView) {
        // Loads a small thumbnail at the fixed small size with the cached corner radius.
        ImageLoaderFactory.getLoader().loadImageWithBigPic1(context, url, imageView, smallW, smallH, getImageRadius());
    }

    private void loadProgressImage(final ProgressImageView progressImageView, boolean isGif, String imgUrl, int imageWidth, int imageHeight) {
        final TypeImageView imageView = progressImageView.getImageView();
        // The GIF flag and height ratio are set before loading, so the view gets its aspect-ratio
        // height before the image arrives.
        imageView.setGif(isGif);
        imageView.setHeightRatio(imageWidth, imageHeight);
        if (isGif) {
            // ProgressModelLoader takes the ProgressImageView to report download progress, and the
            // context is cast to Activity. GIFs load as GifDrawable with a fade-in and an error
            // drawable but no placeholder, caching the source data on disk.
            Glide.with(context).using(new ProgressModelLoader((Activity) context, progressImageView)).load(imgUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.abc_fade_in).error(R.drawable.sixty_gray).listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false from both callbacks lets Glide still set the resource or
                    // error drawable. Hiding the progress on both paths keeps the indicator from
                    // staying up after a failure.
                    progressImageView.hideProgress();
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressImageView.hideProgress();
                    return false;
                }
            }).into(imageView);
        } else {
            // Still images load as Bitmap through ListPicTransformation with both a placeholder
            // and an error drawable, and they hide the progress indicator in the same way as the
            // GIF path.
            Glide.with(context).using(new ProgressModelLoader((Activity) context, progressImageView)).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new ListPicTransformation(context, 0)).animate(R.anim.abc_fade_in).error(R.drawable.sixty_gray).placeholder(R.drawable.sixty_gray).listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    Logger.e("HomeHotAdapter loaded image onException = " + e + ",111 = " + Bitmap.Config.RGB_565);
                    progressImageView.hideProgress();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressImageView.hideProgress();
                    return false;
                }
            }).into(imageView);
        }
    }


    /**
     * Maps a work-state code to a label and color: 1 is gray pending, 0 is title-color approved, 3
     * is theme-color failed. Any other code, such as 2, falls back to the pending label and gray.
     */
    private void setStateText(TextView tvStateWork, int workState) {
        int stateColor;
        String stateStr;
        switch (workState) {
            case WORK_STATE1:
                stateColor = UIUtils.getColor(R.color.gray);
                stateStr = UIUtils.getString(R.string.auditing);
                setTextAndColor(tvStateWork, stateStr, stateColor);
                break;
            case WORK_STATE2:
                stateColor = UIUtils.getColor(R.color.title_color);
                stateStr = UIUtils.getString(R.string.audit_success);
                setTextAndColor(tvStateWork, stateStr, stateColor);
                break;
            case WORK_STATE3:
                stateColor = UIUtils.getColor(R.color.cur_theme_color);
                stateStr = UIUtils.getString(R.string.audit_failed);
                setTextAndColor(tvStateWork, stateStr, stateColor);
                break;
            default:
                stateColor = UIUtils.getColor(R.color.gray);
                stateStr = UIUtils.getString(R.string.auditing);
                setTextAndColor(tvStateWork, stateStr, stateColor);
                break;
        }
    }

    private void setTextAndColor(TextView tvStateWork, String stateStr, int stateColor) {
        tvStateWork.setText(stateStr);
        tvStateWork.setTextColor(stateColor);
    }


    /**
     * Sets the read color first, then the text. Passing mCollapsedStatus and the position lets the
     * view restore this item's expanded state on a recycled row.
     */
    private void setTitleText(ExpandableTextView tvContent, String themeContent, int position, BaseItemBean itemBean) {
        setReadColor(tvContent.getTextView(), itemBean);
        if (CommonUtils.isEmpty(searchText)) {
            // With no search active the title is set as plain text; otherwise the search matches
            // are highlighted.
            tvContent.setText(themeContent, mCollapsedStatus, position);
        } else {
            tvContent.setText(matcherSearchTitle(themeContent), mCollapsedStatus, position);
        }
    }

    private void setTitleText(TextView tvContent, String themeContent, BaseItemBean itemBean) {

        // Same order as the expandable overload, without the collapsed-state bookkeeping.
        setReadColor(tvContent, itemBean);
        if (CommonUtils.isEmpty(searchText)) {
            tvContent.setText(themeContent);
        } else {
            tvContent.setText(matcherSearchTitle(themeContent));
        }
    }

    private void setReadColor(TextView textView, BaseItemBean itemBean) {
        // Read items turn gray unless picVideoText is 2; type 2 titles keep the normal title color
        // even when read.
        int mColor = UIUtils.getColor(R.color.item_title_color);
        if (itemBean.getReadStatus() == 1&&itemBean.getPicVideoText() != 2) {
            mColor = UIUtils.getColor(R.color.gray);
        }
        textView.setTextColor(mColor);
    }

    /**
     * Highlights every match of searchText in text with a fixed highlight color. The search term
     * is quoted, so regex characters in it are matched literally. Matches do not overlap: for
     * searchText "ab" and text "xAbab", the spans cover [1,3) and [3,5).
     */
    public SpannableString matcherSearchTitle(String text) {
        SpannableString s = new SpannableString(text);

        // search text is matched literally, ignoring case
        String wordReg = "(?i)" + Pattern.quote(searchText);
        Matcher m = Pattern.compile(wordReg).matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#fb4747")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;

    }

    /**
     * Marks the item read before the view work, so the flag is set even if recoloring fails. It
     * then recolors the title in an already-bound row, following convert's branching to find the
     * right title view.
     */
    public void setItemRead(View convertView, BaseItemBean itemBean) {
        try {
            itemBean.setReadStatus(1);
            switch (itemBean.getPicVideoText()) {
                case -2:
                    TextView advertTitle = (TextView) convertView.findViewById(R.id.tv_item_advert_title);
                    setReadColor(advertTitle, itemBean);
                    break;
                case 2:
                case 4:
                case 5:
                    String content = itemBean.getTitle();
                    // For these types the title view is recolored only when the title is
                    // non-empty, which matches convert hiding the view for an empty type 5 title.
                    if (!CommonUtils.isEmpty(content)) {
                        ExpandableTextView tvContent = (ExpandableTextView) convertView.findViewById(R.id.tv_item_content);
                        setReadColor(tvContent.getTextView(), itemBean);
                    }
                    break;
                case 3:
                    TextView tvSoundTitle = (TextView) convertView.findViewById(R.id.tv_item_sound_list_title);
                    setReadColor(tvSoundTitle, itemBean);
                    break;
                case 6:
                    TextView tvvideoTitle = (TextView) convertView.findViewById(R.id.tv_item_video_list_title);
                    setReadColor(tvvideoTitle, itemBean);
                    break;
                default:
                    if (itemBean.getNewsCategoryId() == 0 && itemBean.getIsLarger() != 1) {
                        TextView tvTitle = (TextView) convertView.findViewById(R.id.item_news_sigle_title);
                        setReadColor(tvTitle, itemBean);
                    } else {
                        TextView item_title_h = (TextView) convertView.findViewById(R.id.item_title_h);
                        TextView item_title_v = (TextView) convertView.findViewById(R.id.item_title_v);
                        if (itemBean.getNewsCategoryId() == 0) {
                            // Restores the title visibility convert set up for this row shape,
                            // then recolors the visible title.
                            if (itemBean.getIsLarger() == 1) {
                                item_title_h.setVisibility(View.VISIBLE);
                                item_title_v.setVisibility(View.GONE);
                                setReadColor(item_title_h, itemBean);
                            } else {
                                item_title_h.setVisibility(View.GONE);
                                item_title_v.setVisibility(View.VISIBLE);
                                setReadColor(item_title_v, itemBean);
                            }

                        } else {

                            item_title_h.setVisibility(View.VISIBLE);
                            item_title_v.setVisibility(View.GONE);
                            setReadColor(item_title_h, itemBean);
                        }
                    }
                    break;
            }

        } catch (Exception ex) {
            // Any failure here, for example a title view missing from convertView, is only logged,
            // so the click that called this is not interrupted.
            Logger.e("HomeHotAdapter setRead ex == " + ex.toString());
        }
    }

    /**
     * Normalizes null or empty input to an empty string. The new value only affects rows bound
     * after this call; rows already on screen keep their highlighting until they are bound again.
     */
    public void setSeachText(String mSearchText) {
        if (CommonUtils.isEmpty(mSearchText)) {
            searchText = "";
        } else {
            searchText = mSearchText;
        }
    }
}
