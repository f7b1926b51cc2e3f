/*
 * Shows a list of CommentTextEntity as two-column rows, with the title on the left and the content
 * on the right. The list is held by reference, and refresh either clears it or swaps it for
 * another one. getText turns a null value or the literal text "null" into an empty string before
 * display.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentTextEntity;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater = null;
    List<CommentTextEntity> listData = new ArrayList<>();

    public UserInfoAdapter(Activity aty, List<CommentTextEntity> listData) {
        this.activity = aty;
        inflater = LayoutInflater.from(activity);
        if (listData != null)
            this.listData = listData;
    }

    /**
     * Clearing acts on the list currently held, which may belong to the caller, unless it is the
     * list passed in. The new list then replaces it by reference. A null list skips the swap, but
     * a clear is still redrawn.
     */
    public void refresh(List<CommentTextEntity> listData, boolean isRefresh) {
        if (isRefresh && this.listData != listData) {
            this.listData.clear();
            notifyDataSetChanged();
        }
        // size() >= 0 holds for any list, so only the null check decides whether the given list
        // replaces the held one.
        if (listData != null && listData.size() >= 0) {
            this.listData = listData;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows when the held list is null.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list. On a non-empty list, the position must be in range or
        // get throws.
        return (listData != null && listData.size() > 0) ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView left_text;
        TextView right_text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.ht_list_item_textview, null);
            mHolder = new ViewHolder();
            mHolder.left_text = convertView
                    .findViewById(R.id.left_textview);
            mHolder.right_text = convertView
                    .findViewById(R.id.right_textview);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        //设置数据
        CommentTextEntity textEntity = listData.get(position);
        mHolder.left_text.setText(getText(textEntity.getTitle()));
        mHolder.right_text.setText(getText(textEntity.getContent()));

        return convertView;
    }

    /**
     * Both the real null and the four-letter string "null" map to empty text, so neither reaches a
     * TextView. Any other value passes through unchanged.
     */
    private String getText(String strValue) {
        if (strValue == null)
            strValue = "";
        else if (strValue.equals("null"))
            strValue = "";
        return strValue;
    }
}
