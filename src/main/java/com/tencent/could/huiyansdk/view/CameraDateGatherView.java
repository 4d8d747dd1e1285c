/*
 * Camera preview container that serves as the CameraHolder's preview listener. Each preview start
 * installs a new VideoRecorder in the cache directory, and each preview frame is appended to
 * whichever recorder is current. initCamera must run before cameraHolder is used.
 */
package com.tencent.could.huiyansdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.could.aicamare.CameraHolder;
import com.tencent.could.aicamare.callback.CameraLoggerCallBack;
import com.tencent.could.huiyansdk.manager.VideoRecorder;

/**
 * 相机预览区域：预览开始时开始录制，预览帧交给录制
 */
public class CameraDateGatherView extends FrameLayout implements CameraHolder.PreviewListener {
    public CameraHolder cameraHolder;

    public CameraDateGatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCamera(CameraLoggerCallBack logger) {
        cameraHolder = new CameraHolder(logger, this);
    }

    @Override
    public void onPreviewStart() {
        // A new recorder per preview start; its file replaces the previous recording.
        VideoRecorder.instance = new VideoRecorder(getContext().getCacheDir());
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Read into a local once, so the null check and the write use the same recorder even if
        // onPreviewStart swaps it meanwhile.
        VideoRecorder recorder = VideoRecorder.instance;
        if (recorder != null) {
            recorder.appendFrame(data);
        }
    }
}
