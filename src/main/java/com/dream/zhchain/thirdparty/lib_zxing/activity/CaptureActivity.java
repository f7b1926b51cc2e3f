package com.dream.zhchain.thirdparty.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dream.lib.common.utils.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描: shows the camera preview and decodes its frames until one holds a QR code, then
 * finishes with RESULT_OK and, in the result Intent's extras, CodeUtils.RESULT_TYPE
 * (RESULT_SUCCESS, or RESULT_FAILED for a code without text) and CodeUtils.RESULT_STRING.
 * Going back finishes without a result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private boolean hasSurface = false;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
    }

    /**
     * The back camera, when the device has one and it can be opened; otherwise mCamera stays
     * null and only frames handed to decodeFrame are decoded.
     */
    private void openCamera() {
        if (Camera.getNumberOfCameras() > 0) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                // 相机被占用或没有权限
                Logger.e("CaptureActivity open camera failed: " + e);
                mCamera = null;
            }
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.e("CaptureActivity setPreviewDisplay failed: " + e);
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(parameters);
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        // The preview comes landscape; the screen is portrait.
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
        mCamera.setOneShotPreviewCallback(this);
    }

    /**
     * The supported preview size closest in pixel count to the screen (ZXingLibrary).
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        long screenPixels = (long) ZXingLibrary.screenWidthPx * ZXingLibrary.screenHeightPx;
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs((long) size.width * size.height - screenPixels)
                    < Math.abs((long) best.width * best.height - screenPixels)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        decodeFrame(data, mPreviewWidth, mPreviewHeight);
        // No code in this frame: ask for the next one.
        if (!isFinishing() && mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Decodes one camera frame in YUV (NV21 or other planar YUV: only the width x height luminance
     * plane at its start is read). A frame with a QR code ends the activity with the result; a
     * frame without one changes nothing.
     */
    public void decodeFrame(byte[] yuv, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = mReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // 当前帧没有可识别的二维码
        } finally {
            mReader.reset();
        }
        if (rawResult != null) {
            handleDecode(rawResult.getText());
        }
    }

    private void handleDecode(String text) {
        Logger.i("CaptureActivity 解析结果: " + text);
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(text)) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, text);
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
