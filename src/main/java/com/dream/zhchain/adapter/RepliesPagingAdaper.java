/*
 * Shows a list of replies (CommentBean) with avatar, name, like count, time and content, and
 * forwards row interactions to a Handler supplied by the owner. Each row view gets one ViewHolder
 * and three listeners, created once and stored in the view's tags, then rebound to the current
 * position and bean on every getView. A tap on the row sends message 203 and a long press sends
 * 204, both carrying the position, the list type and the bean in a Bundle. A tap on the like area
 * by a logged-in user sends the praise request, updates the bean and repaints only the visible row
 * through updateView. addItem, refreshData and removeItem edit the backing list and notify.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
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

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.ColorPhrase;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RepliesPagingAdaper extends BaseAdapter {

    /**
     * Needed by updateView to find the on-screen child for a liked row.
     */
    private ListView commentsListView;

    LayoutInflater inflater = null;
    Activity activity;
    List<CommentBean> commentsList = new ArrayList<CommentBean>();
    /**
     * Passed unchanged as arg2 of the row click and long-press messages.
     */
    int listType = 0;
    /**
     * Width used for the avatar URL; the constructor replaces it with 36dp converted to pixels.
     */
    private int mAvatarWidth = 100;
    private Handler mHandler;

    public RepliesPagingAdaper(Activity activity, ListView commentsListView, Handler mHandler, int mListType) {
        this.activity = activity;
        this.mHandler = mHandler;
        this.commentsListView = commentsListView;
        listType = mListType;
        inflater = LayoutInflater.from(this.activity);
        mAvatarWidth = DensityUtils.dp2px(activity, 36);
    }

    /**
     * New replies go to the top, at index 0, shifting every later position by one.
     */
    public void addItem(CommentBean commentItem) {
        commentsList.add(0, commentItem);
        notifyDataSetChanged();
    }

    /**
     * Appends to the list. isFresh clears it first and redraws, even for a null or empty
     * argument.
     */
    public void refreshData(List<CommentBean> commentsList, boolean isFresh) {
        if (isFresh) {
            this.commentsList.clear();
            notifyDataSetChanged();
        }
        if (commentsList != null && commentsList.size() > 0) {
            this.commentsList.addAll(commentsList);
            notifyDataSetChanged();
        }
    }

    /**
     * A negative pos is ignored, but pos must also be below getCount, since List.remove throws
     * IndexOutOfBoundsException otherwise.
     */
    public void removeItem(int pos) {
        if (commentsList != null && pos >= 0) {
            commentsList.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return commentsList == null ? 0 : commentsList.size();
    }

    @Override
    public CommentBean getItem(int position) {
        // position must be in range; only an empty list yields null.
        return commentsList == null || commentsList.size() == 0 ? null : commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,final ViewGroup parent) {
        final ViewHolder mHolder;
        final ViewOnClick viewOnClick;
        final ViewOnLongClick viewOnLongClick;
        final OnClick listener;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.st_item_reply_list, null);
            mHolder = new ViewHolder();
            mHolder._userAvatar = convertView.findViewById(R.id.iv_item_comment_user_avatar);
            mHolder._userName = convertView.findViewById(R.id.comment_release_uname);
            // The name color is set once at inflation, since nothing later in getView changes it.
            mHolder._userName.setTextColor(UIUtils.getColor(R.color.reply_inner_color));
            mHolder._clickedLayout = convertView.findViewById(R.id.comment_like_layout);
            mHolder._mLikes = convertView.findViewById(R.id.comment_likes);
            // Saves the layout's original like-count colors, restored on rows that are not liked,
            // because updateView may have turned a recycled view's count red.
            mHolder.likesColor = mHolder._mLikes.getTextColors();
            mHolder._mIconLikes = convertView.findViewById(R.id.icon_like);
            mHolder.tvAddOne = convertView.findViewById(R.id.tv_item_comments_praise_one);
            mHolder._releaseTime = convertView.findViewById(R.id.comment_release_time);
            mHolder._releaseContent = convertView.findViewById(R.id.comment_release_content);

            viewOnClick = new ViewOnClick();
            viewOnLongClick = new ViewOnLongClick();
            listener = new OnClick();
            convertView.setOnClickListener(viewOnClick);
            convertView.setOnLongClickListener(viewOnLongClick);
            mHolder._clickedLayout.setOnClickListener(listener);
            convertView.setTag(mHolder);
            // Tag keys are view ids, which setTag(int, Object) requires to be resource ids. Each
            // listener is stored under a different id so the else branch can fetch it back.
            convertView.setTag(mHolder._clickedLayout.getId(), listener);
            convertView.setTag(convertView.getId(), viewOnClick);
            convertView.setTag(mHolder._userName.getId(), viewOnLongClick);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            viewOnClick = (ViewOnClick) convertView.getTag(convertView.getId());
            viewOnLongClick = (ViewOnLongClick) convertView.getTag(mHolder._userName.getId());
            // Recycled rows reuse their listeners; only their bound data changes below.
            listener = (OnClick) convertView.getTag(mHolder._clickedLayout.getId());
        }
        final CommentBean commentItem = getItem(position);
        // The avatar URL is built for mAvatarWidth pixels and handed to the drawee view as a Uri.
        String urlAvatar = CommonJson.getAvatarUrl(commentItem.getUserAvatar(), mAvatarWidth);


        Uri uri = Uri.parse(urlAvatar);
        mHolder._userAvatar.setImageURI(uri);

        mHolder._userName.setText(commentItem.getName());

        mHolder._mLikes.setText(commentItem.getPraiseCount() + "");
        // getIsClicked 1 means the user already liked this reply, so the listener is armed with
        // isClicked false and a tap only shows a toast.
        if (commentItem.getIsClicked() == 1) {
            mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
            // Position plus one is stored, so the child index updateView computes is one more than
            // the adapter position. Example: position 2 with first visible 0 targets child 3.
            listener.setPosition(mHolder.tvAddOne, false, position + 1, commentItem);
        } else {
            mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_normal);
            mHolder._mLikes.setTextColor(mHolder.likesColor);
            listener.setPosition(mHolder.tvAddOne, true, position + 1, commentItem);
        }

        viewOnClick.setContent(position, listType, commentItem);
        viewOnLongClick.setContent(position, listType, convertView, commentItem);
        mHolder._releaseTime.setText(commentItem.getReleaseTime());
        //回复类型
        if (commentItem.getReplyType() == 1) {
            if (commentItem.getStatusTo() == 1) {
                String text = commentItem.getReleaseContent() + "  ||  " + "{" + commentItem.getReplyToCotent() + "}";
                CharSequence info_content = ColorPhrase.from(text).withSeparator("{}")
                        .innerColor(UIUtils.getColor(R.color.gray_color)).outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
                mHolder._releaseContent.setText(info_content);
            } else {
                String text = commentItem.getReleaseContent() + "  ||  " + "{" + commentItem.getReplyToName() + ":}" + "  " + commentItem.getReplyToCotent();
                CharSequence info_content = ColorPhrase.from(text).withSeparator("{}")
                        .innerColor(UIUtils.getColor(R.color.reply_inner_color)).outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
                mHolder._releaseContent.setText(info_content);
            }
        } else {
            // Other reply types show only the reply's own text.
            mHolder._releaseContent.setText(commentItem.getReleaseContent());
        }

        return convertView;
    }

    /**
     * One instance per row view, rebound on every getView; isClicked here is true while the reply
     * can still be liked.
     */
    class OnClick implements View.OnClickListener {

        TextView textView;
        boolean isClicked;
        int position;
        CommentBean mBean;

        public OnClick() {

        }

        public void setPosition(TextView tvAddone, boolean isClicked, int position, CommentBean commentBean) {
            textView = tvAddone;
            this.isClicked = isClicked;
            this.position = position;
            mBean = commentBean;
        }

        @Override
        public void onClick(View v) {
            // Without a login the tap is ignored and no message is shown.
            if (!SPUtils.isLogin(activity)) {
                return;
            }
            if (isClicked) {
                // The request is sent before the local state changes. The flag flips at once, so a
                // second tap on the same binding shows the toast instead of praising again.
                clickPraise(mBean);
                isClicked = false;
                int likes = mBean.getPraiseCount();
                // position is offset by one, so update the bound bean directly
                mBean.setPraiseCount(likes + 1);
                mBean.setIsClicked(1);
                // Passes the old count, and updateView shows likes + 1. Example: 7 likes become 8
                // on screen and in the bean.
                updateView(position, likes);
            } else {
                AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_praise));
            }
        }
    }

    class ViewOnClick implements View.OnClickListener {

        int pos;
        int listType;
        CommentBean commentBean;

        public ViewOnClick() {

        }

        public void setContent(int mPos, int mListType, CommentBean mCommentBean) {
            pos = mPos;
            listType = mListType;
            commentBean = mCommentBean;
        }

        @Override
        public void onClick(View v) {
            // Message.obtain takes a pooled message aimed at mHandler with what 203, and
            // sendToTarget queues it to that handler.
            Message message = Message.obtain(mHandler, 203);
            message.arg1 = pos;
            message.arg2 = listType;
            Bundle bundle = new Bundle();
            // putSerializable needs CommentBean to implement Serializable for the Bundle.
            bundle.putSerializable("bean", commentBean);
            message.setData(bundle);
            message.sendToTarget();
        }

    }

    /**
     * Like ViewOnClick but for long presses, and it also passes the row view itself as obj.
     */
    class ViewOnLongClick implements View.OnLongClickListener {

        int pos;
        int listType;
        View curView;
        CommentBean commentBean;

        public ViewOnLongClick() {

        }

        public void setContent(int mPos, int mListType, View mCurView, CommentBean mCommentBean) {
            pos = mPos;
            listType = mListType;
            curView = mCurView;
            commentBean = mCommentBean;
        }

        @Override
        public boolean onLongClick(View v) {
            Message message = Message.obtain(mHandler, 204);
            message.arg1 = pos;
            message.arg2 = listType;
            message.obj = curView;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", commentBean);
            message.setData(bundle);
            message.sendToTarget();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

    }

    private void clickPraise(CommentBean commentBean) {
        // Sends the praise for this comment id, with 0 as the last argument.
        CommonHelper.getInstance().CommentPraiseAndStep(
                activity,
                commentBean.getCommentId(), 0);
    }

    /**
     * Shows the "+1" view, plays the praise animation on it, and hides the view again when the
     * animation ends.
     */
    private void praiseAnim(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        final Animation mPraiseAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_add_one);
        textView.startAnimation(mPraiseAnim);
        mPraiseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * itemIndex is the stored position plus one; subtracting the first visible position gives the
     * child index. Example: itemIndex 5 with first visible 3 reads child 2. A negative difference
     * means the row has scrolled off the top and is skipped, and getChildAt returns null past the
     * last child.
     */
    private void updateView(int itemIndex, int likes) {
        //得到第一个可显示控件的位置，
        int visiblePosition = commentsListView.getFirstVisiblePosition();
        //只有在可见区域才更新
        if (itemIndex - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = commentsListView.getChildAt(itemIndex - visiblePosition);
            if (view != null) {
                ViewHolder mHolder = (ViewHolder) view.getTag();
                // Text, color and icon are set directly on the visible row so the list need not be
                // redrawn; the bean already holds the new count for later getView calls.
                mHolder._mLikes.setText((likes + 1) + "");
                mHolder._mLikes.setTextColor(UIUtils.getColor(R.color.red));
                mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
            }
        }
    }

    /**
     * Styles text with ColorPhrase as getView does, and also registers a click listener on the
     * phrase that sends message 200 with the clicked string as obj. LinkMovementMethod lets the
     * TextView pass touches through to it.
     */
    private void setRichContent(TextView textView, String text) {
        ColorPhrase mColorPhrase = ColorPhrase.from(text);
        mColorPhrase.setOnTextClickListener(new ColorPhrase.OnTextClickListener() {
            @Override
            public boolean textClicked(String mStr) {
                Logger.e("------------------" + mStr);
                Message message = Message.obtain(mHandler, 200);
                message.obj = mStr;
                message.sendToTarget();
                return true;
            }
        });
        CharSequence info_content = mColorPhrase.withSeparator("{}")
                .innerColor(UIUtils.getColor(R.color.reply_inner_color))
                .outerColor(UIUtils.getColor(R.color.reply_outer_color))
                .format();
        textView.setText(info_content);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Holds views found once per row; likesColor keeps the count's original colors.
     */
    static class ViewHolder {
        SimpleDraweeView _userAvatar;
        TextView _userName;
        RelativeLayout _clickedLayout;
        TextView _mLikes;
        ColorStateList likesColor;
        TextView tvAddOne;
        ImageView _mIconLikes;
        TextView _releaseTime;
        TextView _releaseContent;
    }
}
