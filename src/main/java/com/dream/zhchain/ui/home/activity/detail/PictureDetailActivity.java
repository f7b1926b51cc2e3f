/*
 * Shows a picture news item as a scrolling list of images followed by a grid of recommended items.
 * Detail JSON arriving under CLICK_REFRESHINFO_ID is parsed by a background task and passed to
 * updateDetailBean. initDetailContent reads detailBean, fills the picture list and then requests
 * the recommendations. Tapping a picture opens the gallery at that position, a long press on a
 * loaded image offers to save its original, and tapping a recommendation reopens this screen for
 * that item. The static Url.commentIsDelete flag is cleared on create and again on resume when it
 * holds 1.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.PicListAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.imagecache.AsyncImageLoader;
import com.dream.zhchain.common.imagecache.FileCache;
import com.dream.zhchain.common.photosgallery.GifRequest;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.GridViewForScrollView;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.ImageDownloadPopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.http.json.NewsDetailJson;
import com.dream.zhchain.ui.common.activity.GalleryActivity;
import com.dream.zhchain.ui.home.adapter.PicturesAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Function:图片新闻详情
 */
public class PictureDetailActivity extends RootCommonDetailActivity implements View.OnClickListener {

    //设置标题栏
    private TitleBar mTitleBar;

    // 设置图片list
    ListViewForScrollView lvPictures;

    /**
     * Container of the recommended-reading section, hidden when the recommendation request returns
     * an empty list and shown when it returns items.
     */
    private View recommedView;
    private GridViewForScrollView gvRecommedList;

    /**
     * Both adapters stay null until their data arrives, so the click listeners check them before
     * use: picListAdapter is built in initDetailContent, recommedAdapter when recommendations
     * succeed.
     */
    PicturesAdapter recommedAdapter = null;
    PicListAdapter picListAdapter = null;



    /**
     * Status bar mode and theme color are set before super.onCreate runs, then the shared
     * comment-deleted flag is cleared for this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ScreenUtils.statusBarDarkMode(this);
		setThemeColor(ContextCompat.getColor(this, R.color.white));
        super.onCreate(savedInstanceState);
        Url.commentIsDelete = 0;
    }

    @Override
    protected void initPageValue() {
        super.initPageValue();

        // Set after the base defaults, so this screen's value replaces whatever
        // super.initPageValue assigned.
        isNeedReqeustDetail = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.st_ui_act_picture_deail;
    }

    @Override
    public void initViews() {
        // 设置标题栏
        super.initViews();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setBottomLine();
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                PictureDetailActivity.this.finish();
            }
        }, 1);
        // 图片内容list
        lvPictures = (ListViewForScrollView) findViewById(R.id.lv_act_picture_detail_list);
        // The save popup appears only when the adapter reports the pressed row as done through
        // itemIsDone. Returning true consumes the long press, so the item click listener below
        // does not also fire for it.
        lvPictures.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (picListAdapter != null) {
                    boolean flag = picListAdapter.itemIsDone(view);
                    if (flag) {
                        new ImageDownloadPopupWindow(PictureDetailActivity.this, new ImageDownloadPopupWindow.SaveSelectedListener() {
                            @Override
                            public void onSaveLinstener() {
                                // A failed lookup or cast of the row's bean is caught and printed,
                                // so the save choice cannot crash the screen.
                                try {
                                    ImageBean imageBean = (ImageBean) picListAdapter.getItem(position);
                                    saveCurrentPhotos(imageBean.getOrginalUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                return true;
            }
        });

        lvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picListAdapter != null) {
                    List<ImageBean> imageList = picListAdapter.getListData();
                    // The gallery opens only for a non-empty list, starting at the tapped row;
                    // tapping the third picture passes position 2 along with the whole list.
                    if (imageList != null && imageList.size() > 0)
                        GalleryActivity.toGallery(PictureDetailActivity.this, position, picListAdapter.getListData());
                }
            }
        });

        // 推荐阅读
        recommedView = findView(R.id.act_picture_detail_recommed_view);
        gvRecommedList = (GridViewForScrollView) findView(R.id.gv_act_picture_detail_recommed_list);
        gvRecommedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Each recommendation reopens this activity with the item's id. The intent carries
                // type 5 whatever getPicVideoText returned, and that value is only logged.
                if (recommedAdapter != null) {
                    BaseItemBean baseItemBean = (BaseItemBean) recommedAdapter.getItem(pos);
                    long id = baseItemBean.getId();
                    int type = baseItemBean.getPicVideoText();
                    Logger.i("PictureActivity onItemClick id == " + id + ",type==" + type);
                    Intent mIntent = null;
                    //图片
                    mIntent = new Intent(PictureDetailActivity.this, PictureDetailActivity.class);
                    // With CLEAR_TOP, if a PictureDetailActivity is already in the task, the
                    // activities above it are closed and that instance receives the intent.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", id);
                    bundle.putInt("type", 5);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.id.act_picture_detail_scroll;
    }

    /**
     * Downloads the image bytes at url with KJHttp, then hands them together with the same url to
     * AsyncImageLoader to write out. Null or zero-length data shows the save-failed toast, and a
     * request failure shows the network-unusable toast.
     */
    private void saveCurrentPhotos(final String url) {
        KJHttp kjh = new KJHttp();
        GifRequest request = new GifRequest(url, new HttpCallBack() {

            @Override
            public void onSuccess(byte[] t) {
                if (t == null || t.length == 0) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_failed));
                    return;
                }
                AsyncImageLoader asy = new AsyncImageLoader(PictureDetailActivity.this,
                        new FileCache(PictureDetailActivity.this));
                asy.saveImageFromUrl(t, url);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            }
        });
        kjh.doRequest(request);
    }

    /**
     * Asks the hotNews endpoint for six recommendations. The URL joins the path, the access token
     * and the document id, so id 42 gives .../hotNews/<token>?docId=42&size=6. This needs
     * detailBean to be set. The failed and finished callbacks do nothing, so the section keeps its
     * previous state.
     */
    public void requestRecommendList() {
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(
                this
        );
        String url = ApiHelper.getUrl("app/v1.1/appDocument/hotNews/");
        url = url + accessToken + "?docId=" + detailBean.getId()+"&size=6";
        Logger.e("PictureDetailActivity requestRecommendList url == " + url);
        CommonHelper.getInstance().requestUrl(this, url,
                "requestRecommendList", new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject,
                                                String requestIdentity) {
                        // Once pageIsFinish is set, the response is dropped and no views are
                        // touched.
                        if (pageIsFinish)
                            return;
                        List<BaseItemBean> lists = CommonListJson.instance(null).getPureCommonList(jsonObject.toString());
                        // A null list leaves the section's visibility as it was, while an empty
                        // list hides it.
                        if (lists != null) {
                            if (lists == null || lists.size() < 1) {
                                recommedView.setVisibility(View.GONE);
                            } else {
                                recommedView.setVisibility(View.VISIBLE);
                                recommedAdapter = new PicturesAdapter(
                                        PictureDetailActivity.this, lists);
                                gvRecommedList.setAdapter(recommedAdapter);
                                // setItemSize is called only after the adapter has been attached
                                // to the grid.
                                recommedAdapter.setItemSize();
                            }
                        }
                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                    @Override
                    public void callBackFailed(String requestIdentity) {
                    }
                });

    }

    /**
     * Builds the picture list from detailBean's picture URLs and then starts the recommendation
     * request, so detailBean must be non-null when this runs.
     */
    @Override
    public void initDetailContent() {
        super.initDetailContent();

        List<ImageBean> beanList = detailBean.getPicsUrl();
        picListAdapter = new PicListAdapter(PictureDetailActivity.this, beanList);
        lvPictures.setAdapter(picListAdapter);
        requestRecommendList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the page start and resume to analytics, then resets the shared comment-deleted
        // flag when it holds 1.
        MobclickAgent.onPageStart("PictureDetailActivity");
        MobclickAgent.onResume(this);

        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Passes the response to the task as a string so that parsing runs off the main thread.
     */
    private void detailDataSuccess(JSONObject jsonObject) {
        Logger.e("detailDataSuccess == " + jsonObject.toString());
        new refreshDataTask().execute(jsonObject.toString());

    }

    @Override
    public void requestSuccess(JSONObject jsonObject, String requestIdentity) {
        super.requestSuccess(jsonObject, requestIdentity);
        // Only the detail request named by CLICK_REFRESHINFO_ID is parsed here; every identity
        // still reaches the base handler first.
        if (requestIdentity.equals(CLICK_REFRESHINFO_ID)) {
            detailDataSuccess(jsonObject);
        }
    }

    @Override
    public void requestFailed(String requestIdentity) {
        super.requestFailed(requestIdentity);

        // A failed detail request switches the page to its error view.
        if (requestIdentity.equals(CLICK_REFRESHINFO_ID)) {
            mVaryViewHelper.showErrorView();
        }
    }

    /**
     * Parses the detail JSON in doInBackground and applies it on the main thread in onPostExecute.
     * A parsed bean goes to updateDetailBean before the data view is shown, while a null bean
     * leaves the view state unchanged.
     */
    class refreshDataTask extends AsyncTask<String, Void, NewsDetailBean> {
        @Override
        protected NewsDetailBean doInBackground(String... params) {
            NewsDetailBean newsDetail = NewsDetailJson.instance(PictureDetailActivity.this)
                    .parseJSONToDetail(params[0]);
            return newsDetail;
        }

        @Override
        protected void onPostExecute(NewsDetailBean bean) {
            if (bean != null) {
                updateDetailBean(bean);

                mVaryViewHelper.showDataView();
            }
        }
    }
}
