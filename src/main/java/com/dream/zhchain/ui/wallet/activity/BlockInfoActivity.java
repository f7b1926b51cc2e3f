/*
 * Fetches a blockchain summary over HTTP and shows it as title and content rows in a ListView.
 * onCreate sets the layout and calls initViews, which wires the title bar, builds a VaryViewHelper
 * and starts getBlockInfo. getBlockInfo shows the loading view and sends a request carrying the
 * access token. On success it turns the data object into rows, which setTextInfo hands to a new
 * BlockInfoAdapter. A non-zero code, a parsing exception or a failed request shows the error view,
 * whose refresh button runs getBlockInfo again.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentTextEntity;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**区块信息
 */
public class BlockInfoActivity extends BaseFrgActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Switches the screen between loading, empty, error and data views; its data view is the
     * ListView, not the RecyclerView.
     */
    VaryViewHelper mVaryViewHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_common_recyleview);
        initViews();

    }
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                BlockInfoActivity.this.finish();
            }
        });
        mRecyclerView = (RecyclerView)findViewById(R.id.rlv_act_common_recyleview);
        // The shared layout's RecyclerView is hidden because rows are shown in the ListView
        // registered below as the data view.
        mRecyclerView.setVisibility(View.GONE);
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.lv_rlv_act_common_recyleview))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping refresh on the error view repeats the whole fetch, including the
                        // loading view and the network check.
                        getBlockInfo();
                    }
                })
                .build();

        mTitleBar.setTitle(""+ UIUtils.getString(R.string.wt_item_info));
        getBlockInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics library pairs them across onResume
        // and onPause.
        MobclickAgent.onPageStart("BlockInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BlockInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
    }

    private void getBlockInfo(){
        // Loading is shown first, so when there is no network the error view replaces it at once
        // and no request is sent.
        mVaryViewHelper.showLoadingView();
        if (!NetUtils.hasNetwork()) {
            mVaryViewHelper.showErrorView();
            return;
        }
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
        String baseUrl = ApiHelper.getUrl("amusezh/app/v1.1/steem/getBlockInformation/");
        // The token is appended as the last path segment: a base ending in getBlockInformation/
        // plus token abc gives getBlockInformation/abc.
        String mUrl = baseUrl + accessToken;
        // 不在日志中输出访问令牌
        Logger.e("CommonHelper------addReadCountRequest url = " + baseUrl);
        String requestId = "getBlockInfo";
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(this, mUrl, requestId, false, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String s) {
                    // Only code 0 is treated as success; any other code falls through to the error
                    // view.
                    final int callBackCode = CommonJson.instance(BlockInfoActivity.this).getCode(jsonObject.toString());
                    if (callBackCode == 0) {
                        JSONObject mDataJson = JsonPacket.getJSONObject("data", jsonObject);
                        // Any exception while reading fields or building rows is caught below and
                        // shows the error view instead of a partial list.
                        try {
                            String headBlockId = JsonPacket.getString("headBlockId",mDataJson);
                            String headBlockNumber = JsonPacket.getString("headBlockNumber",mDataJson);
                            String currentSupply = JsonPacket.getString("currentSupply",mDataJson);
                            String virtualSupply = JsonPacket.getString("virtualSupply",mDataJson);
                            String totalPow = JsonPacket.getString("totalPow",mDataJson);
                            String totalRewardFundSteem = JsonPacket.getString("totalRewardFundSteem",mDataJson);

                            // Rows appear in this fixed order: total supply taken from
                            // virtualSupply, current supply, total pow, total reward fund, raw
                            // block id, then block number.
                            List<CommentTextEntity> mListData = new ArrayList<CommentTextEntity>();
                            CommentTextEntity entity1 = getCommentEntity(UIUtils.getString(R.string.total_supply_txt),""+ CommonUtils.formatValue(virtualSupply));
                            CommentTextEntity entity2 = getCommentEntity(UIUtils.getString(R.string.cur_supply_txt),""+ CommonUtils.formatValue(currentSupply));
                            CommentTextEntity entity3 = getCommentEntity(UIUtils.getString(R.string.total_pow_txt),""+ CommonUtils.formatValue(totalPow));
                            CommentTextEntity entity4 = getCommentEntity(UIUtils.getString(R.string.total_reward_txt),""+ CommonUtils.formatValue(totalRewardFundSteem));
                            // The block id is shown as received, while the other five values go
                            // through CommonUtils.formatValue; the empty-string concatenation
                            // turns a null id into the text null.
                            CommentTextEntity entity5 = getCommentEntity(UIUtils.getString(R.string.block_id_txt),""+headBlockId);
                            CommentTextEntity entity6 = getCommentEntity(UIUtils.getString(R.string.block_num_txt), ""+CommonUtils.formatValue(headBlockNumber));
                            mListData.add(entity1);
                            mListData.add(entity2);
                            mListData.add(entity3);
                            mListData.add(entity4);
                            mListData.add(entity5);
                            mListData.add(entity6);
                            // chainInfo is optional; when present each of its keys becomes an
                            // extra row, titled with the key itself, appended after the six fixed
                            // rows in the order keys() returns them.
                            JSONObject chainInfo = JsonPacket.getJSONObject("chainInfo",mDataJson);
                            if(chainInfo!=null){
                                Iterator<String> it = chainInfo.keys();
                                while(it.hasNext()){
                                    String key = it.next();
                                    String value = JsonPacket.getStringNull(key, chainInfo);
                                    // Concatenating with an empty string turns whatever
                                    // getStringNull returns, null included, into display text.
                                    CommentTextEntity entity = getCommentEntity(key,""+value);
                                    mListData.add(entity);
                                }
                            }
                            setTextInfo(mListData);
                        }catch (Exception e){
                            e.printStackTrace();
                            mVaryViewHelper.showErrorView();
                        }
                    }
                    else
                    {
                        mVaryViewHelper.showErrorView();
                    }
                }
                @Override
                public void callBackFailed(String s) {
                    // A failed request shows the same error view as a bad code, so the refresh
                    // button covers both cases.
                    mVaryViewHelper.showErrorView();
                }
                @Override
                public void callBackFinished(boolean b, String s) {

                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is only printed, so the loading view
            // stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * Wraps one label and value into the title and content pair that the adapter draws as a row.
     */
    private CommentTextEntity getCommentEntity(String key,String text){
        CommentTextEntity commentTextEntity = new CommentTextEntity();
        commentTextEntity.setTitle(key);
        commentTextEntity.setContent(text);
        return  commentTextEntity;
    }

    private void setTextInfo(List<CommentTextEntity> mListData){
        // Each call builds a fresh adapter over the given list, so a refresh replaces all rows
        // rather than merging them.
        mVaryViewHelper.showDataView();
        ListView listView = (ListView) findViewById(R.id.lv_rlv_act_common_recyleview);
        listView.setVisibility(View.VISIBLE);
        BlockInfoAdapter adapter = new BlockInfoAdapter(BlockInfoActivity.this,mListData);
        listView.setAdapter(adapter);
    }
    /**
     * Reads rows straight from listData by position in getView; getItem and getItemId return fixed
     * values and play no part in that lookup.
     */
    public class BlockInfoAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        List<CommentTextEntity> listData = new ArrayList<CommentTextEntity>();
        Activity activity ;
        public BlockInfoAdapter(Activity mActivity,List<CommentTextEntity> mListData) {
            activity = mActivity;
            inflater = LayoutInflater.from(activity);
            this.listData = mListData;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // The bordered background and holder are set only when a row is first inflated;
            // recycled rows keep them and get their holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.st_ui_item_block_info, null);
                mHolder = new ViewHolder();
                int nomalBgColor = UIUtils.getColor(R.color.white);
                int borderColor = UIUtils.getColor(R.color.common_border_color);
                // A 0.5dp border in the common border color around a white fill, with corner
                // radius 0.
                GradientDrawable etDrawable = ABShape.getDrawable(DensityUtils.dip2px(activity, 0.5f), borderColor, nomalBgColor, 0);
                CommonUtils.setBackground(convertView.findViewById(R.id.item_block_view), etDrawable);
                mHolder.tvText1 = (TextView) convertView.findViewById(R.id.tv1_item_block_view);
                mHolder.tvText2 = (TextView) convertView.findViewById(R.id.tv2_item_block_view);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // position is expected to stay below getCount, which the ListView keeps to.
            CommentTextEntity textEntity = listData.get(position);
            mHolder.tvText1.setText(textEntity.getTitle());
            mHolder.tvText2.setText(textEntity.getContent());
            return convertView;
        }
        class ViewHolder {
            TextView tvText1;//标题
            TextView tvText2;//内容
        }
    }
}
