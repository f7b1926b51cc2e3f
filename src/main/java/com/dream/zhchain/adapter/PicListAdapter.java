/*
 * Backs a list of images described by ImageBean entries, one row per bean, each showing the bean's
 * original-size URL in a ProgressImageView. getView reuses row views through a holder and hands
 * each row to loadProgressImage. That method sizes the inner TypeImageView from the bean's width
 * and height and starts a Glide load that reports progress through ProgressModelLoader. Both Glide
 * listeners hide the progress overlay whether the load succeeds or fails, and itemIsDone lets
 * callers ask a row view whether its image has finished. refresh swaps the backing list and
 * redraws.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dream.lib.common.glideprogress.ProgressModelLoader;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.ProgressImageView;
import com.dream.lib.common.views.TypeImageView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.imageloader.ListPicTransformation;

import java.util.ArrayList;
import java.util.List;

public class PicListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<ImageBean> listData = new ArrayList<ImageBean>();

    /**
     * The caller's list is kept itself, not copied, so a later clear() in refresh empties that
     * same list; a null argument leaves the empty ArrayList in place.
     */
    public PicListAdapter(Context mActivity, List<ImageBean> mListData) {
        context = mActivity;
        inflater = LayoutInflater.from(context);
        if (mListData != null) {
            listData = mListData;
        }
    }

    /**
     * With isRefresh the current list is cleared first. A null argument then returns without
     * notifyDataSetChanged, so the cleared list is not redrawn until something else notifies.
     * Otherwise the argument becomes the backing list and the view is redrawn.
     */
    public void refresh(List<ImageBean> mListData, boolean isRefresh) {
        if (isRefresh) {
            listData.clear();
        }

        if (mListData == null || mListData.size() < 0) {
            return;
        }
        listData = mListData;
        notifyDataSetChanged();
    }

    /**
     * Expects a row view built by getView, since it looks up the image by id and reads the
     * ProgressImageView's done flag.
     */
    public boolean itemIsDone(View view) {
        ProgressImageView ivImage = (ProgressImageView) view.findViewById(R.id.item_imageview);
        return ivImage.getLoadDone();
    }

    public List<ImageBean> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be in range; only an empty list returns null.
        return listData == null || listData.size() <= 0 ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.st_item_act_picture_list, null);
            mHolder = new ViewHolder();
            mHolder.ivImage = convertView.findViewById(R.id.item_imageview);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ImageBean mItem = listData.get(position);
        String imgUrl = mItem.getOrginalUrl();
        int imageWidth = mItem.getWidth();
        int imageHeight = mItem.getHeight();
        // isGif is fixed to false here, so every row takes the bitmap branch of loadProgressImage.
        boolean isGif = false;
        loadProgressImage(mHolder.ivImage, isGif, imgUrl, imageWidth, imageHeight);
        return convertView;

    }

    /**
     * The context must be an Activity, because both branches cast it for ProgressModelLoader and
     * would throw ClassCastException otherwise.
     */
    private void loadProgressImage(final ProgressImageView progressImageView, boolean isGif, String imgUrl, int imageWidth, int imageHeight) {
        final TypeImageView imageView = progressImageView.getImageView();
        imageView.setGif(isGif);
        // The height ratio comes from the bean's stored width and height and is set before the
        // load starts.
        imageView.setHeightRatio(imageWidth, imageHeight);
        if (isGif) {
            Glide.with(context)
                    .using(new ProgressModelLoader((Activity) context, progressImageView))
                    .load(imgUrl)
                    .asGif()
                    .animate(R.anim.abc_fade_in)
                    .error(R.drawable.sixty_gray)
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            progressImageView.hideProgress();
                            // Returning false leaves Glide to show the error drawable on the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressImageView.hideProgress();
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // The bitmap branch also applies ListPicTransformation and a gray placeholder that
            // matches the error drawable.
            Glide.with(context)
                    .using(new ProgressModelLoader((Activity) context, progressImageView))
                    .load(imgUrl)
                    .asBitmap()
                    .transform(new ListPicTransformation(context, 0))
                    .animate(R.anim.abc_fade_in)
                    .error(R.drawable.sixty_gray)
                    .placeholder(R.drawable.sixty_gray)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            Logger.e("HomeHotAdapter loaded image onException = " + e + ",111 = " + Bitmap.Config.RGB_565);
                            progressImageView.hideProgress();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide set the bitmap on imageView with the
                            // fade-in; the listener only hides the progress.
                            progressImageView.hideProgress();
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }


    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ProgressImageView ivImage;
    }
}
