/*
 * Shows a flat list of label strings two per row, in a left and a right TextView, so an odd count
 * leaves the last row with only its left label. itemType sets the styling at inflation: 0 gives
 * filled red labels with a delete icon, and any other value gives outlined labels with an add
 * icon. A tap on either label sends that label's index in the flat list to the Handler, with what
 * 111 for type 0 and 222 otherwise. Each row keeps its two listeners in view tags, and getView
 * re-points them at new indexes on every bind.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestingLabsAdapter extends BaseAdapter{

    private Context mContext;
    private List<String> array = new ArrayList<>();
    private Handler mHandler;
    /**
     * 0 selects the delete style and message 111; any other value selects the add style and
     * message 222.
     */
    private int itemType = 0;

    public InterestingLabsAdapter(Context context, int itemType, Handler mHandler) {
        mContext = context;
        this.itemType = itemType;
        this.mHandler = mHandler;
    }

    /**
     * 数据刷新
     */
    public void updateDataSetChanged(List<String> data, boolean isRefresh) {
        if (isRefresh) {
            // Refreshing drops the list currently held without changing it, so passing that same
            // list back with isRefresh true keeps its contents.
            this.array = new ArrayList<>();
            notifyDataSetChanged();
        }
        // The size check passes for any list, so every non-null list is adopted, an empty one
        // included, and the adapter keeps the caller's list object itself.
        if (null != data && data.size() >= 0) {
            this.array = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // 每行显示两个标签
        int count;
        // The row count is size / 2 rounded up, for example 5 labels give 2 full rows plus 1
        // single row, so 3.
        if (array == null) {
            count = 0;
        } else {
            count = array.size() / 2;
            int u = array.size() % 2;
            if (u > 0)
                count++;
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return (array == null) ? null : array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OnClickLeft clickLeft;
        OnClickRight clickRight;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching it gives the row the parent's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.st_ui_item_interesting_labs, parent, false);
            holder._tvLeft = (TextView) convertView.findViewById(R.id.interesting_item_tv_left);
            holder._tvRight = (TextView) convertView.findViewById(R.id.interesting_item_tv_right);
            settingTextView(holder._tvLeft);
            settingTextView(holder._tvRight);

            clickLeft = new OnClickLeft();
            clickRight = new OnClickRight();
            holder._tvLeft.setOnClickListener(clickLeft);
            holder._tvRight.setOnClickListener(clickRight);

            convertView.setTag(holder);
            convertView.setTag(holder._tvLeft.getId(), clickLeft);
            convertView.setTag(holder._tvRight.getId(), clickRight);
        } else {
            holder = (ViewHolder) convertView.getTag();
            clickLeft =  (OnClickLeft) convertView.getTag(holder._tvLeft.getId());
            clickRight = (OnClickRight) convertView.getTag(holder._tvRight.getId());
        }

        // With an odd size, the row at index size / 2 is the last one and holds a single label:
        // for size 5, position 2 shows only index 4 and hides the right label. Every other row
        // shows indexes 2p and 2p+1.
        int count = array.size() / 2;
        int u = array.size() % 2;
        if (u > 0 && count == position) {
            holder._tvLeft.setText(array.get(position * 2));
            holder._tvRight.setVisibility(View.GONE);
        } else {
            holder._tvLeft.setText(array.get(position * 2));
            holder._tvRight.setVisibility(View.VISIBLE);
            holder._tvRight.setText(array.get(position * 2 + 1));

            // The right listener is updated only when the right label is shown; a view set to GONE
            // receives no taps.
            clickRight.setPosition(position*2+1);
        }
        clickLeft.setPosition(position*2);
        return convertView;
    }

    private class ViewHolder {
        TextView _tvLeft, _tvRight;
    }

    /**
     * 设置文字样式
     */
    private void settingTextView(TextView _tv) {
        if (itemType == 0) {
            _tv.setBackgroundResource(R.drawable.red_solid_round_border);
            _tv.setTextColor(UIUtils.getColor(R.color.white));

            // setCompoundDrawables uses the drawable's current bounds, so they are set first; the
            // icon goes in the right-hand slot.
            Drawable left = mContext.getResources().getDrawable(R.drawable.interest_lab_del_normal);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            _tv.setCompoundDrawables(null, null, left, null);
            _tv.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 10.0F));
        } else {
            _tv.setBackgroundResource(R.drawable.red_round_border);
            _tv.setTextColor(UIUtils.getColor(R.color.interest_lab_red_font));

            Drawable left = mContext.getResources().getDrawable(R.drawable.interest_lab_add_normal);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            _tv.setCompoundDrawables(null, null, left, null);
            _tv.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 10.0F));
        }
    }

    /**
     * arg1 carries the flat index, 2p for a left label or 2p+1 for a right one.
     */
    private void sendMessage(int position) {
        if (itemType == 0) {
            Message msg = Message.obtain(mHandler, 111);
            msg.arg1 = position;
            msg.sendToTarget();
        } else {
            Message msg = Message.obtain(mHandler, 222);
            msg.arg1 = position;
            msg.sendToTarget();
        }
    }

    class OnClickLeft implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            sendMessage(position);
        }
    }

    class OnClickRight implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            sendMessage(position);
        }
    }
}
