/*
 * Fills a three-column grid with the cover images of a BaseItemBean list. Each cell is recycled
 * through a ViewHolder stored in the view's tag. Every cover is requested from the shared image
 * loader at one square size, mImageItemSize. The constructor sets that size from the screen width.
 * setItemSize recomputes the cell size with narrower gaps, makes cells square, and refreshes the
 * grid only when the width changed.
 */
package com.dream.zhchain.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;

import java.util.List;

public class PicturesAdapter extends BaseAdapter {
    private LayoutInflater                   inflater;
    private Context                          context;
    List<BaseItemBean>                       listData;
    private int                              mItemSize;
    private int                              mImageItemSize;
    private AbsListView.LayoutParams         mItemLayoutParams;

    public PicturesAdapter(Context context, List<BaseItemBean> beanList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listData = beanList;

        //设置item宽高
        int marginSpace = DensityUtils.dp2px(context, 5.0F);
        int columnSpace = DensityUtils.dp2px(context, 5.0F);
        // Width of one of three columns after two gaps. For example, a 1080 px screen at density 3
        // gives 15 px gaps: (1080 - 30) / 3 = 350 px, so the image request below is 350 - 15 = 335
        // px.
        int mItemSize = (ViewUtils.getScreenWidth(context) - columnSpace * (3 - 1)) / 3;
        mImageItemSize = mItemSize - marginSpace;
        // Starts as MATCH_PARENT in both directions until setItemSize replaces it with a fixed
        // square.
        mItemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setItemSize() {
        DensityUtils.dp2px(context, 5.0F);
        int columnSpace = DensityUtils.dp2px(context, 2.0F);
        // Same formula with 2 dp gaps. At 1080 px and density 3 that is (1080 - 12) / 3 = 356 px
        // per cell.
        int width = (ViewUtils.getScreenWidth(context) - columnSpace * (3 - 1)) / 3;
        // An unchanged width returns early, which skips a needless notifyDataSetChanged and
        // relayout.
        if (mItemSize == width) {
            return;
        }

        mItemSize = width;
        // After resizing, the image request matches the full cell with no margin subtracted.
        mImageItemSize = mItemSize;
        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null==listData? 0 :listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for a null or empty list. Otherwise i must be a valid index.
        return null==listData || listData.size() == 0? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the view layout params
            // generated by the list, which getView later casts to AbsListView.LayoutParams.
            convertView = inflater.inflate(R.layout.ui_multi_single_image, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_multi_single_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = listData.get(position).getCover();
        // The gray drawable shows while the cover loads. The request size is the same square for
        // every cell.
        ImageLoaderFactory.getLoader().loadImage(context, url, mImageItemSize, mImageItemSize, holder.image, R.drawable.gray);

        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // Params are replaced only when the height differs from the current cell size, so recycled
        // cells that already match skip a relayout.
        if (lp.height != mItemSize) {
            convertView.setLayoutParams(mItemLayoutParams);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }
}
