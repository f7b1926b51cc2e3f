// Stand-in for me.relex.photodraweeview (PhotoDraweeView, not served by any registry), written
// from this app's callers.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    /**
     * x and y are where the image was tapped, as fractions (0 to 1) of its shown width and height.
     */
    void onPhotoTap(View view, float x, float y);
}
