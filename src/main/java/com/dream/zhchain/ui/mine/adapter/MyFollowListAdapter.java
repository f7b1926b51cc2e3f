/*
 * Backs a list of followed items, each row showing a title and an avatar image. Rows are inflated
 * once and reused through a holder kept in the view's tag. On every bind the title is hidden when
 * empty, and the image URL is built by CommonJson.getAvatarUrl from the item's URL and a 40dp
 * pixel width. updateData swaps in a new list and refreshes, but only when that list is non-empty.
 */
package com.dream.zhchain.ui.mine.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.support.http.json.CommonJson;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

//我的关注
public class MyFollowListAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list appear after notifyDataSetChanged; a null list makes getCount return 0.
     */
    List<FollowItemBean> listData = new ArrayList<>();

    private int sourceImageWidth = 0;

    public MyFollowListAdapter(Context context, List<FollowItemBean> mListData) {
        this.context = context;
        this.listData = mListData;

        // Pixel width for 40dp, computed once and passed to getAvatarUrl for every row.
        sourceImageWidth = DensityUtils.dp2px(context, 40);
    }


    public void updateData(List<FollowItemBean> mListData) {
        // Null or empty lists are ignored, so updateData cannot clear the adapter and the previous
        // rows stay.
        if (mListData != null && mListData.size() > 0) {
            this.listData = mListData;
            notifyDataSetChanged();
        }
    }

    public List<FollowItemBean> getData() {
        return this.listData;
    }


    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for a null or empty list; on a non-empty list the position goes straight to
        // List.get.
        return listData != null && listData.size() > 0 ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holderView;
        View v = convertView;
        if (v == null) {
            holderView = new HolderView();
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.st_ui_item_mine_follow_list, null);
            holderView.iv_pic = v.findViewById(R.id.item_mine_follow_list_iv);

            holderView.tv_title = v.findViewById(R.id.item_mine_follow_list_title);
            v.setTag(holderView);
        } else {
            holderView = (HolderView) v.getTag();
        }

        FollowItemBean itemBean = (FollowItemBean) getItem(position);
        if (itemBean != null) {
            String title = itemBean.getTitle();
            if (CommonUtils.isEmpty(title)) {
                // Visibility is set in both branches because a recycled row may still carry the
                // previous item's state.
                holderView.tv_title.setVisibility(View.GONE);
            } else {
                holderView.tv_title.setVisibility(View.VISIBLE);
                holderView.tv_title.setText(itemBean.getTitle());
            }
            String url = CommonJson.getAvatarUrl(itemBean.getImageUrl(), sourceImageWidth);
            Uri uri = Uri.parse(url);
            holderView.iv_pic.setImageURI(uri);
        }

        return v;
    }

    public class HolderView {
        public SimpleDraweeView iv_pic;
        public TextView tv_title;
    }

}
