/*
 * Decodes the picked image once at a reduced size, hands it to ClipView for dragging and pinching,
 * and on OK maps the frame back into bitmap pixels and saves that square. ClipView keeps all crop
 * state (scale, translation, frame rectangle), and onSizeChanged must run before the view is
 * drawn, touched or clipped, because it sets minScale and the starting position. The caller learns
 * the outcome only from the result: RESULT_OK with a file uri, or RESULT_CANCELED after a failed
 * load, a failed save or a cancel tap.
 */
package com.dream.zhchain.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像裁剪：shows the image of the intent's data uri under a square frame; the image is moved and
 * pinch-zoomed to fill the frame. OK writes the part inside the frame as a JPEG into the avatar
 * folder (MyApplication.PhotoDir) and returns its file uri as the result data; cancel returns
 * RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity {
    /**
     * Set only after the bitmap decodes; clipComplete reads it, and clipComplete is reachable only
     * through the OK button, which is wired after this field is assigned.
     */
    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_clip_image);

        Bitmap bitmap = decodeBitmap(getIntent().getData());
        // A null uri or an unreadable image both arrive here as null, and the screen closes before
        // any button is wired.
        if (bitmap == null) {
            AppToast.showShortToast(UIUtils.getString(R.string.load_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        clipView = new ClipView(this, bitmap);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.act_clip_image_content);
        contentView.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.act_clip_image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.act_clip_image_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipComplete();
            }
        });
    }

    private void clipComplete() {
        // The crop is taken from the decoded, subsampled bitmap, so the saved square measures the
        // frame width divided by the current scale, not the original photo's resolution.
        Bitmap clipBitmap = clipView.clip();
        File dir = FileUtils.getCacheDirectory(this, MyApplication.PhotoDir);
        // The millisecond timestamp gives each save its own file name, so a uri returned by an
        // earlier crop is not overwritten by a later one.
        File file = new File(dir, "avatar_clip_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e("ClipImageActivity save e == " + e.toString());
            AppToast.showShortToast(UIUtils.getString(R.string.update_avatar_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            // The finally block also runs on the early return from the catch, so the stream is
            // closed on both the success and the failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening and writing the file did not throw.
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Decodes the image scaled down (by a power of two) to about the screen's size; null when it
     * cannot be read.
     */
    private Bitmap decodeBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels; that
            // stream is consumed, so it is closed and a fresh one is opened for the real decode.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Doubling stops once both halved sides fall below maxSide. Example: a 4000×3000 photo
            // on a 1080×1920 screen gives maxSide 1920; 4000/2 = 2000 ≥ 1920 so sampleSize becomes
            // 2; 4000/4 = 1000 and 3000/4 = 750 are both smaller, so it stops and the image
            // decodes at about 2000×1500.
            int maxSide = Math.max(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this));
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= maxSide || options.outHeight / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not an image, which onCreate treats as a
            // load failure.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger.e("ClipImageActivity decode e == " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The image under a centred square frame. The image is kept at least as large as the frame and
     * always covers it.
     */
    static class ClipView extends View {
        private Bitmap bitmap;
        private RectF clipRect = new RectF();
        /**
         * scale maps bitmap pixels to view pixels; minScale is the smallest scale at which the
         * bitmap still covers the whole frame.
         */
        private float scale, minScale;
        /**
         * View coordinates of the bitmap's top-left corner.
         */
        private float transX, transY;
        /**
         * Last position of the dragging pointer; each move adds only the difference from it.
         */
        private float lastX, lastY;
        /**
         * -1 means no finger is down; findPointerIndex then returns -1 and moves are ignored.
         */
        private int activePointerId = -1;
        private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Paint shadowPaint = new Paint();
        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ScaleGestureDetector scaleDetector;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shadowPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Clamped between minScale and five times minScale. Example: with minScale
                    // 0.5, scale 2.4 and a detector factor of 1.1, the raw 2.64 is cut to 2.5.
                    float newScale = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * 5));
                    // The applied ratio after clamping, not the raw detector factor, so the focus
                    // point stays put even when the zoom hits a limit.
                    float factor = newScale / scale;
                    // zoom around the fingers' focus
                    transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
                    transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
                    scale = newScale;
                    // Zooming around a focus away from the centre can pull an image edge inside
                    // the frame; keepCovered pushes it back.
                    keepCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is 80% of the shorter view side. Example: a 1080×1920 view gives side 864,
            // spanning 108..972 across and 528..1392 down.
            float side = Math.min(w, h) * 0.8f;
            clipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // The shorter side of the image fills the frame, centred.
            minScale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            // Every size change resets zoom and pan to this starting state.
            scale = minScale;
            // Example: a 2000×1500 bitmap with side 864 gives minScale max(0.432, 0.576) = 0.576,
            // an image of 1152×864, transX (1080 − 1152)/2 = −36 and transY (1920 − 864)/2 = 528,
            // exactly the frame's top.
            transX = (w - bitmap.getWidth() * scale) / 2;
            transY = (h - bitmap.getHeight() * scale) / 2;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress is current when the drag
            // handling below checks it.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int index = event.findPointerIndex(activePointerId);
                    // During a pinch the pointer position is only recorded, so the drag resumes
                    // without a jump when the pinch ends.
                    if (index >= 0 && !scaleDetector.isInProgress()) {
                        float x = event.getX(index);
                        float y = event.getY(index);
                        transX += x - lastX;
                        transY += y - lastY;
                        lastX = x;
                        lastY = y;
                        keepCovered();
                        invalidate();
                    } else if (index >= 0) {
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Another finger takes over the drag when the dragging one lifts.
                    int upIndex = event.getActionIndex();
                    if (event.getPointerId(upIndex) == activePointerId) {
                        // A pointer-up action means at least two pointers are down, so the other
                        // index, 1 or 0, exists.
                        int newIndex = upIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    break;
            }
            // Returning true keeps every event of the gesture coming to this view.
            return true;
        }

        private void keepCovered() {
            float imageWidth = bitmap.getWidth() * scale;
            float imageHeight = bitmap.getHeight() * scale;
            // The left edge may not pass right of the frame's left, nor the right edge left of the
            // frame's right. Example: frame 108..972 and an image 1152 wide allow transX from −180
            // to 108; scale ≥ minScale keeps this range non-empty.
            transX = Math.min(clipRect.left, Math.max(clipRect.right - imageWidth, transX));
            transY = Math.min(clipRect.top, Math.max(clipRect.bottom - imageHeight, transY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // save and restore confine the translate and scale to the bitmap; the shadow and
            // border are drawn in plain view coordinates.
            canvas.save();
            canvas.translate(transX, transY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.restore();
            // dim everything outside the frame
            int w = getWidth();
            int h = getHeight();
            // Top and bottom bands span the full width; the left and right bands fill only the
            // frame's height, so no area is dimmed twice.
            canvas.drawRect(0, 0, w, clipRect.top, shadowPaint);
            canvas.drawRect(0, clipRect.bottom, w, h, shadowPaint);
            canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, shadowPaint);
            canvas.drawRect(clipRect.right, clipRect.top, w, clipRect.bottom, shadowPaint);
            canvas.drawRect(clipRect, borderPaint);
        }

        /**
         * The square of the bitmap inside the frame.
         */
        Bitmap clip() {
            // Inverse of the drawing transform: bitmap x = (view x − transX) / scale. Example:
            // frame left 108, transX −36 and scale 0.576 give x 250; side 864 gives size 1500.
            int x = Math.round((clipRect.left - transX) / scale);
            int y = Math.round((clipRect.top - transY) / scale);
            int size = Math.round(clipRect.width() / scale);
            // The clamping absorbs rounding, so createBitmap never gets a region outside the
            // bitmap and the size is at least 1.
            x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
            y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
            size = Math.max(1, Math.min(size, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y)));
            return Bitmap.createBitmap(bitmap, x, y, size, size);
        }
    }
}
