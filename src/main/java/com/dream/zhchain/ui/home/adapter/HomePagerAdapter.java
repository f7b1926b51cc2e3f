package com.dream.zhchain.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dream.lib.itemTouchHelper.model.Channel;

import java.util.List;

/**
 * 首页频道页面适配器
 * One page per selected channel. Both lists are FirstRootFrg's own, kept index for index: the
 * page count comes from the channels, the pages from the tab fragments FirstRootFrg
 * built for them. After the channels are reordered, added or removed FirstRootFrg calls
 * notifyDataSetChanged, and every page is then looked up again by position.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<Channel> mChannels;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Channel> channels) {
        super(fm);
        this.mFragments = fragments;
        this.mChannels = channels;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * The fragment is kept by the FragmentManager under this id; an id of its own per fragment,
     * not the position, so that a moved channel finds its own page again.
     */
    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
