/*
 * Shares an article in one of two ways, chosen by the launch extras. When type is 1, it builds a
 * share request and sends it through the ShareSDK platform named by shareName, whose listener
 * routes each outcome to shareCallback, which toasts and closes the page. Any other type cleans up
 * title, description and image URL, runs ShareAPI.share on a background thread, and reports the
 * share to CommonHelper at once. onResume closes the page once that thread has stored a nonzero
 * result.
 */
package com.dream.zhchain.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bw.share.ShareAPI;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/***
 * 分享页面
 *
 */
public class ShareActivity extends Activity {
	
	/**
	 * These fields are static, so every instance shares them, and nothing in this class resets
	 * them; a value set for one share stays for the next. When these bytes are non-null they are
	 * sent as the image in place of imageUrl or the bundled icon.
	 */
	public static byte[] SHARE_IMAGE_DATA = null;
	public static String AUTHOR_ID = "";
	public static String ARTICLE_DOMAIN = "";
	public static String ARTICLE_ID = "";
	public static String ARTICLE_TYPE = "";
	
	int curUserId;
	
	/**
	 * MyRunnable sets this from the ShareAPI result; while it stays 0, onResume leaves the page
	 * open.
	 */
	private int shareResult = 0;
	private String shareName;
	private String title;		//标题
	private String desc;		//描述
	private String linkUrl;		//地址
	private String imageUrl;	//图片链接
	
	private int type;			//分享类型，1：微信分享
	
	/**
	 * Packs the fields into extras under the keys initViews reads back. SINGLE_TOP reuses an
	 * instance already on top instead of stacking another.
	 */
	public static void openActivity(Context cxt, int type, String shareName, 
			String title, String desc, String linkUrl, String imageUrl){
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("shareName", shareName);
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		intent.putExtra("linkUrl", linkUrl);
		intent.putExtra("imageUrl", imageUrl);
		intent.setClass(cxt, ShareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(R.color.transparent));
		setContentView(R.layout.st_ui_act_facebook_share);
		curUserId = SPUtils.getUserID(this);
		initViews();
	}

	private void initViews(){
		// Without extras, type stays 0, which selects the ShareAPI path.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			type = bundle.getInt("type", 0);		//分享类型
			shareName = bundle.getString("shareName", "");		//分享平台
			title = bundle.getString("title", "");		//分享的标题
			desc = bundle.getString("desc", "");			//文描述
			linkUrl = bundle.getString("linkUrl", "");	//文章地址
			imageUrl = bundle.getString("imageUrl", "");		//图片链接
		}

		Logger.e("分享内容 title = " + title + ",desc = " + desc + ",linkUrl = " + linkUrl + ",imageUrl = " + imageUrl);
		if(type == 1){	//微信分享
			wechatShare();
		}else{
			// An empty title becomes "" and an empty description falls back to the title, so an
			// article with a title but no description sends the title twice.
			if(CommonUtils.isEmpty(title))
				title = "";
			if(CommonUtils.isEmpty(desc))
				desc = title;
			if(CommonUtils.isEmpty(linkUrl)){  
			}
			if (CommonUtils.isEmpty(imageUrl)) {
				imageUrl = ""; 
			}else {
				// A non-empty image URL is rewritten by getImageUrl. An empty one stays "", which
				// makes MyRunnable send the bundled icon unless SHARE_IMAGE_DATA is set.
				String newImageUrl = getImageUrl(imageUrl, 90);
				Logger.e("最终分享图片链接 == " + newImageUrl);
				imageUrl = newImageUrl;
			}
			// The share call runs off the main thread. The refresh request below is made straight
			// away and does not wait for the share result.
			new Thread(new MyRunnable()).start();
			
			//请求分享后的刷新接口
			CommonHelper.getInstance().everyShareArticle(this, AUTHOR_ID, ARTICLE_ID, ARTICLE_TYPE);
		}
	}
	
	/**
	 * Picks the image in this order: SHARE_IMAGE_DATA bytes; else the bundled icon as PNG bytes
	 * when imageUrl is empty; else the imageUrl string. shareType is 1 only for
	 * WechatMoments.NAME. Each branch stores the result for onResume and shows a toast when the
	 * result is 1001.
	 */
	public class MyRunnable implements Runnable{

		@Override
		public void run() { 
			int shareType = 0;
			if(shareName.equals(WechatMoments.NAME)){	//微信朋友圈
				shareType = 1;
			}
			
			if (SHARE_IMAGE_DATA == null) {
				if (CommonUtils.isEmpty(imageUrl)) { 
					Logger.i("ShareAPI Result11111 == " + imageUrl);
					Bitmap bitmap = ImageUtil.readBitMap(ShareActivity.this, R.drawable.ic_share_luncher);
					byte[] imageString = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG);
					int result = ShareAPI.share(ShareActivity.this, ARTICLE_DOMAIN, shareType, 
							curUserId+"", AUTHOR_ID, ARTICLE_ID, ARTICLE_TYPE, title, imageString, desc, "");
					shareResult = result;
					Logger.i("ShareAPI Result == " + result);
					if(result == 1001){
						AppToast.showCustomToast("提示手机需要安装所需App(UC浏览器、QQ浏览器、手机QQ中的任意一种)");
					}
				}else { 
					Logger.i("ShareAPI Result22222 == " + imageUrl);
					int result = ShareAPI.share(ShareActivity.this, ARTICLE_DOMAIN, shareType, 
							curUserId+"", AUTHOR_ID, ARTICLE_ID,ARTICLE_TYPE, title, imageUrl, desc, "");
					shareResult = result;
					Logger.i("ShareAPI Result == " + result);
					if(result == 1001){
						AppToast.showCustomToast("提示手机需要安装所需App(UC浏览器、QQ浏览器、手机QQ中的任意一种)");
					}
				}
			}else { 
				int result = ShareAPI.share(ShareActivity.this, ARTICLE_DOMAIN, shareType, 
						curUserId+"", AUTHOR_ID, ARTICLE_ID, ARTICLE_TYPE, title, SHARE_IMAGE_DATA, desc, "");
				shareResult = result;
				Logger.i("ShareAPI Result == " + result);
				if(result == 1001){
					AppToast.showCustomToast("提示手机需要安装所需App(UC浏览器、QQ浏览器、手机QQ中的任意一种)");
				}
			} 
		}
	}
	

	/**
	 * Message codes posted by the platform listener in wechatShare. shareCallback finishes the
	 * page for these and for any other code.
	 */
	private final int MSG_ACTION_CANCEL = 0x01;
	private final int MSG_ACTION_ERROR = 0x02;
	private final int MSG_ACTION_COMPLETE = 0x03;
	Handler.Callback shareCallback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_ACTION_CANCEL:{
				AppToast.showToast(UIUtils.getString(R.string.cancel_share), 0);
				shareComplete();
			}break;
			case MSG_ACTION_ERROR:{
				AppToast.showToast(UIUtils.getString(R.string.share_failed), 0);
				shareComplete();
			}break;
			case MSG_ACTION_COMPLETE:{
				AppToast.showToast(UIUtils.getString(R.string.share_success), 0);
				shareComplete();
			}break; 
			default:
				Logger.e("ShareActivity--shareCallback --- default!!!!default!"); 
				shareComplete();
			}
			return false;
		}
	};

	/**
	 * Title, text and URL are set only when non-empty. The image is always the about_launcher
	 * drawable: ImageCompress shrinks it, ShareHelper.bitmap2Bytes with 10 encodes it, and the
	 * bytes are decoded back into newBitmap, which setImageData receives. The two JPEG byte arrays
	 * only feed the size logs. The listener is attached before share(sp) is called.
	 */
	private void wechatShare(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		
        if (!CommonUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        
        if (!CommonUtils.isEmpty(desc)) {
            sp.setText(desc);
        }
        if (!CommonUtils.isEmpty(linkUrl)) {
            sp.setUrl(linkUrl); 
        }
        
		Bitmap bitmap = ImageUtil.readBitMap(this, R.drawable.about_launcher); 
		Bitmap bitmap1 = ImageUtil.ImageCompress(bitmap); 
		byte[] bitmapss = ImageUtil.bitmap2Bytes(bitmap1, Bitmap.CompressFormat.JPEG); 
		Logger.i("分享图片尺寸11=="+bitmapss.length);
		byte[] databute = ShareHelper.bitmap2Bytes(bitmap1,10); 
		Bitmap newBitmap = ImageUtil.bytes2Bitmap(databute); 
		databute = ImageUtil.bitmap2Bytes(newBitmap, Bitmap.CompressFormat.JPEG); 
		Logger.i("分享图片尺寸22=="+databute.length);
		sp.setImageData(newBitmap);
		
		Platform wechat = ShareSDK.getPlatform(shareName);
		wechat.setPlatformActionListener(new PlatformActionListener(){

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Logger.e("arg11 == " + arg0.getName() + ",arg1 == " + arg1 + ",arg2 == " + arg2.toString());
				UIHandler.sendEmptyMessage(MSG_ACTION_COMPLETE, shareCallback);
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger.e("arg22 == " + arg0.getName() + ",arg1 == " + arg1 + ",arg2 == " + arg2.toString());
				UIHandler.sendEmptyMessage(MSG_ACTION_ERROR, shareCallback);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger.e("arg33 == " + arg0.getName() + ",arg1 == " + arg1);
				UIHandler.sendEmptyMessage(MSG_ACTION_CANCEL, shareCallback);
			}});
		wechat.share(sp);
	}

	/**
	 * Setting inTargetDensity to the density read from the resource makes BitmapFactory decode
	 * without density scaling. The logged size is rowBytes times height.
	 */
	private Bitmap decodeResource(Resources resources, int id) {
		TypedValue value = new TypedValue();
		resources.openRawResource(id, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, opts);
		Logger.i("Bitmap", "size is " + (bitmap.getRowBytes()*bitmap.getHeight()));
		return bitmap;
	}
	
	private String getImageUrl(String imageUrl, int size) {
		String url = null;
		if(imageUrl.contains("?")){
			int targetIndex = imageUrl.lastIndexOf("?");
			String newImageUrl = imageUrl.substring(0, targetIndex);
			Logger.e("new image url == " + newImageUrl);
			url = newImageUrl + "?imageMogr2/gravity/Center/crop/150x150/format/jpg/size-limit/8k";
		}else {
			url = imageUrl + "?imageMogr2/gravity/Center/crop/150x150/format/jpg/size-limit/8k";
		} 
		return url;
	}
	/** 
     * 图片按比例大小压缩方法 
     * @param inputStream :根据输入流获取图片并压缩 
     * @return 
     */
    public static Bitmap revitionImageSize(InputStream inputStream) throws IOException {  
        // Reads the whole stream into memory, then decodes bounds only to find the smallest shift
        // that brings both width and height to 100 or less; the sample size is 2 to that power.
        // For 1000x600, shift 3 still leaves 125, and shift 4 gives 62x37, so inSampleSize is 16.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  
        byte[] data = ImageUtil.inputStreamToByte(inputStream);
        BitmapFactory.decodeByteArray(data, 0, data.length, options);   
        final int maxNumOfPixels =  100;
        int initialSize = 0;  
        while ((options.outWidth >> initialSize) > maxNumOfPixels  
                || (options.outHeight >> initialSize) > maxNumOfPixels) {  
            initialSize++;  
        }   
        int roundedSize;  
        roundedSize = (int) Math.pow(2, initialSize);    
        options.inSampleSize = roundedSize; 
        options.inJustDecodeBounds = false;  
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Closes the caller's stream once decoding has finished.
        inputStream.close();
        return bitmap;  
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the page after ShareAPI has stored a nonzero result closes it 500 ms
		// later on the main thread.
		if(shareResult != 0){
			new Handler().postDelayed(new Runnable(){ 
				@Override
				public void run() { 
					shareComplete();
				} 
			}, 500L); 
		}
	}

	

	private void shareComplete(){
		ShareActivity.this.finish();
		// Called after finish so the fade animations replace the default exit transition.
		overridePendingTransition(R.anim.svfade_in_center,R.anim.svfade_out_center);
	}


}
