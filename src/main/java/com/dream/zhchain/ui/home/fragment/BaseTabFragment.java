/*
 * Shared helpers for home tab fragments built on LazyFragment. They cover a refresh tip that
 * slides down to report how many items arrived and then slides back up, scroll-to-top for linear
 * and staggered layouts, a banner header added once to a SuperBaseAdapter, and forwarding an
 * account code to CommonJson. The tip is gated by isShowTips. Its progress is tracked by
 * animIsFinished, which is false from the start of the show animation until the hide animation
 * ends. Each banner click opens its link in WebViewActivity and reports a statistics event keyed
 * by getPageId.
 */
package com.dream.zhchain.ui.home.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.HeaderBean;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.component.statics.core.TcStatInterface;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class BaseTabFragment extends LazyFragment {
    /**
     * Off by default, so showRefreshTips does nothing until setShowTips(true) is called.
     */
    private boolean isShowTips       = false;
    /**
     * True while no tip animation is running; callers read it through getIsRefreshComplete.
     */
    private boolean animIsFinished   = true;

    /**
     * 首页上方刷新TIP是否显示的总开关
     */
    public void setShowTips(boolean isShowTips){
        this.isShowTips = isShowTips;
    }


    /**
     * 控件从屏幕上方滑到屏幕里的工作流程
     */
    public void showRefreshTips(final TextView mTipView, int dataSize){
        if(!isShowTips) {
            return;
        }
        // A tip still in flight is set GONE and then immediately shown again below, restarting the
        // sequence with new text.
        if(!animIsFinished){
            mTipView.setVisibility(View.GONE);
        }

        animIsFinished=false;
        mTipView.setVisibility(View.VISIBLE);
        // Zero or fewer new items shows the no-more text. Otherwise the count is formatted into
        // the success string, for example 8 items gives that string with 8.
        if(dataSize<=0) {
            mTipView.setText(UIUtils.getString(R.string.no_more_refresh_items));
        } else {
            mTipView.setText(String.format(UIUtils.getString(R.string.recommended_succeed), dataSize));
        }
        // The tip starts one full height above its place and slides down to rest. If the view has
        // not been laid out yet its height is 0, so no slide is visible.
        TranslateAnimation startAnim = new TranslateAnimation(0,0,-mTipView.getHeight(),0);//从上到下的动画效果
        startAnim.setDuration(600);
        mTipView.startAnimation(startAnim);
        startAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip stays in place 600 ms after sliding in, so the whole cycle lasts about
                // 1.8 s: 600 ms in, 600 ms hold, 600 ms out.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRefreshTips(mTipView);
                    }
                },600);
            }
        });
    }

    /**
     * 控件从屏幕里滑到屏幕之上的工作流程
     */
    private void hideRefreshTips(final TextView mTipView){
        // The reverse of the show animation: from its place to one full height above it.
        TranslateAnimation topTranslateAnimation = new TranslateAnimation(0, 0, 0, -mTipView.getHeight());
        topTranslateAnimation.setDuration(600); // 动画时间
        mTipView.startAnimation(topTranslateAnimation);
        topTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // A translate animation leaves the view back in its original place once it ends,
                // so the view is set GONE here to keep it hidden.
                mTipView.setVisibility(View.GONE);
                // Only the end of the hide animation marks the cycle as finished.
                animIsFinished = true;
            }
        });
    }

    /**
     * 返回是否进行过一次滑入滑出动画效果，用于控制同类动画不被重复执行
     */
    public boolean getIsRefreshComplete() {
        return animIsFinished;
    }


    /**
     * 返回刷新TIP的高度
     */
    public int getRefreshHeight(){
        // The tip height of 50 dp in pixels, for example 150 px at density 3.
        return DensityUtils.dip2px(getApplicationContext(),50);
    }

    public void  scrollToTop(final RecyclerView recyclerView,final LinearLayoutManager linearLayoutManager){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offset 0 aligns the top of item 0 with the list's top edge. The scroll runs 20
                // ms later from the RecyclerView's queue, not inline.
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        },20);

    }

    public void  scrollToTop(final RecyclerView recyclerView,final StaggeredGridLayoutManager gridLayoutManager){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridLayoutManager.scrollToPositionWithOffset(0,0);
            }
        },20);

    }

    public int getPageId() {
        NavBarBean navBarBean = getmHomeTabBean();
        // -10 stands in for the page id when the fragment has no tab bean, and it is passed as
        // such to the statistics events.
        return null!= navBarBean ?  navBarBean.getId() : -10;
    }

    /**
     * 所有子栏目加banner的逻辑
     */
    public void setHeader(RecyclerView recyclerView, SuperBaseAdapter mAdapter,final List<HeaderBean> beanList){
        Logger.e("SuperRecyclerView setHeader headerCount == " + mAdapter.getHeaderViewCount());
        // Only one header is ever added. If the adapter already has any header this call does
        // nothing, so later lists never replace the banners.
        if (mAdapter.getHeaderViewCount()>0){
            Logger.e("SuperRecyclerView setHeader has a header");
        }else {
            if(beanList==null || beanList.size()<1){
                Logger.e("SuperRecyclerView setHeader beanList=null or size == 0");
            }else {
                int listSize=beanList.size();
                // One or two banners use the two-slot layout; three or more use a row of inflated
                // children, one per banner.
                if(listSize<=2){
                    // The RecyclerView's parent is passed only to produce layout params; the view
                    // is added to the adapter, not attached here.
                    View headerView=getActivity().getLayoutInflater().inflate(R.layout.st_ui_item_header_style1,(ViewGroup)recyclerView.getParent(),false);

                    View item1=headerView.findViewById(R.id.header_style1_item1);
                    ImageView iv1=(ImageView)headerView.findViewById(R.id.header_style1_iv1);
                    TextView tv1=(TextView) headerView.findViewById(R.id.header_style1_tv1);
                    View item2=headerView.findViewById(R.id.header_style1_item2);
                    loadHeadImage(beanList.get(0).getPicurl(),iv1);
                    tv1.setText(beanList.get(0).getTitle());

                    item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.openActivity(getActivity(),beanList.get(0).getLink());
                            int bannerId = beanList.get(0).getId();
                            String bannerTitle = beanList.get(0).getTitle();
                            // The event carries the banner title, the page id as text, the banner
                            // id and the page id.
                            TcStatInterface.onEvent(bannerTitle, getPageId() + "", bannerId, getPageId());
                        }
                    });
                    if(listSize<2){
                        // With a single banner the second slot is INVISIBLE rather than GONE, so
                        // it still takes its space in the layout.
                        item2.setVisibility(View.INVISIBLE);
                    }else {
                        ImageView iv2=(ImageView)headerView.findViewById(R.id.header_style1_iv2);
                        TextView tv2=(TextView) headerView.findViewById(R.id.header_style1_tv2);
                        loadHeadImage(beanList.get(1).getPicurl(),iv2);
                        tv2.setText(beanList.get(1).getTitle());
                        item2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.openActivity(getActivity(),beanList.get(1).getLink());
                                int bannerId = beanList.get(1).getId();
                                String bannerTitle = beanList.get(1).getTitle();
                                TcStatInterface.onEvent(bannerTitle, getPageId() + "", bannerId, getPageId());
                            }
                        });
                    }
                    mAdapter.addHeaderView(headerView);

                }else {
                    View headerView=getActivity().getLayoutInflater().inflate(R.layout.st_ui_item_header_style2,(ViewGroup)recyclerView.getParent(),false);
                    LinearLayout groupView=(LinearLayout) headerView.findViewById(R.id.header_style2_layout);
                    for(int index=0;index<listSize;index++){

                        // Inflating with a null parent drops the root's layout_ attributes from
                        // the XML, so addView below gives the child the LinearLayout's default
                        // params.
                        View childView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.st_ui_item_header_style2_child,null);
                        ImageView childImg=(ImageView)childView.findViewById(R.id.header_style2_iv);
                        TextView childName=(TextView)childView.findViewById(R.id.header_style2_tv);
                        loadHeadImage(beanList.get(index).getPicurl(),childImg);
                        childName.setText(beanList.get(index).getTitle());

                        // A final copy of the loop index lets each click listener capture its own
                        // banner.
                        final int finalIndex = index;
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.openActivity(getActivity(),beanList.get(finalIndex).getLink());
                                int bannerId = beanList.get(finalIndex).getId();
                                String bannerTitle = beanList.get(finalIndex).getTitle();
                                TcStatInterface.onEvent(bannerTitle, getPageId() + "", bannerId, getPageId());
                            }
                        });

                        groupView.addView(childView);
                    }
                    mAdapter.addHeaderView(headerView);
                }
            }
        }
    }

    private void loadHeadImage(final String url, final ImageView imageView){
        // The same drawable serves as placeholder and as error image.
        final int holderId = R.drawable.default_error_imgbg;
        Glide.with(getApplicationContext()).load(url)
                .asBitmap()
                .error(holderId)
                .placeholder(holderId)
                .centerCrop()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        Logger.e("Header loadimage Exception = " + e);
                        //加载头页图片失败，则重新加载图片（暂定延迟十秒，重新加载）
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoaderFactory.getLoader()
                                        .loadImage(getApplicationContext(), url, imageView, holderId);
                            }
                        }, 10000);
                        // Returning false lets Glide still show the error drawable on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the bitmap into the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    public void frgExitAccount(int code) {
        // Any exception from CommonJson is logged and swallowed, with ClassCastException logged
        // separately, so callers never see a failure.
        try {
            CommonJson.instance(getApplicationContext()).changeWithCode(code);
        } catch (ClassCastException e) {
            Logger.e("frgExitAccount e1 == " + e.toString());
        } catch (Exception e) {
            Logger.e("frgExitAccount e2 == " + e.toString());
        }
    }
}
