package com.dream.zhchain.common.updateavatar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dream.lib.common.utils.FileUtils;
import com.dream.zhchain.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Getting an avatar image: from the camera (into a new gallery entry) or from the album (copied
 * into the app's avatar folder, MyApplication.PhotoDir). The image to crop next is kept as the
 * current uri.
 */
public class ImageUtils {
    /** 拍照 */
    public static final int REQUEST_CODE_FROM_CAMERA = 5001;
    /** 相册 */
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;

    private static Uri currentUri;

    public static Uri getCurrentUri() {
        return currentUri;
    }

    /**
     * Opens the album; the picked image comes back to onActivityResult with request code 5002.
     */
    public static void pickImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    /**
     * Opens the camera writing into a new gallery entry, which becomes the current uri; the result
     * comes back with request code 5001. A cancelled shot leaves an empty entry, which
     * deleteImageUri removes.
     */
    public static void pickImageFromCamera(Activity activity) {
        ContentValues values = new ContentValues(3);
        String name = "avatar_" + System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        currentUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (currentUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
    }

    /**
     * Removes the image behind the uri: the gallery entry of a content uri, or the file of a file
     * uri.
     */
    public static void deleteImageUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else {
            context.getContentResolver().delete(uri, null, null);
        }
        if (uri.equals(currentUri)) {
            currentUri = null;
        }
    }

    /**
     * Copies the picked image into the avatar folder, so cropping never touches the original; the
     * copy becomes the current uri.
     */
    public static void copyImageUri(Context context, Uri uri) throws IOException {
        File dir = FileUtils.getCacheDirectory(context, MyApplication.PhotoDir);
        File copy = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(copy);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        currentUri = Uri.fromFile(copy);
    }

    /**
     * The bitmap's pixel memory in KB.
     */
    public static int getBitmapSizeKB(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount() / 1024;
    }
}
