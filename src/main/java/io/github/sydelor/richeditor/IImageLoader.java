/*
 * Loads an image Uri into an ImageView at a requested width and height.
 */
package io.github.sydelor.richeditor;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载
 */
public interface IImageLoader {
    void loadIntoImageView(ImageView imageView, Uri imageUri, int w, int h);
}
