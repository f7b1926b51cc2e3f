/*
 * Lets the signed-in user view and change their profile: a list shows name, signature, WeChat
 * binding and real-name status, and a header row starts avatar replacement. Tapping the header
 * asks for camera and storage permissions, picks an image from album or camera, sends it to
 * ClipImageActivity, decodes the cropped file and uploads the bitmap through UploadPicManager. The
 * returned URL then goes to the server, whose reply reaches this activity's own callBackSuccess
 * and callBackFailed under the identity USER_UPDATE_AVATAR. WeChat binding sends an authorization
 * request through the app-wide WeChat API, waits for the code on the static callback, then calls
 * the bind endpoint. After each change updateAdapter rebuilds the list from the edited fields and
 * the values kept by UserInfoManager.
 */
package com.dream.zhchain.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.widget.EasyDialog.core.EasyButton;
import com.dream.lib.common.widget.EasyDialog.core.EasyDialog;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.UserInfoAdapter;
import com.dream.zhchain.bean.CommentTextEntity;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.manager.UploadPicManager;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.updateavatar.ImageUtils;
import com.dream.zhchain.common.updateavatar.UriUtils;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.CircleImageView;
import com.dream.zhchain.common.widget.PhotoChooseDialog;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.EditDialog;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.dream.zhchain.ui.wallet.activity.UpPwdTwoActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/*
	*修改个人信息
 */
@RuntimePermissions
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TitleBar mTitleBar;
	private View rootView;
	private ListViewForScrollView _userInfoList;
	private View userHeaderView;
	private CircleImageView _userAvatar;//用户头像
	/**
	 * Name returned by UpdateNameAct; while null or empty, the list falls back to the ACCOUNT_NAME
	 * preference.
	 */
	private String userName = null;
	/**
	 * Signature just saved on the server; null until an edit succeeds, so until then updateAdapter
	 * reads the stored one.
	 */
	private String mUserAutoGraph =null;
	private UserInfoAdapter userInfoAdapter;
	private TextView tvLoginType;
	/**
	 * HUD for the WeChat binding flow, created in showHUD and dismissed in closeHUD.
	 */
	private ProgressHUD progressHUD;
	/**
	 * HUD for the signature update, created by showUpdateLoading and dismissed by that request's
	 * callbacks.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * Public and static so it can be reached without a reference to this activity; callBackSuccess
	 * expects the WeChat authorization code as a String. Each onCreate replaces it and onDestroy
	 * clears it, so only the latest instance receives a code.
	 */
	public static SecondCallback callback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.statusBarDarkMode(this);
		setThemeColor(UIUtils.getColor(R.color.white));
		setContentView(R.layout.ht_ui_userinfo);
		initViews();
		initListener();
		if (callback != null) {
			callback = null;
		}
		if (callback == null) {
			callback = new SecondCallback() {
				@Override
				public void callBackSuccess(Object object) {
					Logger.e("111UserInfoActivity get wechat code == " + object);
					if(object == null) {
						return;
					}
					String code = (String) object;
					if(!CommonUtils.isEmpty(code)) {
						Logger.e("222UserInfoActivity get wechat code == " + object);
						// The HUD must exist before bindWechatRequest runs, because closeHUD
						// dismisses progressHUD without creating it.
						showHUD(UIUtils.getString(R.string.bind_ing));
						bindWechatRequest(UserInfoActivity.this,code,new SecondCallback() {
							@Override
							public void callBackSuccess(Object object) {
								// A null server message becomes an empty tip, so closeHUD falls
								// back to the generic bind_success text.
								if(object == null) {
									closeHUD(true,"");
								}else {
									closeHUD(true, (String) object);
								}
							}

							@Override
							public void callBackFailed(String tips) {
								closeHUD(false,tips);
							}
						});
					}
				}

				// No HUD is open yet at this stage, so a failure to get the code shows nothing.
				@Override
				public void callBackFailed(String tips) {

				}
			};
		}
	}

	private void showHUD(String message) {
		progressHUD = new ProgressHUD(this);
		progressHUD.setMessage(message);
		progressHUD.setSpinnerImage(0);
		progressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
			@Override
			public void onDismiss() {

			}
		});
		progressHUD.show();
	}

	/**
	 * Picks the text shown as the HUD goes away: an empty tips chooses bind_success or bind_failed
	 * by isRequestSuccess, any other tips is shown as given. For example closeHUD(false, "") shows
	 * bind_failed, while closeHUD(false, "expired") shows "expired".
	 */
	private void closeHUD(boolean isRequestSuccess, String tips) {
		if(CommonUtils.isEmpty(tips)) {
			if (isRequestSuccess) {
				progressHUD.dismissWithMessage(UIUtils.getString(R.string.bind_success), 2000);
			} else {
				progressHUD.dismissWithMessage(UIUtils.getString(R.string.bind_failed), 2000);
			}
		}else {
			progressHUD.dismissWithMessage(""+tips, 2000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause so the analytics
		// library can time this screen.
		MobclickAgent.onPageStart("UserInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserInfoActivity");
		MobclickAgent.onPause(this);
	}

	private void initViews(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(UIUtils.getString(R.string.account_introduce),UIUtils.getColor(R.color.title_color));
		mTitleBar.setTitleBarBackgroundColor(R.color.white);
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				UserInfoActivity.this.finish();
			}
		}, 1);


		rootView = findViewById(R.id.st_ui_act_userinfo_layout);
		_userInfoList = (ListViewForScrollView) findViewById(R.id.userinfo_list);
		tvLoginType = (TextView) findViewById(R.id.tv_act_userinfo_login_type);
		userHeaderView = findView(R.id.act_userinfo_header_layout);

		_userAvatar = (CircleImageView) findViewById(R.id.civ_act_userinfo_userAvatar);
		// Must run after the views above are found, since it creates the list adapter and loads
		// the avatar into them.
		loadingUserInfo();
	}


	private void initListener() {
		userHeaderView.setOnClickListener(this);
		_userInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap that follows too quickly is ignored, so one gesture cannot open two
				// editors or send two authorization requests.
				if (ToolForGe.isFastDoubleClick()) {
					return;
				}
				// Positions follow the order in which updateAdapter adds rows: name, signature,
				// WeChat binding, real-name. Reordering those rows means changing these cases too.
				switch (position) {
					case 0://用户名称
						String user_name;
						if (!TextUtils.isEmpty(userName)) {
							user_name = userName;
						} else {
							user_name = (String) SPUtils.get(UserInfoActivity.this, "ACCOUNT_NAME", "");
						}
						Intent intent = new Intent(UserInfoActivity.this, UpdateNameAct.class);
						intent.putExtra("name", user_name);
						// The edited name comes back in onActivityResult under
						// UPDATENAME_REQUESTCODE.
						startActivityForResult(intent, UPDATENAME_REQUESTCODE);
						break;
					case 1://个性签名
						String userAutograph = UserInfoManager.with(UserInfoActivity.this).getMyAutograph();
						EditDialog.getInstance().showEditDialog(UserInfoActivity.this, UIUtils.getString(R.string.user_autograph_txt), userAutograph, 80, new EditDialog.Dialogcallback() {
							@Override
							public void sendMessage(final String text) {
								showUpdateLoading();
								// Only the second string argument carries a value here;
								// uploadAvatar leaves it empty and fills the third with the image
								// URL instead.
								CommonHelper.getInstance().updateUserInfo(UserInfoActivity.this,"", text, "",new SNetworkInterface() {
									@Override
									public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
										if(jsonObject != null){
											if(CommonJson.instance(UserInfoActivity.this).requestIsSuccess(jsonObject.toString())){
												// mUserAutoGraph is set before updateAdapter(true)
												// so the new text is both shown in the list and
												// saved through UserInfoManager.
												mUserAutoGraph = text;
												updateAdapter(true);
												mProgressHUD.dismissWithMessage(UIUtils.getString(R.string.update_success));
											}else {
												mProgressHUD.dismissWithMessage(UIUtils.getString(R.string.update_failed));
											}
										}
									}

									@Override
									public void callBackFailed(String requestIdentity) {
										mProgressHUD.dismissWithMessage(UIUtils.getString(R.string.update_failed));
									}

									@Override
									public void callBackFinished(boolean isSuccess, String requestIdentity) {

									}
								});
							}
						});
						break;
					case 2:
						boolean isBind = UserInfoManager.with(UserInfoActivity.this).getIsBindWechat();
						// An already bound account only gets a tip; there is no unbinding from
						// this screen.
						if(isBind){
							AppToast.showCustomToast(UIUtils.getString(R.string.bind_wechat_after_tips),2000);
						}else {
							wechatAuthorize();
						}
						break;
					case 3:
						//微信号实名认证
						UpPwdTwoActivity.openPage(UserInfoActivity.this,getResources().getString(R.string.wechat_realname_auther),5,REALNAME_AUTH_REQUESTCODE);
						break;
				}
			}
		});
	}
	/**
	 * Builds the state value for the WeChat request by appending the current time in milliseconds,
	 * e.g. a clock reading of 1234 gives wechat_state1234.
	 */
	private String getRandNum() {
		String s = System.currentTimeMillis()+"";
		return "wechat_state"+s;
	}
	private void wechatAuthorize() {
		// 判断用户是否已安装微信客户端
		if (!MyApplication.iwxapi.isWXAppInstalled()) {
			AppToast.showCustomToast(UIUtils.getString(R.string.ssdk_wechat_client_inavailable));
		}else {
			boolean isShow = (boolean) SPUtils.get(this, "is_show_bind_wx_tips", false);
			if (isShow) {
				bindWechat();
			} else {
				// The flag is saved before the dialog appears, so the notice shows only on the
				// first attempt; if the user dismisses it without pressing OK, no request is sent
				// that time.
				SPUtils.put(this, "is_show_bind_wx_tips", true);
				new EasyDialog.Builder<>(UserInfoActivity.this)
						.cancelable(true)
						.canceledOnTouchOutside(true)
						.title(UIUtils.getString(R.string.prompt))
						.content(UIUtils.getString(R.string.bind_wechat_before_tips))
						.contentGravity(Gravity.LEFT)
						.negativeText(UIUtils.getString(R.string.ok))
						.negativeColorRes(R.color.blue_color)
						.onNegative(new EasyDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
								bindWechat();
							}
						})
						.show();
			}
		}
	}

	private void bindWechat() {
		SendAuth.Req req = new SendAuth.Req();
		// The code issued for this scope is delivered to the static callback, which starts
		// bindWechatRequest.
		req.scope = "snsapi_userinfo";
		String strState = getRandNum();
		Logger.i("wechatAuthorize state == "+strState);
		req.state = strState ;
		MyApplication.iwxapi.sendReq(req);
	}

	private void showUpdateLoading() {
		// Kept in mField mProgressHUD because the signature callbacks, which run later, dismiss
		// it.
		mProgressHUD = new ProgressHUD(UserInfoActivity.this);
		mProgressHUD.setMessage(UIUtils.getString(R.string.changing));
		mProgressHUD.setSpinnerImage(0);
		mProgressHUD.show();
	}


	private void loadingUserInfo(){
		// false creates and sets a new adapter; every later call passes true to refresh that
		// adapter.
		updateAdapter(false);
		//头像
		String avatarUrl = UserInfoManager.with(this).getUserAvatarUrl();
		updateAvatar(avatarUrl);
		tvLoginType.setText(SPUtils.getLoginTypeText(this));
	}

	/**
	 * Asks CommonJson.getAvatarUrl for a sized URL and decodes it at 20 dp square, e.g. 60 x 60 px
	 * at density 3; on error the default avatar drawable is shown.
	 */
	private void updateAvatar(String avatarUrl) {

		String avatarUrl1 = CommonJson.getAvatarUrl(avatarUrl, 50);
		Logger.e("new avatar url == " + avatarUrl1);
		int mImageWidth = DensityUtils.dp2px(this, 20);
		Glide.with(this).load(avatarUrl1).asBitmap()
				.override(mImageWidth, mImageWidth)
				.animate(R.anim.abc_fade_in)
				.error(R.drawable.default_avatar)
				.centerCrop()
				.into(_userAvatar);
	}

	/**
	 * Rebuilds all four rows on each call. A locally edited name or signature wins and is saved
	 * through UserInfoManager first; otherwise the stored value is read. isUpdate must be false on
	 * the first call, because true calls refresh on userInfoAdapter, which only the false branch
	 * creates.
	 */
	private void updateAdapter(boolean isUpdate) {
		String user_name;
		if (!TextUtils.isEmpty(userName)) {
			user_name = userName;
            UserInfoManager.with(this).putUserName(userName);
		} else {
			user_name = (String) SPUtils.get(this, "ACCOUNT_NAME", "");
		}
		String userAutograph ;
		if(!TextUtils.isEmpty(mUserAutoGraph)){
			userAutograph = mUserAutoGraph;
			UserInfoManager.with(this).putMyAutograph(mUserAutoGraph);
		}else {
			userAutograph = UserInfoManager.with(this).getMyAutograph();
		}

		List<CommentTextEntity> mListData = new ArrayList<>();

		mListData.add(new CommentTextEntity("name", UIUtils.getString(R.string.user_name), user_name));
		mListData.add(new CommentTextEntity("autograph",UIUtils.getString( R.string.user_autograph_txt), userAutograph));
		// 添加微信绑定信息
		boolean isBind = UserInfoManager.with(this).getIsBindWechat();
		if(isBind){
			String wechatNickName = UserInfoManager.with(this).getWechatNickName();
			mListData.add(new CommentTextEntity("bindwechat",UIUtils.getString(R.string.bind_wechat),wechatNickName));
		}else {
			// An unbound account shows an empty value in the binding row.
			mListData.add(new CommentTextEntity("bindwechat",UIUtils.getString(R.string.bind_wechat),""));
		}
		// 微信号实名认证
		String wechatRealName = UserInfoManager.with(this).getWechatRealName();
		mListData.add(new CommentTextEntity("realname",UIUtils.getString(R.string.wechat_realname_auther),wechatRealName));
        if(isUpdate) {
            userInfoAdapter.refresh(mListData,true);
        }else {
            userInfoAdapter = new UserInfoAdapter(this, mListData);
            _userInfoList.setAdapter(userInfoAdapter);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.act_userinfo_header_layout:
				// The header row is the only view wired to this listener; it starts the permission
				// check before the image picker.
				reqeustPagePermission();
				break;
			default:
				break;
		}
	}

	private void showImagePickDialog() {
		// Both choices start another activity whose result arrives in onActivityResult below.
		new PhotoChooseDialog(this, new PhotoChooseDialog.PhotoChooseSelected() {
			@Override
			public void onPhotoGalley() {
				ImageUtils.pickImageFromAlbum(UserInfoActivity.this);
			}

			@Override
			public void onPhotoCamera() {
				ImageUtils.pickImageFromCamera(UserInfoActivity.this);
			}
		});
	}


	/**
	 * Request codes are kept distinct from 5001 to 5003 and from each other so each result reaches
	 * exactly one case.
	 */
	private final int UPDATENAME_REQUESTCODE = 2010;
	private final int REALNAME_AUTH_REQUESTCODE = 20181; // 跳转微信实名认证界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5001://调用相机拍照
				if (resultCode == RESULT_CANCELED) {
					// On cancel the uri held by ImageUtils is deleted; otherwise that same uri is
					// sent to the crop screen.
					ImageUtils.deleteImageUri(this, ImageUtils.getCurrentUri());
				} else {
					try {
						gotoClipActivity(ImageUtils.getCurrentUri());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 5002://调用相册
				if (resultCode != RESULT_CANCELED && data != null) {
					try {
						Uri imageUri = data.getData();
						// copyImageUri runs before getCurrentUri is read, and the uri read
						// afterwards is the one passed to cropping.
						ImageUtils.copyImageUri(this, imageUri);
						gotoClipActivity(ImageUtils.getCurrentUri());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 5003://裁剪完成
				if (resultCode != RESULT_CANCELED) {
						Uri uri = data.getData();
						if(uri == null){
							Logger.e("url == null !!!");
							return;
						}
						// The crop screen returns a content uri, which is turned into a file path
						// so BitmapFactory can decode it.
						final String cropImagePath = UriUtils.getRealPathFromUri(getApplicationContext(), uri);
						Logger.e("cropImagePath == " + cropImagePath);
						try {
							// The full-size decode is tried first; an Exception or
							// OutOfMemoryError falls back to BitmapCompress.revitionImageSize, and
							// only an IOException from that fallback shows the failure toast here.
							// A null bitmap from either decode is reported by uploadAvatar.
							Bitmap mBitmap = BitmapFactory.decodeFile(cropImagePath);
							uploadAvatar(mBitmap);
						}catch (Exception | OutOfMemoryError e){
							Logger.e("exception == " + e.toString());
							try {
								Bitmap mBitmap = BitmapCompress.revitionImageSize(cropImagePath);
								Logger.e("bitMap size == " + ImageUtils.getBitmapSizeKB(mBitmap) +" KB");
								uploadAvatar(mBitmap);
							} catch (IOException e1) {
								e1.printStackTrace();
								AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_failed));
							}
						}
					}
				break;
			case UPDATENAME_REQUESTCODE:
				if (resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Only the newName extra is read; updateAdapter then shows it and saves it
						// through UserInfoManager.
						userName = bundle.getString("newName");
						updateAdapter(true);
					}
				}
				break;
			case REALNAME_AUTH_REQUESTCODE:
				if (resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String name = bundle.getString("name");
						if(!CommonUtils.isEmpty(name)){
							// The returned name itself is not stored here; the row is rebuilt from
							// UserInfoManager.getWechatRealName, and an empty name leaves the list
							// as it was.
							updateAdapter(true);
						}
					}
				}
				break;
		}
	}

	/**
	 * 跳转到裁剪页面
	 * @param uri
	 */
	public void gotoClipActivity(Uri uri) {
		// A null uri starts no crop, so no 5003 result follows.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ClipImageActivity.class);
		intent.putExtra("type", 2);
		intent.setData(uri);
		startActivityForResult(intent, 5003);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeLoadingHUD();
		//清除裁剪后图片文件
		if (ImageUtils.getCurrentUri() != null) {
			File userAvatarFile_cut = FileUtils.getCacheDirectory(this, MyApplication.PhotoDir);
			FileUtils.deleteDirectory(userAvatarFile_cut.getPath());
		}
		// Clears the static callback so a later code is not delivered to this finished activity.
		if(callback != null){
			callback = null;
		}
	}

	/**
	 * 上传头像获取的内存bitmap
	 * @param picdata
	 */
	private void uploadAvatar(Bitmap picdata) {
		// A failed decode arrives here as null and ends the flow with the failure toast before any
		// HUD is shown.
		if (picdata == null) {
			AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_failed));
			return;
		}
		showLoadingHUD(UIUtils.getString(R.string.modifying_avatar));
		//上传到七牛云
		UploadPicManager.getInstance().uploadImage(picdata, new CommonCallback() {
			@Override
			public void callBackSuccess(Object object) {
				Logger.e("-----------------七牛上传图片成功----------------" + object.toString());
				String imageUrl = (String) object;
				//上传服务端
				CommonHelper.getInstance().updateUserInfo(UserInfoActivity.this,"", "", imageUrl, "USER_UPDATE_AVATAR", UserInfoActivity.this);
			}

			@Override
			public void callBackFailed() {
				closeLoadingHUD();
				AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_failed));
			}
		});
	}


	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		// Replies under other identities are left to the base class handling.
		if (requestIdentity.equals("USER_UPDATE_AVATAR")){
			closeLoadingHUD();
			Logger.e("----update avatar complete------"+jsonObject.toString());
			int code = CommonJson.instance(this).getCode(jsonObject.toString(), true);
			// Code 0 means success; the new URL is then read from data.headImgurl in the reply,
			// shown and saved, and a reply without that field only logs the exception after the
			// success toast.
			if(code == 0){
				AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_success) );
				try {
					String imageUrl = JsonPacket.getString("headImgurl",jsonObject.getJSONObject("data"));
					updateAvatar(imageUrl);
					UserInfoManager.with(this).putUserAvatarUrl(imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void callBackFinished(boolean isSuccess, String requestIdentity) {
		super.callBackFinished(isSuccess, requestIdentity);
		closeLoadingHUD();
	}

	@Override
	public void callBackFailed(String requestIdentity) {
		if (requestIdentity.equals("USER_UPDATE_AVATAR")){
			closeLoadingHUD();
			AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_failed) );
		}
	}


	private void reqeustPagePermission() {
		// The PermissionsDispatcher helper calls showPermission once CAMERA and
		// READ_EXTERNAL_STORAGE are both granted, and otherwise one of the other annotated methods
		// below.
		UserInfoActivityPermissionsDispatcher.showPermissionWithPermissionCheck(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to the helper is what runs the annotated methods after the system dialog;
		// without it a fresh grant would never open the picker.
		UserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showPermission() {
		// Annotated methods are package-private because the PermissionsDispatcher helper in this
		// package calls them directly.
		showImagePickDialog();
		Logger.i("MultiImageActivity showPermission");
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showRationaleForCamera(PermissionRequest request) {
		// The request is handed to the dialog so the user's choice there can continue or cancel
		// the permission request.
		CommonHelper.showPermissonDialog(this, UIUtils.getString(R.string.camera_storage_permission_tips), request);
		Logger.i("MultiImageActivity showRationaleForCamera ");
	}

	@OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showDenied() {
		AppToast.showCustomToast("没有相关权限");
		Logger.i("MultiImageActivity showDenied ");
		Logger.i("MultiImageActivity onClosePage ");
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showNeverAskForCamera() {
		// Shown when the user has chosen never to be asked again, so the system dialog can no
		// longer appear.
		AppToast.showCustomToast(UIUtils.getString(R.string.need_other_permission),Toast.LENGTH_SHORT);
		Logger.i("MultiImageActivity showNeverAskForCamera ");
	}
	/**
	 * 绑定微信请求
	 * @param context
	 */
	private void bindWechatRequest(final Context context,String code, final SecondCallback secondCallback) {
		// Sends the code as a GET with the access token as the last path segment and user id and
		// code as query parameters, e.g. token abc, user 42, code xyz gives
		// bindingWeChat/abc?userId=42&weChatCode=xyz. On code 0 it saves the bound flag and
		// nickname if the reply has data, refreshes the list and passes the server message to
		// callBackSuccess; any other code passes that message to callBackFailed. A missing body, a
		// parse error, a network failure or a thrown exception passes null, which closeHUD shows
		// as bind_failed.
		int userId = SPUtils.getUserID(context);
		String token = LoginHelper.getInstance().getAccessTokenValue(context);
		String requestUrl = ApiHelper.getUrl("app/v1.1/user/bindingWeChat/")+token+"?userId="+userId+"&weChatCode="+code;
		// Logs only the base URL, without the token or code appended.
		Logger.e("bindWechatRequest url = "+ApiHelper.getUrl("app/v1.1/user/bindingWeChat/"));
		String requestId = "bindWechatRequest";
		try {
			AsyncTaskCallBack.getInstance().getHttpRequest(context, requestUrl, requestId, false, new SNetworkInterface() {
				@Override
				public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
					JSONObject object = CommonJson.getCallbackJson(jsonObject);
					if(object!=null){
						try {
							int code = CommonJson.instance(context).getCode(object);
							String message = JsonPacket.getStringNull("message", object);
							if(code==0){
								JSONObject dataJson = JsonPacket.getJSONObject("data", object);
								// With code 0 but no data object, nothing is saved and the list is
								// not refreshed, yet success is still reported.
								if(dataJson!=null){
									String wxNickName = JsonPacket.getStringNull("wxNickname", dataJson);
									UserInfoManager.with(UserInfoActivity.this).putIsBindWechat(true);
									UserInfoManager.with(UserInfoActivity.this).putWechatNickName(wxNickName);
									updateAdapter(true);
								}
								if(secondCallback!=null)
									secondCallback.callBackSuccess(message);
							}else {
								if(secondCallback!=null)
									secondCallback.callBackFailed(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(secondCallback!=null)
								secondCallback.callBackFailed(null);
						}
					}else {
						if(secondCallback!=null)
							secondCallback.callBackFailed(null);
					}
				}

				@Override
				public void callBackFailed(String requestIdentity) {
					if(secondCallback!=null)
						secondCallback.callBackFailed(null);
				}

				@Override
				public void callBackFinished(boolean isSuccess, String requestIdentity) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if(secondCallback!=null)
				secondCallback.callBackFailed(null);
		}
	}
}
