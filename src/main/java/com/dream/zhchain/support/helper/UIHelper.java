/*
 * Starts screens for detail pages, galleries, web links, user profiles and comments, picking the
 * target screen from an item's numeric type and passing data through Bundles or Intent extras. It
 * also keeps static state: the list item last opened for detail and a listener, so that share or
 * comment counts reported later can be changed in place on that same object and the list told to
 * refresh. setShareAdd, setCommentCount and setDataBeanChange do nothing until openDetailPage
 * (with a non-null listener) or setCurDetailBean has recorded an item. addComments uses a separate
 * bean and listener pair set by setCommentDetailInterface. Each new registration replaces the
 * earlier one for every caller.
 */
package com.dream.zhchain.support.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.appinterface.CommentDetailInterface;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.detail.CommentDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.CommonDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.GalleryDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;
import com.dream.zhchain.ui.home.activity.detail.PictureDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.VideoDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.WebDetailActivity;
import com.dream.zhchain.ui.minivui.activity.MiniVuiDetailActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;

public class UIHelper {
	public static boolean mIsCanPlay = false;//默认是不播放的
	/**
	 * 记录点击的bean信息
	 */
	public static int mClickPos = -1;
	/**
	 * Held by reference, not copied, so count changes made through this field show up in the
	 * list's own item once onCountChange lets it redraw.
	 */
	public static BaseItemBean mCurDetailBean = null;
	/**
	 * Notified after a count on mCurDetailBean changes; replaced whenever setCurDetailBean gets a
	 * non-null bean.
	 */
	private static CommonDetailInterface commonDetailInterface = null;
	/**
	 * Bean and listener pair used only by addComments, kept apart from the mCurDetailBean record.
	 */
	private static BaseItemBean commonDetailBean = null;
	private static CommentDetailInterface commentDetailInterface = null;
    
	/** 打开相册 */
    public static void openPicGallery(Activity activity, BaseItemBean detailBean, boolean isFromDetail) {
    	// A null activity or bean returns quietly and opens nothing.
    	if (activity == null || detailBean == null) {
			return;
		}
    	Intent intent = new Intent();
    	intent.putExtra(GalleryDetailActivity.COMMON_GALLERY_KEY, detailBean);
    	intent.putExtra(GalleryDetailActivity.ISFROMDETAIL_KEY, isFromDetail);
    	intent.setClass(activity, GalleryDetailActivity.class);
    	activity.startActivity(intent);
    }
    
    /***
     * 打开详情页面
     * 
     * @param activity
     * @param itemBean
     * @param position
     * @param typeId
     * @param commonDetailInterface 不为空时，记录点击项和需要刷新的接口
     */
    public static void openDetailPage(Activity activity, BaseItemBean itemBean, int position, int typeId, CommonDetailInterface commonDetailInterface) {
        // A repeated tap inside the debounce window is ignored completely, so the click is not
        // recorded either.
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        
        // With a null listener the earlier record stays in place, and later count updates still go
        // to the previously opened item.
        if (commonDetailInterface != null) {
        	setCurDetailBean(position, itemBean, commonDetailInterface);
		}
        
        // itemBean must be non-null here. typeId is written onto the bean before dispatch, so the
        // serialized bean sent to the detail screen carries it.
        itemBean.setTypeId(typeId);
        int itemType = itemBean.getPicVideoText();
        Logger.e("itemType = " + itemType);
        // Dispatch on getPicVideoText: 4 goes to the web detail, 6 to video, 5 to pictures, 2 or 3
        // to the common detail, and -2 to an external link. Any other value falls through to the
        // large-image gallery when getIsLarger is 1, otherwise to news detail. For example, type 1
        // with isLarger 0 opens NewsDetailActivity.
        if (itemType == 4) {
            WebDetailActivity.openActivity(activity, itemBean);
        } else if (itemType == 6) {//打开视频播放页面
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_bean", itemBean);
            openActivity(activity, VideoDetailActivity.class, bundle);
        } else if (itemType == 5) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_bean", itemBean);
            openActivity(activity, PictureDetailActivity.class, bundle);
        } else if (itemType == 2 || itemType == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_bean", itemBean);
            openActivity(activity, CommonDetailActivity.class, bundle);
        } else if (itemType == -2) { // 外链
            String mWebUrl = itemBean.getAdvertUrl();
            int mOpenType = itemBean.getOpenType();

            // Open type 0 goes to the market by URL, 1 to the in-app WebView, and 2 to the system
            // VIEW intent. Any other value opens nothing.
            switch (mOpenType) {
                case 0:
                    CommonUtils.openGoogleMarketByUrl(activity, mWebUrl);
                    break;
                case 1:
                    WebViewActivity.openActivity(activity, "", mWebUrl, true);
                    break;
                case 2:
                    // With no app able to handle the URL, or a null URL (Uri.parse throws on
                    // null), the user sees a data-error toast instead of a crash.
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mWebUrl)));
                    } catch (ActivityNotFoundException | NullPointerException e) {
                        AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                    } catch (Exception ex) {
                        Logger.e("open Exception ex = " + ex.toString());
                        AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                    }
                    break;
            }
        } else if (itemBean.getIsLarger() == 1) {
            NewsGalleryActivity.toGallery(activity, itemBean);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_bean", itemBean);
            openActivity(activity, NewsDetailActivity.class, bundle);
        }
    }
    
    /** 是否可以打开activity */
    public static boolean isCanOpen(Context context) {
    	// False for a fast repeat tap or a null context; the click check runs first.
    	return !ToolForGe.isFastDoubleClick() && context != null;
    }
    
    /** 用户个人中心 */
	public static void openUserDynamicActivity(Activity activity, int userId) {
		// A userId of zero or below opens the user's own profile. A userId equal to the stored own
		// ID does the same, with no userId extra.
		if (userId > 0) {
			int mineUserId = SPUtils.getUserID(activity);
			if (mineUserId == userId) {
				Bundle userDynamicBundle = new Bundle();
			    userDynamicBundle.putBoolean("isMine", true);
			    openActivity(activity, UserDynamicActivity.class, userDynamicBundle);
			} else {
				Bundle userDynamicBundle = new Bundle();
			    userDynamicBundle.putBoolean("isMine", false);
			    userDynamicBundle.putInt("userId",userId);
			    openActivity(activity, UserDynamicActivity.class, userDynamicBundle);
			}
		} else {
			Bundle userDynamicBundle = new Bundle();
		    userDynamicBundle.putBoolean("isMine", true);
			openActivity(activity, UserDynamicActivity.class, userDynamicBundle);
		}
	}

	/** 资讯活动详情 */
	public static void openNewsDetail(Activity activity, boolean isCommon, int mId) {
		if (isCanOpen(activity)) {
			if (isCommon) {//普通资讯详情页
				Bundle mBundle = new Bundle();
				// The int id is widened and stored as a long under "news_id", so the receiver has
				// to read it as a long.
				mBundle.putLong("news_id", mId);
				openActivity(activity, NewsDetailActivity.class, mBundle);
			} else {//组图资讯活动
				NewsGalleryActivity.toGallery(activity, mId);
			}
		}
	}
	
	public static void openHomeDetail(Activity activity, int picvideotext, int mId) {
		if (isCanOpen(activity)) {
			// Type 4 opens the web detail by id. Every other type goes to CommonDetailActivity
			// with the id as a long and the type as an int.
			if (picvideotext == 4) {
				WebDetailActivity.openActivity(activity, mId);
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putLong("id", mId);
				mBundle.putInt("type", picvideotext);
				openActivity(activity, CommonDetailActivity.class, mBundle);
			}
		}
	}
	
	/** 转发详情页面 */
	public static void openForwardDetail(Activity activity, MiniVuiItemBean vuiItemBean) {
		if (isCanOpen(activity)) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("detail_bean",vuiItemBean);
			openActivity(activity, MiniVuiDetailActivity.class, mBundle);
		}
	}
	
	/** 转发详情页面 */
	public static void openForwardDetail(Activity activity, int id, int picVideoText, int publishType) {
		if (isCanOpen(activity)) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("id",id);
			mBundle.putInt("picVideoText",picVideoText);
			mBundle.putInt("publishType",publishType);
			openActivity(activity, MiniVuiDetailActivity.class, mBundle);
		}
	}
	
	/** 打开评论详情 */
	public static void openCommentDetail(Activity activity, int type, CommentBean commentBean) {
		// No isCanOpen check, so this call is neither debounced nor guarded against a null bean;
		// openActivity still ignores a null activity.
		Bundle mBundle = new Bundle();
		mBundle.putInt("type",type);
		mBundle.putSerializable("COMMENT_BEAN",commentBean);
		openActivity(activity, CommentDetailActivity.class, mBundle);
	}
	
	/***
	 * 通用打开Activity
	 * 
	 * @param context
	 * @param pClass
	 */
	public static void openActivity(Context context, Class<?> pClass) {
		openActivity(context, pClass, null);
	}

	/***
	 * 通用打开Activity
	 * 
	 * @param context
	 * @param pClass
	 * @param pBundle
	 */
	public static void openActivity(Context context, Class<?> pClass, Bundle pBundle) {
		// A null context is a no-op. The Intent carries the Bundle's extras only when a Bundle is
		// given.
		if (context == null) return;
		Intent intent = new Intent(context, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		context.startActivity(intent);
	}
	
	/** 分享  */
	public static void showSharePop(Context context, BaseItemBean itemBean) {
		ShareHelper.isDetail=false;
		SharePopupWindow share = new SharePopupWindow(context);
		share.setShareData(itemBean);
	}
	
	//******************记录***********************//
	/**
	 * 设置当前点击项
	 */
	public static void setCurDetailBean(int position, BaseItemBean detailBean, CommonDetailInterface detailInterface) {
		// A null bean is ignored and the previous position, bean and listener are all kept.
		if (detailBean != null) {
			mClickPos = position;
			mCurDetailBean = detailBean;
			
			UIHelper.commonDetailInterface = detailInterface;
		}
	}
	
	/**
	 * 是否是当前点击项
	 */
	public static boolean isCurItemBean(BaseItemBean itemBean) {
		boolean isCur = false;
		if (itemBean != null) {
			// typeId is derived (a type of 0 or more gives 1, a negative type gives 0) but
			// isCurDetailBean never reads it. A match therefore depends on the id alone: an item
			// with id 42 matches a recorded id 42 whatever its type.
			int typeId = itemBean.getPicVideoText() >= 0 ? 1 : 0;
			long id = itemBean.getId();
			if (isCurDetailBean(typeId, id)) isCur = true;
		}
		return isCur;
	}
	
	/**
	 * typeId is accepted but not compared; the result is true only when an item is recorded and
	 * its id equals id.
	 */
	private static boolean isCurDetailBean(int typeId, long id) {
		boolean isCur = false;
		if (mCurDetailBean != null) {
			long curId = mCurDetailBean.getId();
			if (curId == id) {
				isCur = true;
			}
		}
		return isCur;
	}
	
	//******************分享*************************//
	
	/***
	 * 分享+1
	 */
	public static void setShareAdd(int typeId, long id) {
		if (isCurDetailBean(typeId, id)) {
			// Changed in place on the shared bean, for example 7 shares become 8, and then the
			// listener redraws the list.
			int curShareCount = mCurDetailBean.getShareNum();
			mCurDetailBean.setShareNum(curShareCount + 1);
			
			if (commonDetailInterface != null) {
				commonDetailInterface.onCountChange();
			}
		}
	}
	
	/**
	 * 评论数更改
	 */
	public static void setCommentCount(int commentsCount, int typeId, long id) {
		if (isCurDetailBean(typeId, id)) {
			// Negative counts are clamped, so -3 is stored as 0.
			int count = commentsCount < 0 ? 0 : commentsCount;
			mCurDetailBean.setCommentsCount(count);
			if (commonDetailInterface != null) {
				commonDetailInterface.onCountChange();
			}
		}
	}
	
	/** 评论数变化 */
	public static void setDataBeanChange(long nmsId, String income, int commentCount) {
		//如果是当前点击项，才会做出刷新操作
		if (mCurDetailBean != null) {
			// Matched by id only. The count is stored as given, without the clamping that
			// setCommentCount applies.
			long articleId = mCurDetailBean.getId();
			if (articleId == nmsId) {
				mCurDetailBean.setCommentsCount(commentCount);
				if (commonDetailInterface != null) {
					commonDetailInterface.onCountChange();
				}
			}
		}
	}
	
	/**
	 * 更新信息
	 * 
	 * @param listBean 列表中的bean
	 * @param newBean 新数据
	 */
	public static void updateItemBean(BaseItemBean listBean, BaseItemBean newBean) {
		// Both beans must be non-null.
		String nNoperCoin = newBean.getArticleIncome();
		int nCommentCount = newBean.getCommentsCount();
		
		Logger.i(nNoperCoin + "===updateItemBean income == " + CommonUtils.parseDouble(nNoperCoin, 0.00));
		// Income is copied only when it parses above zero. A value that cannot be parsed falls
		// back to 0.00, so "1.5" is copied while "0" or "abc" leave the old value. Likewise the
		// count is copied only when above zero, so a drop to 0 is never applied.
		if (CommonUtils.parseDouble(nNoperCoin, 0.00) > 0) {
			listBean.setArticleIncome(nNoperCoin);
		}
		if (nCommentCount > 0) {
			listBean.setCommentsCount(nCommentCount);
		}
	}
	
	//***********************评论************************
	/** 评论详情 */
	public static void setCommentDetailInterface(BaseItemBean baseItemBean, CommentDetailInterface commentDetailInterface) {
		// Overwrites any earlier pair; null values are stored as given, which turns addComments
		// into a no-op.
		UIHelper.commonDetailBean = baseItemBean;
		UIHelper.commentDetailInterface = commentDetailInterface;
	}
	
	/** 单个评论*/
	public static void addComments(long nmsId) {
		// Only notifies the listener when the ids match; no count on the bean is changed here.
		if (commonDetailBean != null) {
			long articleId = commonDetailBean.getId();
			if (articleId == nmsId) {
				if (commentDetailInterface != null) {
					commentDetailInterface.onCountChange();
				}
			}
		}
	}
	

    //**********************视频播放停止*****************//
    public static void stopPlayMedia() {
        stopPlayMedia(false);
    }

    /**
     * True means playback ended by itself and players are left as they are; false releases every
     * video player.
     */
    public static void stopPlayMedia(boolean isAutoCompletion) {
    	if (!isAutoCompletion) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
