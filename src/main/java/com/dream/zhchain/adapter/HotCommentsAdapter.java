/*
 * Feeds a ListView with comment rows built from CommentBean items, binding avatar, name, like
 * count, times, text and an optional quoted reply into recycled views through a ViewHolder. Each
 * recycled row keeps its listener objects in view tags, and getView re-points them at the current
 * position and bean, so listeners are created once per row view and then reused. Item taps and
 * long taps are posted to the supplied Handler as ITEM_ONCLICK or ITEM_ONLONGCLICK messages. Like
 * and step taps send the vote through CommonHelper, change the bean in commentsList in place, and
 * redraw only that visible row through updateView, which relies on the ListView passed to the
 * constructor.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.ColorPhrase;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HotCommentsAdapter extends BaseAdapter {

    /**
     * Message what codes sent to mHandler; arg1 holds the list position and obj the CommentBean at
     * that position.
     */
    public static final int ITEM_ONCLICK = 0xc9;
    public static final int ITEM_ONLONGCLICK = 0xca;

    Activity activity;
    /**
     * The constructor adopts the caller's list object itself when it is non-null, so addItem,
     * removeItem and refreshData also change the caller's list.
     */
    List<CommentBean> commentsList = new ArrayList<>();
    LayoutInflater inflater = null;
    private ListView commentsListView;
    /**
     * Avatar request width in pixels; the constructor replaces the 100 default with 36dp converted
     * for the screen density.
     */
    private int mAvatarWidth = 100;
    private Handler mHandler;
    /**
     * Read only when a row view is first inflated, so it fixes the visibility of the first three
     * bottom texts for every row this adapter creates.
     */
    private boolean isReply = false;//是否是回复列表,回复列表不显示赞/踩

    public HotCommentsAdapter(Activity activity, List<CommentBean> commentsList, ListView commentsListView,
            Handler uiHandler, boolean isReply) {
        this.activity = activity;
        if (commentsList != null)
            this.commentsList = commentsList;
        this.commentsListView = commentsListView;
        this.mHandler = uiHandler;
        this.isReply = isReply;
        inflater = LayoutInflater.from(activity);
        // Converting dp to pixels makes avatar URLs ask for an image sized for the device, for
        // example 72px at a density of 2.0.
        mAvatarWidth = DensityUtils.dp2px(activity, 36.0F);
    }

    /**
     * Inserting at index 0 shifts every existing position down by one, and the notify makes
     * visible rows rebind to their new positions.
     */
    public void addItem(CommentBean commentItem) {
        commentsList.add(0, commentItem);
        notifyDataSetChanged();
    }

    /**
     * A negative position is ignored; any other position is passed straight to List.remove.
     */
    public void removeItem(int pos) {
        if (commentsList != null && pos >= 0) {
            commentsList.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * With isRefresh the list is cleared first, which replaces the data; without it the new items
     * are appended. A null or empty list adds nothing, so a refresh with no new data leaves the
     * list empty.
     */
    public void refreshData(List<CommentBean> list, boolean isRefresh) {
        if (isRefresh) {
            commentsList.clear();
            notifyDataSetChanged();
        }
        if (list != null && list.size() > 0) {
            commentsList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override public int getCount() {
        return commentsList == null ? 0 : commentsList.size();
    }

    @Override public CommentBean getItem(int position) {
        return (commentsList == null || commentsList.size() == 0) ? null : commentsList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and wires its listeners only when convertView is null; a recycled view gives
     * back its holder and listeners from its tags. Either way the position-dependent listener
     * state and every bean field are rebound on each call, because the same view may now show a
     * different comment.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewOnClick onClick;
        ViewOnLongClick onLongClick;
        PraiseViewClick paclick = null;
        praiseClick paiseclick = null;
        stepClick stepclick = null;
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.st_item_hot_comments_list, null);
            mHolder = new ViewHolder();
            mHolder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_comment_user_avatar);
            mHolder.userName = (TextView) convertView.findViewById(R.id.comment_release_uname);

            mHolder.clickedLayout = (RelativeLayout) convertView.findViewById(R.id.comment_like_layout);
            mHolder.mBtnLikes = (TextView) convertView.findViewById(R.id.comment_likes);
            mHolder.mIvLikes = (ImageView) convertView.findViewById(R.id.icon_like);
            mHolder.tvAddOne = (TextView) convertView.findViewById(R.id.tv_item_comments_praise_one);

            mHolder.releaseTime = (TextView) convertView.findViewById(R.id.comment_release_time);
            mHolder.releaseContent = (TextView) convertView.findViewById(R.id.comment_release_content);
            mHolder.mCommentsReplies = (TextView) convertView.findViewById(R.id.comment_reply_content);
            mHolder.tvBottom1 = (TextView) convertView.findViewById(R.id.tv_item_comment_1);
            mHolder.tvBottom2 = (TextView) convertView.findViewById(R.id.tv_item_comment_2);
            mHolder.tvBottom3 = (TextView) convertView.findViewById(R.id.tv_item_comment_3);
            mHolder.tvBottom4 = (TextView) convertView.findViewById(R.id.tv_item_comment_4);
            // Set only at inflation; recycled views keep whatever visibility was chosen here.
            if (isReply) {
                mHolder.tvBottom1.setVisibility(View.GONE);
                mHolder.tvBottom2.setVisibility(View.GONE);
                mHolder.tvBottom3.setVisibility(View.GONE);
            } else {
                mHolder.tvBottom1.setVisibility(View.VISIBLE);
                mHolder.tvBottom2.setVisibility(View.VISIBLE);
                mHolder.tvBottom3.setVisibility(View.VISIBLE);
            }
            paclick = new PraiseViewClick();
            paiseclick = new praiseClick();
            stepclick = new stepClick();

            onClick = new ViewOnClick();
            onLongClick = new ViewOnLongClick();
            //设置点击事件
            mHolder.clickedLayout.setOnClickListener(paclick);
            mHolder.tvBottom1.setOnClickListener(paiseclick);
            mHolder.tvBottom2.setOnClickListener(stepclick);
            convertView.setOnClickListener(onClick);
            convertView.setOnLongClickListener(onLongClick);
            // The untagged slot holds the ViewHolder, while the keyed tags use view ids as keys:
            // the row's own id for the item click, the name view's id for the long click, and each
            // button's id for its listener.
            convertView.setTag(mHolder);
            convertView.setTag(convertView.getId(), onClick);
            convertView.setTag(mHolder.userName.getId(), onLongClick);
            //保存事件以便复用
            convertView.setTag(mHolder.clickedLayout.getId(), paclick);
            convertView.setTag(mHolder.tvBottom1.getId(), paiseclick);
            convertView.setTag(mHolder.tvBottom2.getId(), stepclick);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            paclick = (PraiseViewClick) convertView.getTag(mHolder.clickedLayout.getId());
            paiseclick = (praiseClick) convertView.getTag(mHolder.tvBottom1.getId());
            stepclick = (stepClick) convertView.getTag(mHolder.tvBottom2.getId());
            onClick = (ViewOnClick) convertView.getTag(convertView.getId());
            onLongClick = (ViewOnLongClick) convertView.getTag(mHolder.userName.getId());
        }
        // Positions are rebound on every call because a recycled view's listeners still point at
        // the row it showed before.
        onClick.setPosition(position);
        onLongClick.setPosition(position);

        final CommentBean commentItem = getItem(position);
        // CommonJson builds the avatar URL at mAvatarWidth pixels, and the SimpleDraweeView loads
        // it from the parsed Uri.
        String url = CommonJson.getAvatarUrl(commentItem.getUserAvatar(), mAvatarWidth);
        Uri uri = Uri.parse(url);
        mHolder.userAvatar.setImageURI(uri);
        // A new AvatarClick is created on each bind, unlike the cached listeners, and it looks the
        // bean up by position at tap time.
        mHolder.userAvatar.setOnClickListener(new AvatarClick(position));
        mHolder.userName.setText(commentItem.getName());
        //设置赞数
        mHolder.mBtnLikes.setText("" + commentItem.getPraiseCount());
        // An isClicked value of 1 means already liked: the icon turns blue and the like layout's
        // listener gets false, so a tap shows a toast instead of voting again; any other value
        // lets it vote.
        if (commentItem.getIsClicked() == 1) {
            //点赞过
            mHolder.mIvLikes.setImageResource(R.drawable.ic_cmt_p_t);
            mHolder.mBtnLikes.setTextColor(UIUtils.getColor(R.color.theme_blue));
            paclick.setPosition(mHolder.tvAddOne, false, position, commentItem);
        } else {
            mHolder.mIvLikes.setImageResource(R.drawable.ic_cmt_p_n);
            mHolder.mBtnLikes.setTextColor(UIUtils.getColor(R.color.gray_color));
            paclick.setPosition(mHolder.tvAddOne, true, position, commentItem);
        }

        // Vote state: 1 is liked, 2 is stepped, anything else is no vote. The voted action gets
        // title_color and the other gray1_color, so a value of 2 highlights tvBottom2 only.
        int clicked = commentItem.getIsClicked();
        if (clicked == 1) {
            mHolder.tvBottom1.setTextColor(UIUtils.getColor(R.color.title_color));
            mHolder.tvBottom2.setTextColor(UIUtils.getColor(R.color.gray1_color));
        } else if (clicked == 2) {
            mHolder.tvBottom1.setTextColor(UIUtils.getColor(R.color.gray1_color));
            mHolder.tvBottom2.setTextColor(UIUtils.getColor(R.color.title_color));
        } else {
            mHolder.tvBottom1.setTextColor(UIUtils.getColor(R.color.gray1_color));
            mHolder.tvBottom2.setTextColor(UIUtils.getColor(R.color.gray1_color));
        }
        // Both listeners get the same vote state, so each one can refuse a second vote whichever
        // action was taken first.
        paiseclick.setPosition(mHolder.tvBottom1, clicked, position, commentItem);
        stepclick.setPosition(mHolder.tvBottom2, clicked, position, commentItem);

        mHolder.releaseTime.setText(commentItem.getReleaseTime());
        mHolder.releaseContent.setText(commentItem.getReleaseContent());
        // The quoted reply row is hidden when the reply text is empty and shown with colored
        // formatting otherwise.
        if (CommonUtils.isEmpty(commentItem.getReplyObjContent())) {
            mHolder.mCommentsReplies.setVisibility(View.GONE);
        } else {
            mHolder.mCommentsReplies.setVisibility(View.VISIBLE);
            setReplyContent(mHolder.mCommentsReplies, commentItem.getReplyObjContent());
        }
        // Each bottom text is count, label and a dot separator, for example 12 followed by the
        // praise string.
        mHolder.tvBottom1.setText(commentItem.getPraiseCount() + " " + UIUtils.getString(R.string.praise) + "  ·  ");
        mHolder.tvBottom2.setText(commentItem.getStepCount() + " " + UIUtils.getString(R.string.step) + "  ·  ");
        // The release time string is parsed with the yyyy-MM-dd HH:mm:ss pattern and turned into
        // DateUtil's timestamp text, while releaseTime above shows the raw string.
        mHolder.tvBottom4.setText(DateUtil.getTimestamp(
                DateUtil.string2Date(commentItem.getReleaseTime(), "yyyy-MM-dd HH:mm:ss")));
        return convertView;
    }

    /**
     * 点赞
     */
    private void commentPraise(CommentBean mBean) {
        // The third argument picks the action: 0 here for praise, 1 in commentStep for step.
        CommonHelper.getInstance().CommentPraiseAndStep(activity, mBean.getCommentId(), 0);
    }

    /**
     * 踩
     */
    private void commentStep(CommentBean mBean) {
        CommonHelper.getInstance().CommentPraiseAndStep(activity, mBean.getCommentId(), 1);
    }

    /**
     * Caches a row's child views so rebinding a recycled row avoids repeated findViewById calls.
     */
    static class ViewHolder {
        SimpleDraweeView userAvatar;
        TextView userName, tvAddOne;
        TextView releaseTime; //评论时间
        TextView releaseContent; //评论的内容
        TextView mCommentsReplies, tvBottom1, tvBottom2, tvBottom3, tvBottom4;
        TextView mBtnLikes;
        RelativeLayout clickedLayout;
        ImageView mIvLikes;//喜欢
    }

    /**
     * NoDoubleClickListener routes taps to onNoDoubleClick; this opens the commenter's user page
     * for the bean at the captured position.
     */
    class AvatarClick extends NoDoubleClickListener {
        int position;

        public AvatarClick(int position) {
            this.position = position;
        }

        @Override public void onNoDoubleClick(View v) {
            super.onNoDoubleClick(v);
            CommentBean bean = getItem(position);
            UIHelper.openUserDynamicActivity(activity, bean.getUserId());
        }
    }

    class ViewOnClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override public void onClick(View v) {
            // Without a handler a tap does nothing; resultAction makes the same check.
            if (mHandler != null) {
                resultAction(ITEM_ONCLICK, position);
            }
        }
    }

    class ViewOnLongClick implements View.OnLongClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Returning true consumes the long press, so the view does not also run its click
         * listener.
         */
        @Override public boolean onLongClick(View v) {
            resultAction(ITEM_ONLONGCLICK, position);
            return true;
        }
    }

    /**
     * Message.obtain takes a pooled message already targeted at mHandler; obj is the bean looked
     * up when the message is sent.
     */
    private void resultAction(int state, int position) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, state);
            msg.arg1 = position;
            msg.obj = getItem(position);
            msg.sendToTarget();
        }
    }

    /**
     * Listener for the like layout; isClicked true means the comment has not been liked yet and a
     * tap may vote.
     */
    class PraiseViewClick implements View.OnClickListener {
        CommentBean mBean;
        TextView textView;
        boolean isClicked;
        int position;

        public void setPosition(TextView tvAddone, boolean isclicked, int position, CommentBean bean) {
            this.textView = tvAddone;
            this.isClicked = isclicked;
            this.position = position;
            this.mBean = bean;
        }

        @Override public void onClick(View v) {
            // isNoNetClick gates every vote; when it returns false the tap does nothing.
            if (CommonHelper.getInstance().isNoNetClick()) {
                if (isClicked) {
                    //点赞
                    commentPraise(mBean);
                    // The count is read from the bound bean and written to the entry at position
                    // in commentsList, for example 4 becomes 5 with the state set to 1, then
                    // updateView redraws that row alone.
                    int praise = mBean.getPraiseCount();
                    commentsList.get(position).setPraiseCount(praise + 1);
                    commentsList.get(position).setIsClicked(1);
                    updateView(position);
                } else {
                    AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_praise));
                }
            }
        }
    }

    /**
     * Listener for tvBottom1: it votes praise only when there is no vote yet (0) and shows a toast
     * when already stepped (2); a tap after a like (1) does nothing.
     */
    class praiseClick implements View.OnClickListener {
        CommentBean mBean;
        TextView textView;
        int isClicked;
        int position;

        public void setPosition(TextView tvAddone, int isclicked, int position, CommentBean bean) {
            this.textView = tvAddone;
            this.isClicked = isclicked;
            this.position = position;
            this.mBean = bean;
        }

        @Override public void onClick(View v) {
            if (CommonHelper.getInstance().isNoNetClick()) {
                if (isClicked == 0) {
                    //点赞
                    commentPraise(mBean);
                    int praise = mBean.getPraiseCount();
                    commentsList.get(position).setPraiseCount(praise + 1);
                    commentsList.get(position).setIsClicked(1);
                    updateView(position);
                } else if (isClicked == 2) {
                    AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_step));
                }
            }
        }
    }

    /**
     * Listener for tvBottom2, the counterpart of praiseClick: it votes a step and sets state 2
     * when there is no vote, shows a toast when already liked, and ignores taps after a step.
     */
    class stepClick implements View.OnClickListener {
        CommentBean mBean;
        TextView textView;
        int isClicked;
        int position;

        public void setPosition(TextView tvAddone, int isclicked, int position, CommentBean bean) {
            this.textView = tvAddone;
            this.isClicked = isclicked;
            this.position = position;
            this.mBean = bean;
        }

        @Override public void onClick(View v) {
            if (CommonHelper.getInstance().isNoNetClick()) {
                if (isClicked == 0) {
                    //踩的点击事件
                    commentStep(mBean);
                    int step = mBean.getStepCount();
                    commentsList.get(position).setStepCount(step + 1);
                    commentsList.get(position).setIsClicked(2);
                    updateView(position);
                } else if (isClicked == 1) {
                    AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_praise));
                }
            }
        }
    }

    /**
     * 回复按钮点击
     */
    class replyClick implements View.OnClickListener {
        TextView textView;
        int position;
        CommentBean mBean;

        public void setPosition(TextView tvAddone, int position, CommentBean bean) {
            this.textView = tvAddone;
            this.position = position;
            this.mBean = bean;
        }

        @Override public void onClick(View v) {
            if (CommonHelper.getInstance().isNoNetClick()) {
            }
        }
    }

    /**
     * Redraws one visible row in place instead of calling notifyDataSetChanged. Adding the header
     * count turns an adapter position into a ListView position: item 3 with 1 header is list
     * position 4, and with the first visible position at 2 the child at index 2 is rebound.
     * getView is called through the ListView's own adapter, which maps that position back to this
     * adapter's rows.
     */
    private void updateView(int itemIndex) {
        int headcout = commentsListView.getHeaderViewsCount();
        itemIndex = itemIndex + headcout;
        int visiblePosition = commentsListView.getFirstVisiblePosition();
        Logger.e(getCount() + "==========visiblePosition = " + visiblePosition + ",headcout = "
                + headcout + ",itemIndex = " + itemIndex);
        // Rows scrolled above the screen are skipped; they pick up the changed bean when they are
        // bound again.
        if (itemIndex - visiblePosition >= 0) {
            View view = commentsListView.getChildAt(itemIndex - visiblePosition);
            commentsListView.getAdapter().getView(itemIndex, view, commentsListView);
        }
    }

    private void praiseAnim(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        final Animation mPraiseAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_add_one);
        textView.startAnimation(mPraiseAnim);
        mPraiseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openDetailComment(CommentBean commentBean) {
    }

    /**
     * 设置回复的内容
     */
    private void setReplyContent(TextView contentTv, String mReply) {
        // ColorPhrase colors the text between {} separators with reply_inner_color and the rest
        // with reply_outer_color.
        CharSequence sh = ColorPhrase.from(mReply).withSeparator("{}")
                .innerColor(UIUtils.getColor(R.color.reply_inner_color))
                .outerColor(UIUtils.getColor(R.color.reply_outer_color))
                .format();
        contentTv.setText(sh);
    }

    /**
     * 设置内容富文本
     */
    private void setRichContent(TextView contentTv, String content) {
        ColorPhrase cp = ColorPhrase.from(content);
        cp.setOnTextClickListener(new ColorPhrase.OnTextClickListener() {
            @Override public boolean textClicked(String clickedText) {
                Logger.e("------------------" + clickedText);
                Message msg = Message.obtain(mHandler, 200);
                msg.obj = clickedText;
                msg.sendToTarget();
                return true;
            }
        });
        CharSequence sh = cp.withSeparator("{}")
                .innerColor(UIUtils.getColor(R.color.reply_inner_color))
                .outerColor(UIUtils.getColor(R.color.reply_outer_color))
                .format();
        contentTv.setText(sh);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
