/*
 * Lets a signed-in user compose and publish one kind of post, chosen by the page-type extra read
 * in initViews: text, images, link, sound with a cover image, video, or a forward of an existing
 * item. The chosen image paths live in the shared static BitmapCompress.pathArray, which is kept
 * alongside mSelectPath and updated by the image selector result, the preview result and the
 * adapter's delete message. It is reset when the page opens and when the user backs out. The
 * publish button checks input for the current type and passes the data to SendWorkHelper, whose
 * callback updates or closes a ProgressHUD through setDialogMessage and closeDialog.
 */
package com.dream.zhchain.ui.sendwork.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.FormatUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.UpLoadGridAdapter;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.select.MultiImageSelectorActivity;
import com.dream.zhchain.common.select.PreViewActivity;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ClearEditView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.SendWorkHelper;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendImageTextActivity extends BaseFragmentActivity {
	/**
	 * Extra keys read in initViews; the file path and length are used only by the sound and video
	 * sends.
	 */
	public static final String KEY_PAGE_TYPE = "page_type";
	public static final String KEY_PAGE_TITLE = "page_title";
	public static final String KEY_FILE_PATH = "file_path";
	public static final String KEY_FILE_LENGTH = "file_length";

	/**
	 * Values matched against the KEY_PAGE_TYPE extra; when extras exist but hold no page type, the
	 * page acts as VALUE_SEND_JOKES.
	 */
	public static final int VALUE_SEND_JOKES = 1;
	public static final int VALUE_SEND_PICS = 2;
	public static final int VALUE_SEND_LINK = 3;
	public static final int VALUE_SEND_SOUND = 4;
	public static final int VALUE_SEND_VIDEO = 5;
	public static final int VALUE_SEND_FORWARD = 6;

	/**
	 * Request codes that tell the selector and preview results apart in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_PREVIEW = 3;
	/**
	 * Static rather than final, so it is shared by every instance. initViews sets it to 9 for
	 * pictures and 1 for sound before initImagesGridView runs, because the adapter and the
	 * selector intent both read it.
	 */
	private static int MAX_IMG = 9;

	private String title;
	private String filePath;
	private int fileLength;
	private int pageType;
	private ProgressHUD mProgressHUD;
	private TitleBar mTitleBar;
	private EditText etContent;
	private ClearEditView etTitle;
	private GridView gvImages;
	private ArrayList<String> mSelectPath;
	private UpLoadGridAdapter gridadapter;
	private List<String> upImgList = new ArrayList<String>();
	/**
	 * Set by closeDialog and read when the dialog is dismissed, so the page finishes by itself
	 * only after a successful publish.
	 */
	private boolean isPostSuccess = false;
	/**
	 * Set by sendPics; when only one picture is sent, setDialogMessage skips the per-picture count
	 * updates.
	 */
	private boolean isSinglePic = false;
	/**
	 * Set once the helper reports success or failure, so the delayed "background upload" button in
	 * showSendDialog is not revealed after the work is done.
	 */
	private boolean isUploadComplete = false;
	private MiniVuiItemBean vuiItemBean = null;
	/**
	 * Both outcomes end in closeDialog. onFailed shows the error object as the message when one is
	 * given, and the generic failure text otherwise.
	 */
	SendWorkHelper.SendWorkCallBack sendWorkCallBack = new SendWorkHelper.SendWorkCallBack() {
		@Override
		public void onSuccess() {
			closeDialog(true, UIUtils.getString(R.string.publish_success));
		}

		@Override
		public void onFailed(Object errorMsg) {
			if (null != errorMsg) {
				closeDialog(false, (String) errorMsg);
			} else {
				closeDialog(false, UIUtils.getString(R.string.publish_failed));
			}
		}

		@Override
		public void uploadState(int state, int variable) {
			// State 1 formats the picture counter into the upload text. State 2 picks the voice
			// text when variable is 3 and the video text otherwise. Other states are ignored. The
			// state is passed on as the dialog message type.
			String message = "";
			switch (state) {
			case 1:
				message = String.format(UIUtils.getString(R.string.upload_pics), variable);
				setDialogMessage(1, message);
				break;
			case 2:
				message = variable == 3 ? UIUtils.getString(R.string.being_upload_voice)
						: UIUtils.getString(R.string.being_upload_video);
				setDialogMessage(2, message);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_ui_act_send_image_text);
		setThemeColor();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs before initViews, so the grid and selector start from the shared state reset by
		// BitmapCompress.resetData, not from an earlier compose.
		bitmapClear();
		initViews();
	}

	private void initViews() {
		// With no extras the fields keep their defaults; pageType 0 matches no case, so no layout
		// branch runs and publish does nothing.
		Bundle mBundle = getIntent().getExtras();
		if (null != mBundle) {
			title = mBundle.getString(KEY_PAGE_TITLE);
			filePath = mBundle.getString(KEY_FILE_PATH);
			fileLength = mBundle.getInt(KEY_FILE_LENGTH, 0);
			pageType = mBundle.getInt(KEY_PAGE_TYPE, 1);
		}

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		if (!CommonUtils.isEmpty(title)) {
			mTitleBar.setTitle(title);
		}
		mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel));
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {

			@Override
			public void onTitleBackClick() {
				// Clearing and finishing are posted to run in a later message-loop pass instead of
				// inside the click callback.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						bitmapClear();
						pageFinish();
					}
				});
			}
		});

		etTitle = (ClearEditView) findViewById(R.id.et_act_send_imagetxt_title);
		etContent = (EditText) findViewById(R.id.et_act_send_imagetxt_content);

		mTitleBar.setRightViewText(UIUtils.getString(R.string.publish));
		mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {

			@Override
			public void onTitleRightClick() {
				// Connectivity is checked first and shows a toast when it fails. The login check
				// has no else branch, so a signed-out tap reaches no send method.
				if (NetUtils.isConnected(SendImageTextActivity.this)) {
					if (SPUtils.isLogin(SendImageTextActivity.this)) {
						switch (pageType) {
						case VALUE_SEND_JOKES:
							sendJokes();
							break;
						case VALUE_SEND_PICS:
							sendPics();
							break;
						case VALUE_SEND_LINK:
							sendLink();
							break;
						case VALUE_SEND_SOUND:
							sendSound();
							break;
						case VALUE_SEND_VIDEO:
							sendVideo();
							break;
						case VALUE_SEND_FORWARD:
							forwardWork();
							break;
						default:
							break;
						}

					}
				} else {
					AppToast.showShortToast(R.string.net_unusable);
				}
			}
		});

		gvImages = (GridView) findView(R.id.gv_act_send_imagetxt_images);

		// Picture and sound pages set MAX_IMG before building the grid, then open the selector at
		// once with isFirst true.
		switch (pageType) {
		case VALUE_SEND_JOKES:
			etTitle.setVisibility(View.VISIBLE);
			etTitle.getEditText().setHint(UIUtils.getString(R.string.title_edit_hint));
			etTitle.setMaxLength(60);
			etContent.setHint(UIUtils.getString(R.string.hint_casual_remark));
			break;
		case VALUE_SEND_PICS:
			MAX_IMG = 9;
			etContent.setHint(UIUtils.getString(R.string.hint_casual_remark));
			gvImages.setVisibility(View.VISIBLE);
			initImagesGridView();
			GoMultiImageView(true);
			break;
		case VALUE_SEND_LINK:
			etTitle.setVisibility(View.VISIBLE);
			etTitle.getEditText().setHint(UIUtils.getString(R.string.copy_or_write_link_hint));
			etContent.setHint(UIUtils.getString(R.string.description));
			etContent.setTextSize(18);
			etContent.getPaint().setFakeBoldText(true);
			break;
		case VALUE_SEND_SOUND:
			MAX_IMG = 1;
			etContent.setHint(UIUtils.getString(R.string.hint_casual_remark));
			gvImages.setVisibility(View.VISIBLE);
			initImagesGridView();
			GoMultiImageView(true);
			break;
		case VALUE_SEND_VIDEO:
			etContent.setHint(UIUtils.getString(R.string.hint_casual_remark));
			break;
		case VALUE_SEND_FORWARD:
			etContent.setHint(UIUtils.getString(R.string.hint_casual_remark));
			findView(R.id.act_send_imagetxt_forwardview).setVisibility(View.VISIBLE);
			ImageView ivForward = (ImageView)findViewById(R.id.item_forwardview_iv);
			View icForward = findViewById(R.id.item_forwardview_ic);
			TextView tvForward = (TextView)findViewById(R.id.item_forwardview_tv);
			
			// The forwarded item comes from the "itemBean" extra. If it is absent, the preview
			// views keep their layout defaults and forwardWork later shows a data error.
			vuiItemBean = (MiniVuiItemBean) mBundle.getSerializable("itemBean");
			if (vuiItemBean == null)
				break;

			String cover = getForwardCover();
			// When picVideoText is 6, both the image and the overlay icon are shown and the cover
			// is loaded even if empty. Otherwise an empty cover hides the image, and a present
			// cover is loaded with the icon hidden.
			if(vuiItemBean.getPicVideoText() == 6) {
				ivForward.setVisibility(View.VISIBLE);
				icForward.setVisibility(View.VISIBLE);
				ImageLoaderFactory.getLoader().loadImage(this, cover, ivForward);
			} else {
				if (CommonUtils.isEmpty(cover)) {
					ivForward.setVisibility(View.GONE);
				} else {
					ivForward.setVisibility(View.VISIBLE);
					ImageLoaderFactory.getLoader().loadImage(this, cover, ivForward);
					icForward.setVisibility(View.GONE);
				}
			}

			tvForward.setText(getForwardTitle());
			break;
		}
	}

	/**
	 * With publishType 0 the initial cover is used as is. Otherwise the first picture's original
	 * URL wins, then getCover, with null mapped to "". Example: publishType 1 with two pictures
	 * returns the first picture's URL.
	 */
	private String getForwardCover() {
		String cover = "";
		if (vuiItemBean.getPublishType() == 0) {
			cover = vuiItemBean.getInitialCover();
		} else {
			List<ImageBean> pics = vuiItemBean.getPicsUrl();
			if (null != pics && pics.size() > 0) {
				cover = pics.get(0).getOrginalUrl();
			} else {
				cover = vuiItemBean.getCover();
				if (null == cover) {
					cover = "";
				}
			}
		}
		return cover;
	}

	/**
	 * Status info takes precedence. When it is empty, the initial title is used for publishType 0,
	 * and also for other publish types whose type is 2; the remaining items use getTitle.
	 */
	private String getForwardTitle() {
		String title = vuiItemBean.getStatusInfo();
		if (CommonUtils.isEmpty(title)) {
			if (vuiItemBean.getPublishType() == 0) {
				title = vuiItemBean.getInitialTitle();
			} else {
				if (vuiItemBean.getType() == 2) {
					title = vuiItemBean.getInitialTitle();
				} else {
					title = vuiItemBean.getTitle();
				}
			}
		}
		return title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking; onPageStart and onPageEnd are paired across onResume and
		// onPause.
		MobclickAgent.onPageStart("SendImageTextActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendImageTextActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initImagesGridView() {
		// The adapter gets mHandler so it can post message 200 with a path to delete.
		gridadapter = new UpLoadGridAdapter(this, mHandler, MAX_IMG);
		gvImages.setAdapter(gridadapter);
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Cells before the selection count preview that image, and the cell at the count
				// opens the selector to add more. Example with MAX_IMG 9 and 3 images: taps 0 to 2
				// preview, tap 3 opens the selector, and taps at 9 or beyond are ignored.
				if (pos + 1 <= MAX_IMG) {
					if (pos == BitmapCompress.pathArray.size()) {
						if (pos >= MAX_IMG) {
							GoPreView(pos - 1);
						} else {
							GoMultiImageView(false);
						}
					} else {
						GoPreView(pos);
					}
				}
			}
		});
		gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onGlobalLayout() {
				// Four columns separated by three 12dp gaps. Example: width 1080px at density 3
				// gives a 36px gap and (1080 - 108) / 4 = 243px per cell.
				int width = gvImages.getWidth();
				int columnSpace = DensityUtils.dp2px(SendImageTextActivity.this, 12);
				int columnWidth = (width - columnSpace * 3) / 4;
				gridadapter.setItemSize(columnWidth);
				// The listener is removed after the first layout, so the item size is set once.
				// The method was renamed at API 16, hence the version switch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					gvImages.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * The current selection is passed as default_list, so the selector opens with the existing
	 * picks already marked.
	 */
	private void GoMultiImageView(boolean isFirst) {
		Intent intent = new Intent(SendImageTextActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("to_page_is_first", isFirst);// 是否跳转到多图选择的首页
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", MAX_IMG);
		intent.putExtra("select_count_mode", 1);
		intent.putExtra("original_image_button_is_show", true);

		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * The preview gets the whole selection and the tapped index; it returns any paths to remove
	 * under REQUEST_PREVIEW.
	 */
	private void GoPreView(int pos) {
		Intent intent = new Intent(this, PreViewActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("imglist", mSelectPath);
		b.putInt("position", pos);
		b.putBoolean("isFromPage", true);
		intent.putExtra("b", b);
		startActivityForResult(intent, REQUEST_PREVIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_IMAGE:
			if (resultCode == RESULT_OK) {
				// A result flagged isClose makes this page clear the shared selection and finish
				// too.
				boolean isCloseActivity = data.getBooleanExtra("isClose", false);
				if (isCloseActivity) {
					bitmapClear();
					pageFinish();
				} else {
					// The returned list replaces the selection as a whole, and pathArray is
					// rebuilt from it in the same order.
					mSelectPath = data.getStringArrayListExtra("select_result");
					/** 将选中的图片存储到一个公用型类中 重置pathArray数值 */
					BitmapCompress.pathArray.clear();
					for (int i = 0; i < mSelectPath.size(); i++) {
						try {
							BitmapCompress.pathArray.add(mSelectPath.get(i));
							gridadapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			Log.d("info", BitmapCompress.pathArray.size() + "");
			break;
		case REQUEST_PREVIEW:
			// The preview returns the paths to delete. The String cast selects remove(Object), so
			// entries are removed by value from both lists rather than by index.
			if (resultCode == RESULT_OK) {// 从预览界面返回
				ArrayList<String> mDelPaths = data
						.getStringArrayListExtra("select_result");
				if (null != mDelPaths) {
					for (int i = 0; i < mDelPaths.size(); i++) {
						try {
							BitmapCompress.pathArray.remove((String) mDelPaths.get(i));
							mSelectPath.remove((String) mDelPaths.get(i));
							gridadapter.updateData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message 200 carries a path that the adapter asks to delete; it is removed from both lists
	 * before the grid refreshes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String path = (String) msg.obj;
				BitmapCompress.pathArray.remove(path);
				mSelectPath.remove(path);
				gridadapter.updateData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 清空数据 */
	public void bitmapClear() {
		BitmapCompress.resetData();
	}

	/**
	 * Lets SendWorkHelper close its page state before this activity finishes.
	 */
	private void pageFinish() {
		SendWorkHelper.closePage();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only clears the shared selection; super still handles the key, so the usual back
		// behaviour follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bitmapClear();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Content is required. canBackground is false, so a ProgressHUD is shown while the request
	 * tagged sendJokesRequest runs.
	 */
	private void sendJokes() {
		String strContent = etContent.getText().toString().trim();
		if (CommonUtils.isEmpty(strContent)) {
			AppToast.showShortToast(UIUtils.getString(R.string.joke_edit_hint));
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("picVideoText", 2);
				jsonObject.put("content", strContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showSendDialog(UIUtils.getString(R.string.being_publish), false);
			new SendWorkHelper(sendWorkCallBack).postSendContent(jsonObject, "sendJokesRequest");
		}
	}

	/**
	 * The title field holds the link, which must be non-empty and pass FormatUtil.isUrl. The
	 * description is required and is sent under the "title" key.
	 */
	private void sendLink() {
		String strTitle = etTitle.getText().toString().trim();
		if (CommonUtils.isEmpty(strTitle)) {
			AppToast.showShortToast(UIUtils.getString(R.string.link_edit_hint));
		} else {
			if (!FormatUtil.isUrl(strTitle)) {
				AppToast.showShortToast(UIUtils.getString(R.string.link_edit_hint));
				return;
			}
			String strContent = etContent.getText().toString().trim();
			if (CommonUtils.isEmpty(strContent)) {
				AppToast.showShortToast(UIUtils.getString(R.string.description_not_null));
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("picVideoText", 4);
					jsonObject.put("url", strTitle);
					jsonObject.put("title", strContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showSendDialog(UIUtils.getString(R.string.being_publish), false);
				new SendWorkHelper(sendWorkCallBack).postSendContent(jsonObject, "sendLinkRequest");
			}
		}
	}

	/**
	 * Needs text and at least one selected image. The live shared pathArray is passed to the
	 * helper, and the background mode of showSendDialog finishes this page after a short delay.
	 */
	private void sendPics() {
		String strTitle = etContent.getText().toString().trim();
		if (CommonUtils.isEmpty(strTitle)) {
			AppToast.showShortToast(UIUtils.getString(R.string.joke_edit_hint));
		} else {
			int imageArraySize = BitmapCompress.pathArray.size();
			if (imageArraySize <= 0) {
				AppToast.showShortToast(UIUtils.getString(R.string.have_not_select_pic));
			} else {
				if (null != upImgList && upImgList.size() > 0) {
					upImgList.clear();
				}
				if (imageArraySize == 1) {
					isSinglePic = true;
				} else {
					isSinglePic = false;
				}
				showSendDialog(UIUtils.getString(R.string.being_publish));
				List<String> imagePathList = BitmapCompress.pathArray;
				new SendWorkHelper(sendWorkCallBack).uploadImages(strTitle,
						BitmapCompress.isUploadOriginalImage, imagePathList);
			}
		}
	}

	/**
	 * Needs text, a cover image and the sound file path from the extras; only the first selected
	 * path is used as the cover.
	 */
	private void sendSound() {
		String strTitle = etContent.getText().toString().trim();
		if (CommonUtils.isEmpty(strTitle)) {
			AppToast.showShortToast(UIUtils.getString(R.string.title_edit_hint));
		} else if (BitmapCompress.pathArray.size() <= 0) {
			AppToast.showShortToast(UIUtils.getString(R.string.voice_edit_hint));
		} else if (CommonUtils.isEmpty(filePath)) {
			AppToast.showShortToast(UIUtils.getString(R.string.file_path_err));
		} else {
			if (null != upImgList && upImgList.size() > 0) {
				upImgList.clear();
			}
			showSendDialog(UIUtils.getString(R.string.being_publish));
			String imagePath = BitmapCompress.pathArray.get(0);
			new SendWorkHelper(sendWorkCallBack).uploadVoice(strTitle, imagePath,
					BitmapCompress.isUploadOriginalImage, filePath, fileLength);
		}
	}

	/**
	 * Needs text and the video file path from the extras. It uses the same background dialog mode
	 * as the picture and sound sends.
	 */
	private void sendVideo() {
		String strTitle = etContent.getText().toString().trim();
		if (CommonUtils.isEmpty(strTitle)) {
			AppToast.showShortToast(UIUtils.getString(R.string.title_edit_hint));
		} else if (CommonUtils.isEmpty(filePath)) {
			AppToast.showShortToast(UIUtils.getString(R.string.file_path_err));
		} else {
			showSendDialog(UIUtils.getString(R.string.being_publish));
			new SendWorkHelper(sendWorkCallBack).uploadVideo(strTitle, filePath, fileLength);
		}
	}

	private void forwardWork() {
		if (vuiItemBean == null) {
			AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
			return;
		}
		String strContent = etContent.getText().toString().trim();
		// An empty remark is replaced by the default forwarded text, so the next check fires only
		// if that resource is empty.
		if (CommonUtils.isEmpty(strContent)) {
			strContent = UIUtils.getString(R.string.forwarded_txt);
		}
		if (CommonUtils.isEmpty(strContent)) {
			AppToast.showShortToast(UIUtils.getString(R.string.joke_edit_hint));
		} else {
			showSendDialog(UIUtils.getString(R.string.being_publish));
			long nmsId = vuiItemBean.getNmsId();
			vuiItemBean.getId();
			vuiItemBean.getType();
			if (vuiItemBean.getPublishType() != 0) {
				vuiItemBean.getId();
			}
		}
	}

	private void showSendDialog(String txt) {
		showSendDialog(txt, true);
	}

	/**
	 * With canBackground true, no dialog is shown and txt is unused. Any open
	 * SearchLocVideoActivity is finished, and after a 200ms background sleep a toast appears and
	 * this page finishes. With it false, a ProgressHUD is built whose dismissal finishes the page
	 * only after success. Its right button, guarded against double taps, closes the dialog and
	 * finishes.
	 */
	private void showSendDialog(String txt, boolean canBackground) {
		if (canBackground) {
			try {
				if (SearchLocVideoActivity.instance != null) {
					SearchLocVideoActivity.instance.finish();
					SearchLocVideoActivity.instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("exception e == " + e.toString());
			}

			AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
				@Override
				protected Long doInBackground(String... params) {
					SystemClock.sleep(200);
					return null;
				}

				@Override
				protected void onPostExecute(Long result) {
					super.onPostExecute(result);
					AppToast.showCustomToast(UIUtils.getString(R.string.into_background_upload));
					pageFinish();
				}
			};
			task.execute();
		} else {
			mProgressHUD = new ProgressHUD(this);
			mProgressHUD.setMessage(txt);
			mProgressHUD.setSpinnerInvisible();
			mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
				@Override
				public void onDismiss() {
					if (isPostSuccess) {
						pageFinish();
					}
				}
			});
			mProgressHUD.setRightBtnListener(UIUtils.getString(R.string.background_upload),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!ToolForGe.isFastDoubleClick()) {
								closeDialog();
								pageFinish();
							}
						}
					});
			// For non-forward pages, after 5 seconds the bottom button is revealed if the dialog
			// is still showing and no result has arrived.
			if (pageType != VALUE_SEND_FORWARD) {
				AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
					@Override
					protected Long doInBackground(String... params) {
						SystemClock.sleep(5000);
						return null;
					}

					@Override
					protected void onPostExecute(Long result) {
						super.onPostExecute(result);
						if (null != mProgressHUD && mProgressHUD.isShowing() && !isUploadComplete) {
							mProgressHUD.setBottomViewVisible(true);
						}
					}
				};
				task.execute();
			}
			mProgressHUD.show();
		}
	}

	/**
	 * Type 1 messages are picture counts and are hidden for a single picture. Any other type
	 * always replaces the text. Nothing happens when no dialog is showing.
	 */
	private void setDialogMessage(int type, String message) {
		if (null != mProgressHUD && mProgressHUD.isShowing()) {
			if (type == 1) {// 图片类型更新的数量
				if (!isSinglePic) {
					mProgressHUD.setMessage(message);
				}
			} else {
				mProgressHUD.setMessage(message);
			}
		}
	}

	/**
	 * Flags are set before the showing check, so a callback that arrives after the dialog is gone
	 * still stops the delayed button reveal. An empty txt falls back to the default success or
	 * failure text.
	 */
	private void closeDialog(boolean isSuccess, String txt) {
		isUploadComplete = true;
		isPostSuccess = isSuccess;
		if (null != mProgressHUD && mProgressHUD.isShowing()) {
			if (CommonUtils.isEmpty(txt)) {
				if (isSuccess) {
					mProgressHUD.dismissWithImage(UIUtils.getString(R.string.publish_success),
							R.drawable.ic_svstatus_success_white);
				} else {
					mProgressHUD.dismissWithImage(UIUtils.getString(R.string.publish_failed),
							R.drawable.ic_svstatus_failed_white);
				}
			} else {
				if (isSuccess) {
					mProgressHUD.dismissWithImage(txt, R.drawable.ic_svstatus_success_white);
				} else {
					mProgressHUD.dismissWithImage(txt, R.drawable.ic_svstatus_failed_white);
				}
			}
		}
	}

	/**
	 * A plain dismiss with no status image; it leaves isPostSuccess and isUploadComplete
	 * unchanged.
	 */
	private void closeDialog() {
		if (null != mProgressHUD && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}
}
