// Stand-in for io.github.sydelor.richeditor (not served by any registry), written from this
// app's callers.
package io.github.sydelor.richeditor;

import android.net.Uri;

/**
 * Uploads the images inserted into a RichTextEditor. The engine reports each image's outcome to
 * the listener it was given, from any thread.
 */
public interface IUploadEngine {

    /**
     * index is the image's place in the editor's image list.
     */
    void uploadImage(Uri imgUri, int index, UploadProgressListener listener);

    void cancelUpload(Uri imgUri);

    interface UploadProgressListener {

        /**
         * progress is a percentage.
         */
        void onUploadProgress(Uri imgUri, int progress);

        void onUploadSuccess(Uri imgUri, String url, int index, int width, int height);

        void onUploadFail(Uri imgUri, String errorMsg);
    }
}
