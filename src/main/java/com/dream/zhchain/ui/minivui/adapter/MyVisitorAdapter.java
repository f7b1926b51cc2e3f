/*
 * Binds visitor entries into a list with one fixed row layout. Each row has an avatar whose URL is
 * built for a 40 dp size and a title. It also has a date and a secondary line, each hidden when
 * empty. The secondary line adds the visit label after three spaces.
 */
package com.dream.zhchain.ui.minivui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.http.json.CommonJson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class MyVisitorAdapter extends SuperBaseAdapter<FollowItemBean>{

    Context context;
    private int sourceImageWidth;

    public MyVisitorAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
        // 40 dp in pixels, passed to the avatar URL builder so the requested image matches the
        // avatar size.
        sourceImageWidth = DensityUtils.dp2px(context,40);
    }

    @Override
    protected int getItemViewLayoutId(int position, FollowItemBean item) {
        return R.layout.st_ui_item_my_visitor_list;
    }

    @Override
    public FollowItemBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, final FollowItemBean item, final int position) {

        // The URL comes from CommonJson using the pixel size and is parsed as returned.
        String url =  CommonJson.getAvatarUrl(item.getImageUrl(),sourceImageWidth);
        Uri uri = Uri.parse(url);
        final SimpleDraweeView circleImageView = (SimpleDraweeView) holder.getView(R.id.iv_item_my_visitor_avatar);
        circleImageView.setImageURI(uri);
        holder.setText(R.id.tv_item_my_visitor_title,item.getTitle());
        String date = item.getPublishTime();
        TextView tvDate = (TextView) holder.getView(R.id.tv_item_my_visitor_date);
        // An empty date or child title hides its view. Otherwise the view is set visible again,
        // which matters when a recycled row hid it before.
        if(CommonUtils.isEmpty(date)){
            tvDate.setVisibility(View.GONE);
        }else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        }
        String childTitle = item.getChildTitle();
        TextView tvChildTitle = (TextView)holder.getView(R.id.tv_item_my_visitor_child_title);
        if(CommonUtils.isEmpty(childTitle)){
            tvChildTitle.setVisibility(View.GONE);
        }else {
            tvChildTitle.setVisibility(View.VISIBLE);
            tvChildTitle.setText(childTitle + "   " + UIUtils.getString(R.string.visit));
        }
    }
}
