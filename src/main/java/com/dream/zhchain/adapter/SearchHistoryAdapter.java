/*
 * Lists search history entries, showing only the first three unless isDisplayAll is set, with a
 * delete control on each row. updateCount switches between the capped and the full view and
 * redraws. Each row's delete control carries a reusable OnClick, rebound to the row's position in
 * getView. A tap sends a message with what 0 and the position in arg1 to the supplied Handler.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.SearchData;

import java.util.List;

/**
 * 搜索历史记录adapter
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Number of rows shown while isDisplayAll is false.
     */
    private final int maxCount = 3;
    private List<SearchData> lstHistory;
    private boolean isDisplayAll = false;
    private Handler mHandler;

    public SearchHistoryAdapter(Context context, List<SearchData> lstHistory, boolean isDisplayAll, Handler mHandler) {
        this.mContext = context;
        this.lstHistory = lstHistory;
        this.mHandler = mHandler;
        this.isDisplayAll = isDisplayAll;
    }

    public void updateCount(boolean isDisplayAll) {
        this.isDisplayAll = isDisplayAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //不显示所有
        if (lstHistory == null) {
            return 0;
        } else if (lstHistory.size() > maxCount & !isDisplayAll) {
            return maxCount;
        } else {
            return lstHistory.size();
        }
    }

    @Override
    public Object getItem(int mPosition) {
        // With no list it returns the Integer 0 rather than null; otherwise position must be in
        // range.
        return lstHistory == null ? 0 : lstHistory.get(mPosition);
    }

    @Override
    public long getItemId(int mPosition) {
        return mPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup mParent) {
        ViewHolder holder;
        OnClick listener;
        if (convertView == null) {
            holder = new ViewHolder();
            listener = new OnClick();
            // Inflated against the parent with attachToRoot false, so the row's layout params come
            // from the list.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.ht_search_history_item, mParent, false);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.btnDel = (RelativeLayout) convertView.findViewById(R.id.linear_delete_history_item);
            holder.btnDel.setOnClickListener(listener);
            convertView.setTag(holder);
            // Keyed by the delete control's id, a resource id as setTag(int, Object) requires, so
            // recycled rows get their listener back.
            convertView.setTag(holder.btnDel.getId(), listener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            listener = (OnClick) convertView.getTag(holder.btnDel.getId());
        }
        // An out-of-range position is logged with the list size, and the row keeps its previous
        // text.
        try {
            SearchData data = lstHistory.get(position);
            holder.tvContent.setText(data.getContent());
        } catch (IndexOutOfBoundsException e) {
            Logger.e(lstHistory.size() + "-------------Postion=" + position);
        }
        // Rebinds even after a failed lookup, so the click reports the current position.
        listener.setPosition(position);
        return convertView;
    }

    private class ViewHolder {
        TextView tvContent; // 具体内容
        RelativeLayout btnDel; //删除
    }

    /**
     * One instance per row view; its position is overwritten on each getView.
     */
    class OnClick implements View.OnClickListener {

        int position;

        public OnClick() {

        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The owner's handler gets what 0 and the row position; the adapter does not remove
            // the entry itself.
            Message message = Message.obtain(mHandler, 0);
            message.arg1 = position;
            message.sendToTarget();
        }

    }
}
