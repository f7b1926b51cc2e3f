package com.dream.zhchain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag labels for a FlowTagLayout: one rounded, outlined text per tag, in list order, so a tag's
 * position is its index in the list.
 */
public class LabTagAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Where the tags are shown; 0 is an article's tag row, 1 a label group on the label screen.
     */
    private int mType;
    private List<String> mDataList = new ArrayList<>();

    public LabTagAdapter(Context context, int type, List<String> list) {
        this.mContext = context;
        this.mType = type;
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    /**
     * Shows only the given tags, in place of those held before.
     */
    public void onlyAddAll(List<String> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView = (TextView) convertView;
        if (tagView == null) {
            tagView = new TextView(mContext);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(Color.parseColor("#666666"));
            tagView.setPadding(dip2px(10), dip2px(4), dip2px(10), dip2px(4));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(dip2px(0.5f), Color.parseColor("#CCCCCC"));
            bg.setCornerRadius(dip2px(12));
            tagView.setBackgroundDrawable(bg);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dip2px(5), dip2px(8), dip2px(5));
            tagView.setLayoutParams(lp);
        }
        tagView.setText(mDataList.get(position));
        return tagView;
    }

    private int dip2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
