/*
 * Shows one list row that holds every entry of the home_title_arrays string resource as a tag in a
 * flow layout. The start button closes the screen. requestData builds a single LabelGroupBean with
 * an empty name, whose children are CommonBeans in array order, and hands it to the private
 * adapter. getView turns each group's child names into a LabTagAdapter for that row's
 * FlowTagLayout.
 */
package com.dream.zhchain.ui.trash.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.widget.flowlayout.FlowTagLayout;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.LabTagAdapter;
import com.dream.zhchain.bean.CommonBean;
import com.dream.zhchain.bean.LabelGroupBean;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends Activity implements View.OnClickListener {

    private Button btnStart;
    private ListView lvForScroll;

    private LabelItemAdapter mDapter;

    /**
     * Set by toMain so that a repeated tap before the activity goes away does not call finish a
     * second time.
     */
    private boolean isJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                if (!isJump) {
                    toMain();
                }
                break;
            default:
                break;
        }
    }

    private void toMain() {

        isJump = true;
        finish();
    }

    private void initViews() {
        lvForScroll = (ListView) findViewById(R.id.act_label_listview);
        btnStart = (Button) findViewById(R.id.btn_start);

        btnStart.setOnClickListener(this);

        // The adapter must be attached before requestData, because requestData pushes its data
        // straight into mDapter.
        mDapter = new LabelItemAdapter(this);
        lvForScroll.setAdapter(mDapter);
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {

        List<LabelGroupBean> listData = new ArrayList<>();
        // For example, an array of three titles produces children with ids 1, 2 and 3 in array
        // order, all inside one group with an empty title.
        String[] array = getResources().getStringArray(R.array.home_title_arrays);

        LabelGroupBean mModle = new LabelGroupBean();
        String name = "";
        List<CommonBean> listModles = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            CommonBean mChildModle = new CommonBean();
            mChildModle.setId(i + 1);
            mChildModle.setName(array[i]);
            listModles.add(mChildModle);
        }
        mModle.setName(name);
        mModle.setListData(listModles);
        listData.add(mModle);
        mDapter.addData(listData);
    }


    private class LabelItemAdapter extends BaseAdapter {

        List<LabelGroupBean> listData = new ArrayList<>();

        LayoutInflater inflater = null;
        Context context;

        float itemWidth;

        public LabelItemAdapter(Context mContext) {

            this.context = mContext;
            inflater = LayoutInflater.from(context);
            // Width available for four items: the screen width minus 25dp, split four ways. On a
            // 720px screen at density 2, 720 - 50 = 670px, which leaves about 167px each.
            this.itemWidth = (ViewUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 25)) / 4;
        }

        public void addData(List<LabelGroupBean> mListData) {
            // Stores the passed list reference itself, so later changes to that list appear on the
            // next refresh.
            listData = mListData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return listData != null ? listData.size() : 0;
        }

        @Override
        public Object getItem(int i) {

            // Callers must pass a position below getCount. getView does, since the list view only
            // asks for existing rows.
            return listData != null ? listData.get(i) : null;

        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder mHolder = null;
            // A row view is inflated only when none is recycled. On reuse, the holder kept in the
            // view's tag saves repeated findViewById lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.st_ui_item_act_label_item, null);

                mHolder = new ViewHolder();

                mHolder.title = (TextView) view.findViewById(R.id.item_act_label_title);
                mHolder.flowTagLayout = (FlowTagLayout) view.findViewById(R.id.item_act_label_flow_layout);

                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            LabelGroupBean labelGroupBean = (LabelGroupBean) getItem(position);

            // Per row, the group name and its labels.
            mHolder.title.setText(labelGroupBean.getName());
            List<String> labels = new ArrayList<>();
            // Each group's getListData must be non-null, since it is iterated directly.
            for (CommonBean label : labelGroupBean.getListData()) {
                labels.add(label.getName());
            }
            // A new LabTagAdapter is built on every getView call, so a recycled row always shows
            // the tags of its current group.
            mHolder.flowTagLayout.setAdapter(new LabTagAdapter(context, 1, labels));

            return view;
        }

        class ViewHolder {

            TextView title;
            FlowTagLayout flowTagLayout;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Passes every key event straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
